/*
 * Binds the ten views of AreaSelectActivity's layout (the title bar, the three cascading lists,
 * the selected list and its container) to the activity's public fields. `reset` nulls the same ten
 * fields. `inject` must run after the content view is set, because each lookup searches `source`
 * for a required id and casts the view it finds to the field's type.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AreaSelectActivity$$ViewInjector {
  /**
   * Each lookup fails when the id is missing from the layout, naming the field in the quoted
   * description. A view of the wrong type makes the cast throw a `ClassCastException`.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.AreaSelectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.tvSelected = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_one, "field 'lvOne'");
    target.lvOne = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_two, "field 'lvTwo'");
    target.lvTwo = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_three, "field 'lvThree'");
    target.lvThree = (ListView) view;
    view = finder.findRequiredView(source, R.id.lv_selected, "field 'lvSelected'");
    target.lvSelected = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_selected, "field 'llSelected'");
    target.llSelected = (LinearLayout) view;
  }

  /**
   * Clears every field that `inject` set, so the activity no longer holds those views.
   */
  public static void reset(com.dalmevio.mse.activity.AreaSelectActivity target) {
    target.rlTopcontainer = null;
    target.tvSelected = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.lvOne = null;
    target.lvTwo = null;
    target.lvThree = null;
    target.lvSelected = null;
    target.llSelected = null;
  }
}
