/*
 * Binds TestMapActivity's map and mapButton fields to the views with those ids in the given
 * source, and reset nulls both fields again. findRequiredView gets a field description to report
 * when a view is absent.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.taizou.yfsaas.R;

public class TestMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.TestMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = (MapView) view;
    view = finder.findRequiredView(source, R.id.map_button, "field 'mapButton'");
    target.mapButton = (Button) view;
  }

  public static void reset(com.dalmevio.mse.activity.TestMapActivity target) {
    target.map = null;
    target.mapButton = null;
  }
}
