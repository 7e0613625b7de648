/*
 * Fills and clears the view fields of a DetailRadioAdapter.ViewHolder. inject looks up each of the
 * three views by resource id through the ButterKnife finder as required views. reset sets them
 * back to null so the holder drops its layout references.
 */
package com.dalmevio.mse.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class DetailRadioAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailRadioAdapter.ViewHolder target, Object source) {
    // cbRadio is taken without a cast because the holder declares it as a plain View.
    target.cbRadio = finder.findRequiredView(source, R.id.cb_radio, "field 'cbRadio'");
    target.llRadiocontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_radiocontainer, "field 'llRadiocontainer'");
    target.rlContainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
  }

  public static void reset(DetailRadioAdapter.ViewHolder target) {
    target.cbRadio = null;
    target.llRadiocontainer = null;
    target.rlContainer = null;
  }
}
