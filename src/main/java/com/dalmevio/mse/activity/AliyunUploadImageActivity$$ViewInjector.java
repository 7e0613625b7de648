/*
 * Binds ten views of the upload screen from layout ids onto the public fields of
 * AliyunUploadImageActivity, and clears those fields again in reset.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AliyunUploadImageActivity$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails when source lacks the id
   * and names the quoted field in its error. A layout missing any of these ten ids stops
   * injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.AliyunUploadImageActivity target, Object source) {
    target.btUpload = (Button) finder.findRequiredView(source, R.id.bt_startupload, "field 'btUpload'");
    target.llTakephoto = (LinearLayout) finder.findRequiredView(source, R.id.ll_takephoto, "field 'llTakephoto'");
    target.llAlbum = (LinearLayout) finder.findRequiredView(source, R.id.ll_album, "field 'llAlbum'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.ivCamera = (ImageView) finder.findRequiredView(source, R.id.iv_camera, "field 'ivCamera'");
    target.ivAlbum = (ImageView) finder.findRequiredView(source, R.id.iv_album, "field 'ivAlbum'");
    target.lvUploadimage = (ListView) finder.findRequiredView(source, R.id.lv_uploadimage, "field 'lvUploadimage'");
  }

  /**
   * Nulls every bound field so the activity stops holding the views; they must not be used until
   * inject runs again.
   */
  public static void reset(com.dalmevio.mse.activity.AliyunUploadImageActivity target) {
    target.btUpload = null;
    target.llTakephoto = null;
    target.llAlbum = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
    target.ivCamera = null;
    target.ivAlbum = null;
    target.lvUploadimage = null;
  }
}
