/*
 * Binds the custom menu screen's title bar, expandable list and pull-to-refresh container to
 * CustomApplicationActivity's fields. reset undoes the binding.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.NLPullRefreshView;
import com.taizou.yfsaas.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CustomApplicationActivity$$ViewInjector {
  /**
   * Each required lookup fails if the id is missing from source, and each view is cast to its
   * field's type.
   */
  public static void inject(ButterKnife.Finder finder, final CustomApplicationActivity target, Object source) {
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
   * Drops the five view references that inject assigned.
   */
  public static void reset(CustomApplicationActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.expandlist = null;
    target.refreshMylist = null;
  }
}
