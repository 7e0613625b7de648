package com.dalmevio.mse.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

/**
 * Fills the holder's text and delete-icon fields from the row by id; findRequiredView fails if
 * either is missing.
 */
public class SelectedAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.adapter.SelectedAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.tvSelected = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = (ImageView) view;
  }

  /**
   * Clears both fields so the holder stops referring to the row.
   */
  public static void reset(com.dalmevio.mse.adapter.SelectedAdapter.ViewHolder target) {
    target.tvSelected = null;
    target.ivDelete = null;
  }
}
