/*
 * Binds the views of ImageTypeSelectActivity into its public fields and clears them again. inject
 * looks up each id in the given source through the ButterKnife finder and casts the result to the
 * field's widget type. reset nulls the same seven fields that inject assigns, so the activity no
 * longer holds the views.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ImageTypeSelectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ImageTypeSelectActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure, so a layout must contain every id listed here before inject can finish.
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_imageselect, "field 'lvImageselect'");
    target.lvImageselect = (ListView) view;
  }
  /**
   * Must clear exactly the fields inject sets; a field added to one method and not the other would
   * stay bound after reset.
   */
  public static void reset(com.dalmevio.mse.activity.ImageTypeSelectActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.rlTopcontainer = null;
    target.lvImageselect = null;
  }
}
