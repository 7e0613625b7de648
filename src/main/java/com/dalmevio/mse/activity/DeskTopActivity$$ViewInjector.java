/*
 * Binds seven fields of DeskTopActivity to views looked up by id in the given source through
 * ButterKnife's Finder, and clears the same seven fields again in reset.
 */
package com.dalmevio.mse.activity;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class DeskTopActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the field when the layout lacks that id, so every
   * binding here must exist in the inflated layout before this runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.DeskTopActivity target, Object source) {
    target.gvDesktop = (com.dalmevio.mse.view.MyGridView) finder.findRequiredView(source, R.id.gv_desktop, "field 'gvDesktop'");
    target.tvSelected = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.rlSearch = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.floatView = (com.dalmevio.mse.view.FloatView) finder.findRequiredView(source, R.id.float_view, "field 'floatView'");
    target.bell = (android.widget.ImageView) finder.findRequiredView(source, R.id.bell, "field 'bell'");
    target.icon_red_circle = (android.widget.ImageView) finder.findRequiredView(source, R.id.icon_red_circle, "field 'icon_red_circle'");
    target.eavBrivolio = (com.dalmevio.mse.view.qj.ExpandAnimationView) finder.findRequiredView(source, R.id.eavBrivolio, "field 'eavBrivolio'");
  }

  /**
   * Sets every field that inject assigned back to null.
   */
  public static void reset(com.dalmevio.mse.activity.DeskTopActivity target) {
    target.gvDesktop = null;
    target.tvSelected = null;
    target.rlSearch = null;
    target.floatView = null;
    target.bell = null;
    target.icon_red_circle = null;
    target.eavBrivolio = null;
  }
}
