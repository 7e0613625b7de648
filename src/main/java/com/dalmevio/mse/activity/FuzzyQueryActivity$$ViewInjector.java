/*
 * Binds FuzzyQueryActivity's three views by resource id. inject looks up each view through the
 * ButterKnife finder, casts it to its field's type and stores it on the target. The description
 * string names the field if the view is missing. reset sets those same three fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class FuzzyQueryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.FuzzyQueryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.lv_query, "field 'lvQuery'");
    target.lvQuery = (ListView) view;
    view = finder.findRequiredView(source, R.id.et_fuzzyquery, "field 'etFuzzyquery'");
    target.etFuzzyquery = (EditText) view;
  }

  /**
   * Clears only the references set by inject, so the views can be looked up again by a later
   * inject.
   */
  public static void reset(com.dalmevio.mse.activity.FuzzyQueryActivity target) {
    target.llCancel = null;
    target.lvQuery = null;
    target.etFuzzyquery = null;
  }
}
