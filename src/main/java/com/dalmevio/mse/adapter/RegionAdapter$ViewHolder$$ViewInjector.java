/*
 * Binds the region row's text view and its clickable LinearLayout into RegionAdapter.ViewHolder
 * through required lookups with casts, and reset nulls both fields.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class RegionAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegionAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_itemview, "field 'llItemview'");
    target.llItemview = (LinearLayout) view;
  }

  public static void reset(RegionAdapter.ViewHolder target) {
    target.tvText = null;
    target.llItemview = null;
  }
}
