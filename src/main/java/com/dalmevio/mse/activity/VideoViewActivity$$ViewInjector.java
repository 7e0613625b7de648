/*
 * Binds the video screen's views onto fields of a VideoViewActivity and clears them again. inject
 * finds each view by resource id in the given source through the ButterKnife finder and casts it
 * to the field's type. reset sets the same eleven fields back to null, so any later use of them
 * sees null.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.videoplayer.SuperVideoPlayer;
import com.taizou.yfsaas.R;

public class VideoViewActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from
   * source, so every listed id must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.VideoViewActivity target, Object source) {
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.llTop = (LinearLayout) finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.player = (SuperVideoPlayer) finder.findRequiredView(source, R.id.player, "field 'player'");
    target.ProgressNotice = (TextView) finder.findRequiredView(source, R.id.ProgressNotice, "field 'ProgressNotice'");
    target.llBottom = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.rootLL = (LinearLayout) finder.findRequiredView(source, R.id.rootLL, "field 'rootLL'");
  }

  /**
   * Mirrors inject field for field, so a field added to one method needs adding to the other.
   */
  public static void reset(com.dalmevio.mse.activity.VideoViewActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.rlTopcontainer = null;
    target.llTop = null;
    target.player = null;
    target.ProgressNotice = null;
    target.llBottom = null;
    target.rootLL = null;
  }
}
