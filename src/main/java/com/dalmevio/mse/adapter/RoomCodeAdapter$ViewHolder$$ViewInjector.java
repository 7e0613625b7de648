/*
 * Binds the tv_textlist text view into RoomCodeAdapter.ViewHolder through a required lookup with a
 * cast, and reset clears that field again.
 */
package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class RoomCodeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RoomCodeAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_textlist, "field 'tvTextlist'");
    target.tvTextlist = (TextView) view;
  }

  public static void reset(RoomCodeAdapter.ViewHolder target) {
    target.tvTextlist = null;
  }
}
