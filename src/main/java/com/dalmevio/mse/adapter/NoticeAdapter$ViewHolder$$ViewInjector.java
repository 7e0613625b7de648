/*
 * Binds the notice row's two image views and two text views into NoticeAdapter.ViewHolder. Each
 * view is found by id with a required lookup and cast to its field type, and reset sets the same
 * four fields to null.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class NoticeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NoticeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.i1, "field 'i1'");
    target.i1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.i2, "field 'i2'");
    target.i2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_noticeitem_title, "field 'tvNoticeitemTitle'");
    target.tvNoticeitemTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_noticeitem, "field 'tvNoticeitem'");
    target.tvNoticeitem = (TextView) view;
  }

  /**
   * Clears the references so the holder stops holding the row's views.
   */
  public static void reset(NoticeAdapter.ViewHolder target) {
    target.i1 = null;
    target.i2 = null;
    target.tvNoticeitemTitle = null;
    target.tvNoticeitem = null;
  }
}
