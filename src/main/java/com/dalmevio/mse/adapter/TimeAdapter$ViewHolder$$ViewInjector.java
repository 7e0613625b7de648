/*
 * Fills the single time text field of a TimeAdapter.ViewHolder from a source view, failing through
 * findRequiredView when the view is missing, and nulls that field again in reset.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class TimeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.adapter.TimeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
  }

  public static void reset(com.dalmevio.mse.adapter.TimeAdapter.ViewHolder target) {
    target.tvTime = null;
  }
}
