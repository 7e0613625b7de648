/*
 * Binds the holder's release image view from the source by its id, failing if it is missing, and
 * reset clears that field again.
 */
package com.dalmevio.mse.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/**
 * Adapter的ViewHolder注解
 */
public class FindReleaseAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindReleaseAdapter.ViewHolder target, Object source) {
    target.ivRelease = (ImageView) finder.findRequiredView(source, R.id.iv_release, "field 'ivRelease'");
  }

  public static void reset(FindReleaseAdapter.ViewHolder target) {
    target.ivRelease = null;
  }
}
