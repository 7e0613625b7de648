/*
 * Binds the layout views of a PoiSearchActivity into its public fields and later clears them.
 * inject looks up each view by resource id through the ButterKnife finder, casts it to the field's
 * widget type and assigns it. reset sets each of the same 28 fields back to null. The two lists
 * must stay in step, so a field added to or removed from one needs the same change in the other.
 * inject can only succeed once the activity's layout containing these ids is in place.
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

public class PoiSearchActivity$$ViewInjector {
  /**
   * Each lookup is a required one: the quoted text names the field in ButterKnife's error when a
   * view with that id is absent, so a missing id fails injection instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.PoiSearchActivity target, Object source) {
    // One local is reused for every lookup, and each result is cast straight to the field's type.
    // A layout element of another class at that id throws ClassCastException.
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    // Only the reference is assigned here; the MapView's lifecycle calls are made by the activity
    // itself.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    // Each of the eight categories repeats the same triple in this order: icon, label, then the
    // clickable RelativeLayout that contains them.
    view = finder.findRequiredView(source, R.id.iv_bus, "field 'ivBus'");
    target.ivBus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_bus, "field 'tvBus'");
    target.tvBus = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_bus, "field 'rlBus'");
    target.rlBus = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_subway, "field 'ivSubway'");
    target.ivSubway = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_subway, "field 'tvSubway'");
    target.tvSubway = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_subway, "field 'rlSubway'");
    target.rlSubway = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_shopping, "field 'ivShopping'");
    target.ivShopping = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_shopping, "field 'tvShopping'");
    target.tvShopping = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_shopping, "field 'rlShopping'");
    target.rlShopping = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_supermaket, "field 'ivSupermaket'");
    target.ivSupermaket = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_supermaket, "field 'tvSupermaket'");
    target.tvSupermaket = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_supermaket, "field 'rlSupermaket'");
    target.rlSupermaket = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_canyin, "field 'ivCanyin'");
    target.ivCanyin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_canyin, "field 'tvCanyin'");
    target.tvCanyin = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_canyin, "field 'rlCanyin'");
    target.rlCanyin = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_bank, "field 'ivBank'");
    target.ivBank = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_bank, "field 'tvBank'");
    target.tvBank = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_bank, "field 'rlBank'");
    target.rlBank = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_hospital, "field 'ivHospital'");
    target.ivHospital = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'tvHospital'");
    target.tvHospital = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_hospital, "field 'rlHospital'");
    target.rlHospital = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_happy, "field 'ivHappy'");
    target.ivHappy = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_happy, "field 'tvHappy'");
    target.tvHappy = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_happy, "field 'rlHappy'");
    target.rlHappy = (RelativeLayout) view;
  }

  /**
   * Drops every view reference that inject set. After this, any use of these fields by the
   * activity throws NullPointerException until inject runs again.
   */
  public static void reset(com.dalmevio.mse.activity.PoiSearchActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.mapView = null;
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
