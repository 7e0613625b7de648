/*
 * Binds ImagePagerActivity's five views (pager, picture-type label, back row, title and right-hand
 * text) by resource id. inject looks up each view through the ButterKnife finder, casts it to its
 * field's type and stores it on the target. reset sets the same five fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.HackyViewPager;
import com.taizou.yfsaas.R;

public class ImagePagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ImagePagerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    // The cast requires the pager view in the layout to be a HackyViewPager.
    target.mPager = (HackyViewPager) view;
    view = finder.findRequiredView(source, R.id.tv_pictype, "field 'tvPictype'");
    target.tvPictype = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
  }

  public static void reset(com.dalmevio.mse.activity.ImagePagerActivity target) {
    target.mPager = null;
    target.tvPictype = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
