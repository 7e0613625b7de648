/*
 * Binds and unbinds the views of a FindAdapter row holder. inject looks up each of the fourteen
 * holder fields in the row view by resource id and casts it to the field's type; reset sets the
 * same fields back to null. ButterKnife.inject(this, root) in the ViewHolder constructor leads
 * here, with the row view as source.
 */
package com.dalmevio.mse.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.MyGridView;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

public class FindAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted field name is used in
   * that error. The item layout must therefore contain every one of these ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.adapter.FindAdapter.ViewHolder target, Object source) {
    // Each cast must match the view class declared in the layout; a mismatch throws
    // ClassCastException when the row is bound.
    target.ivFindphoto = (CircularImageView) finder.findRequiredView(source, R.id.iv_findphoto, "field 'ivFindphoto'");
    target.tvFindname = (TextView) finder.findRequiredView(source, R.id.tv_findname, "field 'tvFindname'");
    target.tvFinddcontent = (TextView) finder.findRequiredView(source, R.id.tv_finddcontent, "field 'tvFinddcontent'");
    target.gvFindpic = (MyGridView) finder.findRequiredView(source, R.id.gv_findpic, "field 'gvFindpic'");
    target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.ivFindcomment = (ImageView) finder.findRequiredView(source, R.id.iv_findcomment, "field 'ivFindcomment'");
    target.ivFindzan = (ImageView) finder.findRequiredView(source, R.id.iv_findzan, "field 'ivFindzan'");
    target.ivFinddel = (ImageView) finder.findRequiredView(source, R.id.iv_finddel, "field 'ivFinddel'");
    target.ivFindcommentZan = (ImageView) finder.findRequiredView(source, R.id.iv_findcomment_zan, "field 'ivFindcommentZan'");
    target.tvCommentpeople = (TextView) finder.findRequiredView(source, R.id.tv_commentpeople, "field 'tvCommentpeople'");
    target.llZancontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_zancontainer, "field 'llZancontainer'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.lvComment = (MyListView) finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.llCommentdetail = (LinearLayout) finder.findRequiredView(source, R.id.ll_commentdetail, "field 'llCommentdetail'");
  }

  /**
   * Clears every view reference so the holder no longer keeps the row's views reachable.
   */
  public static void reset(com.dalmevio.mse.adapter.FindAdapter.ViewHolder target) {
    target.ivFindphoto = null;
    target.tvFindname = null;
    target.tvFinddcontent = null;
    target.gvFindpic = null;
    target.tvTime = null;
    target.ivFindcomment = null;
    target.ivFindzan = null;
    target.ivFinddel = null;
    target.ivFindcommentZan = null;
    target.tvCommentpeople = null;
    target.llZancontainer = null;
    target.tvLine = null;
    target.lvComment = null;
    target.llCommentdetail = null;
  }
}
