/*
 * Binds an UploadImageAdapter.ViewHolder to the views of one row and clears those bindings. inject
 * looks up five views by id in source and casts each to its widget type. reset sets the same five
 * fields back to null.
 */
package com.dalmevio.mse.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class UploadImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UploadImageAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup fails if the id is missing from the row layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.tvSelected = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bt_again, "field 'btAgain'");
    target.btAgain = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tv_progressbar, "field 'tvProgressbar'");
    target.tvProgressbar = (android.widget.TextView) view;
  }

  public static void reset(UploadImageAdapter.ViewHolder target) {
    target.ivImage = null;
    target.ivDelete = null;
    target.tvSelected = null;
    target.btAgain = null;
    target.tvProgressbar = null;
  }
}
