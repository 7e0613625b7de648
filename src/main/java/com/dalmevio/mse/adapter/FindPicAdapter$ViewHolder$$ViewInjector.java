/*
 * Binds the holder's single ImageView by resource id through the ButterKnife finder on inject, and
 * clears it to null on reset.
 */
package com.dalmevio.mse.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class FindPicAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindPicAdapter.ViewHolder target, Object source) {
    target.ivFindpic = (ImageView) finder.findRequiredView(source, R.id.iv_findpic, "field 'ivFindpic'");
  }

  public static void reset(FindPicAdapter.ViewHolder target) {
    target.ivFindpic = null;
  }
}
