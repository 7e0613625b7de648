/*
 * Binds the image, the tappable selection area and the checkbox of a picker cell from the source
 * by id, each of them required, and reset nulls all three fields so the holder no longer keeps
 * those views.
 */
package com.dalmevio.mse.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/**
 * Adapter的ViewHolder注解
 */
public class ImageSelectAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ImageSelectAdapter.ViewHolder target, Object source) {
    target.shareimage = (ImageView) finder.findRequiredView(source, R.id.shareimage, "field 'shareimage'");
    target.share_select = (RelativeLayout) finder.findRequiredView(source, R.id.share_select, "field 'share_select'");
    target.checkbox2 = (CheckBox) finder.findRequiredView(source, R.id.checkbox2, "field 'checkbox2'");
  }

  public static void reset(ImageSelectAdapter.ViewHolder target) {
    target.shareimage = null;
    target.share_select = null;
    target.checkbox2 = null;
  }
}
