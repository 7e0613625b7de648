/*
 * Fills the three view fields of a SelectAdapter.ViewHolder from a source view through a
 * ButterKnife Finder, and clears them again. inject looks up each id with findRequiredView, which
 * takes the quoted field description for its error when the view is missing, then casts the view
 * to the field's widget type.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class SelectAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.adapter.SelectAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_text, "field 'cbText'");
    target.cbText = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_text, "field 'llText'");
    target.llText = (LinearLayout) view;
  }

  /**
   * Nulls the same three fields that inject sets, so the holder no longer refers to the row's
   * views.
   */
  public static void reset(com.dalmevio.mse.adapter.SelectAdapter.ViewHolder target) {
    target.cbText = null;
    target.tvText = null;
    target.llText = null;
  }
}
