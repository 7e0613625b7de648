/*
 * Binds the views of ApplicationActivity's layout to its fields and clears them again. `inject`
 * looks up each required view by id in `source` and casts it to the field's type, and `reset`
 * nulls all five fields.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.NLPullRefreshView;
import com.taizou.yfsaas.R;

public class ApplicationActivity$$ViewInjector {
  /**
   * Each `findRequiredView` call fails when the id is absent, with the quoted field name in the
   * message. The layout must therefore hold all five ids, with views of these types, or the cast
   * fails.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ApplicationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.expandlist, "field 'expandlist'");
    target.expandlist = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.refresh_mylist, "field 'refreshMylist'");
    target.refreshMylist = (NLPullRefreshView) view;
  }

  /**
   * Drops the view references that `inject` set, so the fields hold no views after the layout is
   * gone.
   */
  public static void reset(com.dalmevio.mse.activity.ApplicationActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.expandlist = null;
    target.refreshMylist = null;
  }
}
