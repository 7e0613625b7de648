/*
 * Binds the six child views of a menu row into the public fields of MineAdapter.ViewHolder, and
 * unbinds them. inject looks up each id in source with the finder's required-view lookup and casts
 * the result to the field's widget type. The quoted field name labels the lookup's error if an id
 * is absent from the layout. reset sets the same six fields back to null.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class MineAdapter$ViewHolder$$ViewInjector {
  /**
   * Each cast must match the widget type declared in the row layout, or the assignment throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MineAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_mineitem, "field 'ivMineitem'");
    target.ivMineitem = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_arrowright, "field 'ivArrowright'");
    target.ivArrowright = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_mineitem_title, "field 'tvMineitemTitle'");
    target.tvMineitemTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mineitem_right, "field 'tvMineitemRight'");
    target.tvMineitemRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_second_title, "field 'tvSecondTitle'");
    target.tvSecondTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_item, "field 'rlItem'");
    target.rlItem = (RelativeLayout) view;
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views.
   */
  public static void reset(MineAdapter.ViewHolder target) {
    target.ivMineitem = null;
    target.ivArrowright = null;
    target.tvMineitemTitle = null;
    target.tvMineitemRight = null;
    target.tvSecondTitle = null;
    target.rlItem = null;
  }
}
