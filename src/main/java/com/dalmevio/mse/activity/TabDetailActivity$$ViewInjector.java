/*
 * Binds the views of the tab detail screen's layout to the public fields of TabDetailActivity, and
 * clears those fields again. inject runs one required lookup per field, casting each view to its
 * field's type; reset sets the same 16 fields back to null.
 */
package com.dalmevio.mse.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.dalmevio.mse.tabviewpager.TabPageIndicator;
import com.taizou.yfsaas.R;

/**
 * Holds only static helpers, so no injector instance is ever created; the activity's
 * ButterKnife.inject(this) call reaches inject.
 */
public class TabDetailActivity$$ViewInjector {
  /**
   * source is the object the ids are looked up in, which for an activity is the activity itself.
   * findRequiredView fails when an id is absent from the layout, and the quoted field name
   * identifies the missing view in that error. Each cast must match the declared field type, or
   * the assignment throws ClassCastException at runtime.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.TabDetailActivity target, Object source) {
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.indicator = (TabPageIndicator) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.pager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.llToolbarContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_toolbar_container, "field 'llToolbarContainer'");
    target.llTextcontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_textcontainer, "field 'llTextcontainer'");
    target.flToolbar = (FrameLayout) finder.findRequiredView(source, R.id.fl_toolbar, "field 'flToolbar'");
    target.ivMenu = (ImageView) finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu'");
    target.flContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
    target.llDetailContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_detail_container, "field 'llDetailContainer'");
    target.llBottombarBar = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottombar_bar, "field 'llBottombarBar'");
    target.llBottombarList = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottombar_list, "field 'llBottombarList'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
  }

  /**
   * Drops every view reference that inject set, so the activity no longer points at views from the
   * old layout.
   */
  public static void reset(com.dalmevio.mse.activity.TabDetailActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.indicator = null;
    target.pager = null;
    target.llToolbarContainer = null;
    target.llTextcontainer = null;
    target.flToolbar = null;
    target.ivMenu = null;
    target.flContainer = null;
    target.llDetailContainer = null;
    target.llBottombarBar = null;
    target.llBottombarList = null;
    target.tvLine = null;
  }
}
