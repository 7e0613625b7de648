/*
 * Connects the activity's widget fields to the views in a loaded layout, and later clears them.
 * inject looks up each view in source by its resource id, casts it to the field's declared type
 * and assigns it to the matching public field on target. reset sets the same thirteen fields back
 * to null. All lookups are required except rl_topcontainer. A cast throws if the layout gives an
 * id to a view of another class.
 */
package com.dalmevio.mse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

// Generated code from Butter Knife. Do not modify!
public class PageDetailActivity$$ViewInjector {
  /**
   * Under Butter Knife's Finder contract, findRequiredView throws when the id is absent, and the
   * quoted field name goes into that error message. So a layout missing any of these ids fails the
   * whole injection at the first missing one, and later fields stay unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.PageDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (android.widget.LinearLayout) view;
    // Only this lookup is optional, matching the @Optional annotation on the field. rlTopcontainer
    // may therefore be null after injection, and NavigationBar receives it as is.
    view = finder.findOptionalView(source, R.id.rl_topcontainer);
    target.rlTopcontainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_topbar, "field 'll_topbar'");
    target.ll_topbar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottombar, "field 'll_bottombar'");
    target.ll_bottombar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_page, "field 'll_page'");
    target.ll_page = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.magic_indicator, "field 'magicIndicator'");
    target.magicIndicator = (net.lucode.hackware.magicindicator.MagicIndicator) view;
    view = finder.findRequiredView(source, R.id.magic_indicator_title, "field 'magicIndicatorTitle'");
    target.magicIndicatorTitle = (net.lucode.hackware.magicindicator.MagicIndicator) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (com.dalmevio.mse.view.JudgeNestedScrollView) view;
  }

  /**
   * Clears exactly the fields that inject assigns, so the activity no longer holds references to
   * the old views.
   */
  public static void reset(com.dalmevio.mse.activity.PageDetailActivity target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivRight = null;
    target.llRight = null;
    target.rlTopcontainer = null;
    target.ll_topbar = null;
    target.ll_bottombar = null;
    target.ll_page = null;
    target.tvLine = null;
    target.magicIndicator = null;
    target.magicIndicatorTitle = null;
    target.scrollView = null;
  }
}
