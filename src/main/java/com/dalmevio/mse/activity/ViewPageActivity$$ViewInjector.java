/*
 * Binds the tab page's title-bar views, TabWidget and TabHost onto fields of a ViewPageActivity
 * and clears them again. inject finds each view by id in source and casts it, and reset nulls the
 * same eight fields.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ViewPageActivity$$ViewInjector {
  /**
   * The tabs field is looked up by the platform id android.R.id.tabs, which TabHost expects for
   * its TabWidget; a missing required view fails with an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ViewPageActivity target, Object source) {
    target.ll_back_page = (LinearLayout) finder.findRequiredView(source, R.id.ll_back_page, "field 'll_back_page'");
    target.ll_right = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'll_right'");
    target.iv_right = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
    target.tv_right = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_line_page = (TextView) finder.findRequiredView(source, R.id.tv_line_page, "field 'tv_line_page'");
    target.rl_title_bar_page = (RelativeLayout) finder.findRequiredView(source, R.id.rl_title_bar_page, "field 'rl_title_bar_page'");
    target.tabs = (TabWidget) finder.findRequiredView(source, android.R.id.tabs, "field 'tabs'");
    target.viewTabHost = (TabHost) finder.findRequiredView(source, R.id.view_page_host, "field 'viewTabHost'");
  }

  /**
   * Must stay in step with inject.
   */
  public static void reset(com.dalmevio.mse.activity.ViewPageActivity target) {
    target.ll_back_page = null;
    target.ll_right = null;
    target.iv_right = null;
    target.tv_right = null;
    target.tv_line_page = null;
    target.rl_title_bar_page = null;
    target.tabs = null;
    target.viewTabHost = null;
  }
}
