/*
 * Binds the crop screen's views to CropImageActivity's fields by resource id, and clears those
 * fields again. inject must run after the layout is set, because each lookup is required and fails
 * if the id is absent from the source.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.ClipImageLayout;
import com.taizou.yfsaas.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CropImageActivity$$ViewInjector {
  /**
   * Looks up each id in source and casts the view to the field's declared type, so a view of
   * another class under the same id would raise a ClassCastException. Nine fields are assigned in
   * layout order.
   */
  public static void inject(ButterKnife.Finder finder, final CropImageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clipImageLayout, "field 'clipImageLayout'");
    target.clipImageLayout = (ClipImageLayout) view;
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
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.rlTopcontainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = (LinearLayout) view;
  }

  /**
   * Nulls the nine fields that inject set, so the activity no longer holds references to the view
   * hierarchy.
   */
  public static void reset(CropImageActivity target) {
    target.clipImageLayout = null;
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.tvLine = null;
    target.rlTopcontainer = null;
    target.llTop = null;
  }
}
