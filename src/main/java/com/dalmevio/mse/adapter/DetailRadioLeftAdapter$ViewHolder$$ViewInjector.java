/*
 * Binds and clears the four view fields of a DetailRadioLeftAdapter.ViewHolder. inject fetches
 * each view by resource id from the source as a required view, casting the three LinearLayouts and
 * leaving cbRadio as a plain View. reset sets all four back to null.
 */
package com.dalmevio.mse.adapter;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class DetailRadioLeftAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailRadioLeftAdapter.ViewHolder target, Object source) {
    target.llPlace = (LinearLayout) finder.findRequiredView(source, R.id.ll_place, "field 'llPlace'");
    target.cbRadio = finder.findRequiredView(source, R.id.cb_radio, "field 'cbRadio'");
    target.llRadiocontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_radiocontainer, "field 'llRadiocontainer'");
    target.llItemradio = (LinearLayout) finder.findRequiredView(source, R.id.ll_itemradio, "field 'llItemradio'");
  }

  public static void reset(DetailRadioLeftAdapter.ViewHolder target) {
    target.llPlace = null;
    target.cbRadio = null;
    target.llRadiocontainer = null;
    target.llItemradio = null;
  }
}
