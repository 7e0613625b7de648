/*
 * Binds the views of the track screen's layout to the public fields of TrackActivity, and later
 * clears them. inject looks up each field's view by resource id through the given finder and casts
 * it to the field's declared type. reset sets the same twelve fields back to null, so both methods
 * must change together when a field is added or removed.
 */
package com.dalmevio.mse.activity;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/** View injector for {@link TrackActivity}. */
public class TrackActivity$$ViewInjector {
  /**
   * The finder searches the given source, such as the activity itself. findRequiredView fails when
   * an id is absent, and the quoted field name goes into that failure's message. A view of another
   * class than the field makes its cast throw.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.TrackActivity target, Object source) {
    target.llBack = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.llRight = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.tvTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.rlTopcontainer = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.mMapView = (com.amap.api.maps.MapView) finder.findRequiredView(source, R.id.trackMap, "field 'mMapView'");
    target.positionAddress = (android.widget.TextView) finder.findRequiredView(source, R.id.positionAddress, "field 'positionAddress'");
    target.positiontime = (android.widget.TextView) finder.findRequiredView(source, R.id.positiontime, "field 'positiontime'");
    target.positionContainer = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.positionContainer, "field 'positionContainer'");
    target.flContainer = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
    target.tvLine = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
  }

  /**
   * Nulls exactly the twelve fields that inject sets. aMap, the point collections and the other
   * non-view state are left untouched.
   */
  public static void reset(com.dalmevio.mse.activity.TrackActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.rlTopcontainer = null;
    target.mMapView = null;
    target.positionAddress = null;
    target.positiontime = null;
    target.positionContainer = null;
    target.flContainer = null;
    target.tvLine = null;
  }
}
