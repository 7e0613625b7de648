/*
 * Binds the search screen's views to the public fields of PoiAroundSearchActivity and clears them
 * again. inject resolves each layout id through the ButterKnife finder against a source (the
 * activity itself when called as ButterKnife.inject(activity)) and casts the view to the field's
 * type. reset sets the same twenty-five fields back to null. inject must run after the layout has
 * been set, because every lookup is required.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.taizou.yfsaas.R;

/**
 * Holds no state of its own and works only on the target passed in.
 */
public class PoiAroundSearchActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from the source, and puts the quoted field
   * description in its message, so a layout that lacks any of these ids fails here instead of
   * leaving a null field. Each cast must match the view class in the layout, or a
   * ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.PoiAroundSearchActivity target, Object source) {
    // The map view is bound first; the activity forwards its lifecycle calls to this field, so it
    // must be set before mapview.onCreate runs.
    target.mapview = (MapView) finder.findRequiredView(source, R.id.mapView, "field 'mapview'");
    target.ivBus = (ImageView) finder.findRequiredView(source, R.id.iv_bus, "field 'ivBus'");
    target.tvBus = (TextView) finder.findRequiredView(source, R.id.tv_bus, "field 'tvBus'");
    target.rlBus = (RelativeLayout) finder.findRequiredView(source, R.id.rl_bus, "field 'rlBus'");
    target.ivSubway = (ImageView) finder.findRequiredView(source, R.id.iv_subway, "field 'ivSubway'");
    target.tvSubway = (TextView) finder.findRequiredView(source, R.id.tv_subway, "field 'tvSubway'");
    target.rlSubway = (RelativeLayout) finder.findRequiredView(source, R.id.rl_subway, "field 'rlSubway'");
    target.ivShopping = (ImageView) finder.findRequiredView(source, R.id.iv_shopping, "field 'ivShopping'");
    target.tvShopping = (TextView) finder.findRequiredView(source, R.id.tv_shopping, "field 'tvShopping'");
    target.rlShopping = (RelativeLayout) finder.findRequiredView(source, R.id.rl_shopping, "field 'rlShopping'");
    target.ivSupermaket = (ImageView) finder.findRequiredView(source, R.id.iv_supermaket, "field 'ivSupermaket'");
    target.tvSupermaket = (TextView) finder.findRequiredView(source, R.id.tv_supermaket, "field 'tvSupermaket'");
    target.rlSupermaket = (RelativeLayout) finder.findRequiredView(source, R.id.rl_supermaket, "field 'rlSupermaket'");
    target.ivCanyin = (ImageView) finder.findRequiredView(source, R.id.iv_canyin, "field 'ivCanyin'");
    target.tvCanyin = (TextView) finder.findRequiredView(source, R.id.tv_canyin, "field 'tvCanyin'");
    target.rlCanyin = (RelativeLayout) finder.findRequiredView(source, R.id.rl_canyin, "field 'rlCanyin'");
    target.ivBank = (ImageView) finder.findRequiredView(source, R.id.iv_bank, "field 'ivBank'");
    target.tvBank = (TextView) finder.findRequiredView(source, R.id.tv_bank, "field 'tvBank'");
    target.rlBank = (RelativeLayout) finder.findRequiredView(source, R.id.rl_bank, "field 'rlBank'");
    target.ivHospital = (ImageView) finder.findRequiredView(source, R.id.iv_hospital, "field 'ivHospital'");
    target.tvHospital = (TextView) finder.findRequiredView(source, R.id.tv_hospital, "field 'tvHospital'");
    target.rlHospital = (RelativeLayout) finder.findRequiredView(source, R.id.rl_hospital, "field 'rlHospital'");
    target.ivHappy = (ImageView) finder.findRequiredView(source, R.id.iv_happy, "field 'ivHappy'");
    target.tvHappy = (TextView) finder.findRequiredView(source, R.id.tv_happy, "field 'tvHappy'");
    target.rlHappy = (RelativeLayout) finder.findRequiredView(source, R.id.rl_happy, "field 'rlHappy'");
  }

  /**
   * Clears exactly the fields that inject sets, so the target no longer references those views;
   * any later access through the target sees null.
   */
  public static void reset(com.dalmevio.mse.activity.PoiAroundSearchActivity target) {
    target.mapview = null;
    target.ivBus = null;
    target.tvBus = null;
    target.rlBus = null;
    target.ivSubway = null;
    target.tvSubway = null;
    target.rlSubway = null;
    target.ivShopping = null;
    target.tvShopping = null;
    target.rlShopping = null;
    target.ivSupermaket = null;
    target.tvSupermaket = null;
    target.rlSupermaket = null;
    target.ivCanyin = null;
    target.tvCanyin = null;
    target.rlCanyin = null;
    target.ivBank = null;
    target.tvBank = null;
    target.rlBank = null;
    target.ivHospital = null;
    target.tvHospital = null;
    target.rlHospital = null;
    target.ivHappy = null;
    target.tvHappy = null;
    target.rlHappy = null;
  }
}
