/*
 * Looks up each of the eight header and container views by resource ID in the given source and
 * stores it, cast to its widget type, in the matching field of a ScrollListViewActivity. reset
 * clears the same fields so the activity no longer holds the views.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ScrollListViewActivity$$ViewInjector {
  /**
   * Every lookup is required: ButterKnife's finder fails when an ID is absent from the source and
   * reports the quoted field name, so a layout missing any of these IDs stops injection at that
   * view.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ScrollListViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_listScroll, "field 'll_listScroll'");
    target.ll_listScroll = (LinearLayout) view;
  }

  public static void reset(com.dalmevio.mse.activity.ScrollListViewActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.tvLine = null;
    target.rlTopcontainer = null;
    target.ll_listScroll = null;
  }
}
