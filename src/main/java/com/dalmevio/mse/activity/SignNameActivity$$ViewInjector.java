/*
 * Binds the signature canvas and the submit, repaint and back views of SignNameActivity into its
 * fields, and nulls them all on reset.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.SignNameView;
import com.taizou.yfsaas.R;

public class SignNameActivity$$ViewInjector {
  /**
   * Every id must exist in source. A missing one makes ButterKnife fail with the quoted field
   * name, and a view of the wrong class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.SignNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signnameview, "field 'signnameview'");
    target.signnameview = (SignNameView) view;
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_repaint, "field 'tvRepaint'");
    target.tvRepaint = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = (TextView) view;
  }

  public static void reset(com.dalmevio.mse.activity.SignNameActivity target) {
    target.signnameview = null;
    target.tvSubmit = null;
    target.tvRepaint = null;
    target.tvBack = null;
  }
}
