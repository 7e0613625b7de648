/*
 * Fills a list row holder's text and container fields from a row view and nulls both in reset. It
 * is reached when the holder's constructor passes the inflated row to ButterKnife.inject, so the
 * row layout must contain both ids.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ImageTypeSelectActivity$MyListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ImageTypeSelectActivity.MyListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_itemview, "field 'llItemview'");
    target.llItemview = (LinearLayout) view;
  }
  public static void reset(com.dalmevio.mse.activity.ImageTypeSelectActivity.MyListAdapter.ViewHolder target) {
    target.tvText = null;
    target.llItemview = null;
  }
}
