/*
 * Binds DetailActivity's public view fields to views looked up by resource id through a
 * ButterKnife Finder, and clears them again. inject needs the layout holding these ids to be in
 * place already, since every lookup is a required one; DetailActivity calls ButterKnife.inject
 * right after setContentView. reset nulls exactly the same set of fields, so after it the activity
 * no longer refers to any of these views.
 */
package com.dalmevio.mse.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.ScrollChangedScrollView;
import com.google.android.material.tabs.TabLayout;
import com.taizou.yfsaas.R;

public class DetailActivity$$ViewInjector {
  /**
   * Each lookup passes a field description that the Finder uses in the error it raises when source
   * has no view with that id. The cast that follows fixes the field's type, so a view of another
   * class under the same id fails here with a ClassCastException instead of at first use.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.DetailActivity target, Object source) {
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.llToolbarContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_toolbar_container, "field 'llToolbarContainer'");
    target.ivMenu = (ImageView) finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu'");
    target.llTextcontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_textcontainer, "field 'llTextcontainer'");
    target.flToolbar = (FrameLayout) finder.findRequiredView(source, R.id.fl_toolbar, "field 'flToolbar'");
    target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    // fll_right is the floating right-button container that renderDetail hands to the navigation
    // bar when the title bar is hidden.
    target.fll_right = (LinearLayout) finder.findRequiredView(source, R.id.fll_right, "field 'fll_right'");
    target.flContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
    target.llBottombarBar = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottombar_bar, "field 'llBottombarBar'");
    target.llBottombarList = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottombar_list, "field 'llBottombarList'");
    target.rlDetail = (RelativeLayout) finder.findRequiredView(source, R.id.rl_detail, "field 'rlDetail'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.scrcollDetail = (ScrollChangedScrollView) finder.findRequiredView(source, R.id.scrcoll_detail, "field 'scrcollDetail'");
    target.refreshDetail = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_detail, "field 'refreshDetail'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    // The ImageView found at ll_custom_back is stored in the field llCustomCack; DetailActivity
    // gives it a click listener that finishes the page.
    target.llCustomCack = (ImageView) finder.findRequiredView(source, R.id.ll_custom_back, "field 'llCustomCack'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.llDetailContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_detail_container, "field 'llDetailContainer'");
    target.topDetailBar = (LinearLayout) finder.findRequiredView(source, R.id.topDetailBar, "field 'topDetailBar'");
    target.detail_tab_layout = (TabLayout) finder.findRequiredView(source, R.id.detail_tab_layout, "field 'detail_tab_layout'");
  }

  /**
   * Must clear each field that inject assigns, one for one. A field added to inject without a
   * matching line here stays pointing at its view after reset.
   */
  public static void reset(com.dalmevio.mse.activity.DetailActivity target) {
    target.ivRight = null;
    target.llToolbarContainer = null;
    target.ivMenu = null;
    target.llTextcontainer = null;
    target.flToolbar = null;
    target.llRight = null;
    target.fll_right = null;
    target.flContainer = null;
    target.llBottombarBar = null;
    target.llBottombarList = null;
    target.rlDetail = null;
    target.tvLine = null;
    target.scrcollDetail = null;
    target.refreshDetail = null;
    target.llBack = null;
    target.llCustomCack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.llDetailContainer = null;
    target.topDetailBar = null;
    target.detail_tab_layout = null;
  }
}
