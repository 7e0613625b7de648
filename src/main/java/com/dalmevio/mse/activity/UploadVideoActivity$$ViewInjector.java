/*
 * Binds the eleven view fields of the upload screen to views found by id, and clears them again.
 * The activity calls ButterKnife.inject after setContentView, so every id resolves in the inflated
 * layout, and reset drops the references again.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class UploadVideoActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with an error naming the quoted field
   * when the id is not in source, so every id here must exist in the layout. The cast then fixes
   * the widget type, and a view of another class throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.UploadVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_startupload, "field 'btStartupload'");
    target.btStartupload = (Button) view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_selected_video, "field 'llSelectedVideo'");
    target.llSelectedVideo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_camera, "field 'ivCamera'");
    target.ivCamera = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_album, "field 'ivAlbum'");
    target.ivAlbum = (ImageView) view;
  }

  /**
   * Sets back to null every field that inject assigned, the same eleven, so a field added to
   * inject needs a matching line here.
   */
  public static void reset(com.dalmevio.mse.activity.UploadVideoActivity target) {
    target.btStartupload = null;
    target.lv_list = null;
    target.llBack = null;
    target.llSelectedVideo = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.rlTopcontainer = null;
    target.ivCamera = null;
    target.ivAlbum = null;
  }
}
