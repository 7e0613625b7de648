/*
 * Binds the single text view tv_textlist into RightButtonAdapter.ViewHolder with a required lookup
 * and a cast, and reset sets that field back to null.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class RightButtonAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RightButtonAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_textlist, "field 'tvTextlist'");
    target.tvTextlist = (TextView) view;
  }

  public static void reset(RightButtonAdapter.ViewHolder target) {
    target.tvTextlist = null;
  }
}
