/*
 * Binds the seven header views of SideBarActivity's layout into its public fields, and reset
 * clears them again; inject must run after the content view is set, because each lookup searches
 * source for an id.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class SideBarActivity$$ViewInjector {
  /**
   * Each lookup is required, so ButterKnife fails with an error naming the quoted field when the
   * id is missing from source. A view of another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.SideBarActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
  }

  /**
   * After this the activity no longer holds its views, and none of these fields may be used until
   * inject runs again.
   */
  public static void reset(com.dalmevio.mse.activity.SideBarActivity target) {
    target.ivRight = null;
    target.llRight = null;
    target.tvLine = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
  }
}
