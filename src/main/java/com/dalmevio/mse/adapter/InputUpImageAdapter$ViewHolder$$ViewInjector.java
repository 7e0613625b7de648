/*
 * Binds the picked image and the delete button of an upload cell from the source by id, both
 * required, and reset clears both fields.
 */
package com.dalmevio.mse.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/**
 * Adapter的ViewHolder注解
 */
public class InputUpImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InputUpImageAdapter.ViewHolder target, Object source) {
    target.ivInput = (ImageView) finder.findRequiredView(source, R.id.iv_input, "field 'ivInput'");
    target.ivDelete = (ImageView) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
  }

  public static void reset(InputUpImageAdapter.ViewHolder target) {
    target.ivInput = null;
    target.ivDelete = null;
  }
}
