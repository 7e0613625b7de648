/*
 * Binds the nine views that MultiSelectActivity needs to its public fields through a ButterKnife
 * finder, and clears them again. inject looks up each id in the given source and casts the result
 * to the field's widget type. The text passed with each id names the field, so a failed lookup
 * says which field it was for. reset is the reverse step and nulls the same nine fields.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class MultiSelectActivity$$ViewInjector {
  /**
   * Must run after the activity's layout is set, because every id is looked up in source as a
   * required view. A missing id or a view of the wrong type fails here, before any field code
   * runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.MultiSelectActivity target, Object source) {
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.btClear = (Button) finder.findRequiredView(source, R.id.bt_clear, "field 'btClear'");
    target.llTitle = (LinearLayout) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.lvSelect = (ListView) finder.findRequiredView(source, R.id.lv_select, "field 'lvSelect'");
    target.selectboxll = (LinearLayout) finder.findRequiredView(source, R.id.selectboxll, "field 'selectboxll'");
    target.searchKeyET = (EditText) finder.findRequiredView(source, R.id.searchKeyET, "field 'searchKeyET'");
  }

  /**
   * Drops every reference set by inject, so the activity stops holding the views once they are
   * discarded.
   */
  public static void reset(com.dalmevio.mse.activity.MultiSelectActivity target) {
    target.rlTopcontainer = null;
    target.btClear = null;
    target.llTitle = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.lvSelect = null;
    target.selectboxll = null;
    target.searchKeyET = null;
  }
}
