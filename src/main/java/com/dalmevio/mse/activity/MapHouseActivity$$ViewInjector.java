/*
 * Binds the nine view fields of the map house activity to views found by resource id, and clears
 * them again. inject must run after the activity's layout is set, because each lookup is a
 * required one; the quoted field name is the text ButterKnife uses when a view is missing.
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

public class MapHouseActivity$$ViewInjector {
  /**
   * Each view is looked up in source and cast to the field's type, so a layout view of another
   * type makes the cast fail with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.MapHouseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_searchbar, "field 'llSearchbar'");
    target.llSearchbar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (TextView) view;
  }

  /**
   * Sets each field filled by inject back to null, in the same order, so the target no longer
   * references those views.
   */
  public static void reset(com.dalmevio.mse.activity.MapHouseActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.rlTopcontainer = null;
    target.llSearchbar = null;
    target.mapView = null;
    target.tvLine = null;
  }
}
