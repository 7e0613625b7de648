/*
 * Binds the views of FindActivity's layout to its public fields and later clears them. inject
 * looks up each id in the given source through the ButterKnife finder and casts the view to the
 * field's type, and reset sets the same eight fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.ListViewCompat;
import com.taizou.yfsaas.R;

public class FindActivity$$ViewInjector {
  /**
   * The third argument to findRequiredView names the field for the error raised when the id is
   * missing from the layout. A view whose class differs from the field's type fails at the cast
   * with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.FindActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_find, "field 'lvFind'");
    target.lvFind = (ListViewCompat) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.refresh_find, "field 'refreshFind'");
    target.refreshFind = (SwipeRefreshLayout) view;
  }

  /**
   * Clears every reference that inject assigned, so the activity stops holding its views once this
   * returns.
   */
  public static void reset(com.dalmevio.mse.activity.FindActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rlTopcontainer = null;
    target.lvFind = null;
    target.ivRight = null;
    target.llRight = null;
    target.refreshFind = null;
  }
}
