/*
 * Binds the eight views that NearByMapActivity uses to its public fields, including the MapView,
 * through a ButterKnife finder, and nulls them in reset. inject casts each view looked up by id in
 * the source to its field's type. The text passed with each id names the field the lookup was for.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.taizou.yfsaas.R;

public class NearByMapActivity$$ViewInjector {
  /**
   * Call after setContentView. Each view is required, so an absent id fails here rather than on a
   * later null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.NearByMapActivity target, Object source) {
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.map = (MapView) finder.findRequiredView(source, R.id.map, "field 'map'");
  }

  /**
   * Releases all eight view references after the views are torn down.
   */
  public static void reset(com.dalmevio.mse.activity.NearByMapActivity target) {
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
