/*
 * Binds the eight views of LocationMapActivity, including the map view, into its public fields
 * through the ButterKnife finder, and nulls them again in reset. Each lookup uses
 * findRequiredView, so a layout that lacks any of these ids makes inject fail before the activity
 * can use its fields. After each lookup, the view is cast to the declared type of its field.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.taizou.yfsaas.R;

public class LocationMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.LocationMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    // The map element is cast to the AMap MapView class, so the layout must declare that view type
    // under this id.
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = (MapView) view;
  }
  /**
   * Clears the same eight fields that inject assigns, so none of them keep a view after reset.
   */
  public static void reset(com.dalmevio.mse.activity.LocationMapActivity target) {
    target.ivRight = null;
    target.llRight = null;
    target.tvLine = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
    target.map = null;
  }
}
