/*
 * Binds the header, the clear button, the option list and the search box of SingleSelectActivity's
 * layout into its fields, and nulls them all on reset.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class SingleSelectActivity$$ViewInjector {
  /**
   * Each id is required, and ButterKnife reports a missing one by the quoted field name. The id
   * lv_select pairs with the field lvSingleselect, so renaming either side must keep the two in
   * step.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.SingleSelectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bt_clear, "field 'btClear'");
    target.btClear = (Button) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_select, "field 'lvSingleselect'");
    target.lvSingleselect = (ListView) view;
    view = finder.findRequiredView(source, R.id.searchKeyET, "field 'searchKeyET'");
    target.searchKeyET = (EditText) view;
  }

  /**
   * After this the activity holds none of its views, and the fields must not be used until inject
   * runs again.
   */
  public static void reset(com.dalmevio.mse.activity.SingleSelectActivity target) {
    target.rlTopcontainer = null;
    target.llTitle = null;
    target.btClear = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.lvSingleselect = null;
    target.searchKeyET = null;
  }
}
