/*
 * Binds and clears the five views of an upload list row holder: image, delete icon, type label,
 * retry button and progress label. inject looks up each one by id in source through the finder as
 * a required view and casts it to the field's type. reset sets all five fields to null.
 */
package com.dalmevio.mse.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AliyunUploadImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AliyunUploadImageAdapter.ViewHolder target, Object source) {
    target.ivImage = (ImageView) finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivDelete = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.tvSelected = (TextView) finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.btAgain = (Button) finder.findRequiredView(source, R.id.bt_again, "field 'btAgain'");
    target.tvProgressbar = (TextView) finder.findRequiredView(source, R.id.tv_progressbar, "field 'tvProgressbar'");
  }

  public static void reset(AliyunUploadImageAdapter.ViewHolder target) {
    target.ivImage = null;
    target.ivDelete = null;
    target.tvSelected = null;
    target.btAgain = null;
    target.tvProgressbar = null;
  }
}
