/*
 * Binds the sixteen view fields of CommunitySelectActivity to views found in a layout source by
 * resource id, and clears them again. inject looks up each id through the ButterKnife finder and
 * casts the result to the field's widget type, while reset nulls the same fields so the target
 * keeps no views. The activity calls inject right after setContentView, so the fields are usable
 * only from then on.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class CommunitySelectActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so the view for every id must exist in source; the
   * third argument names the field so that a missing view can be reported against it.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.CommunitySelectActivity target, Object source) {
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.tvSelected = (TextView) finder.findRequiredView(source, R.id.tv_selected, "field 'tvSelected'");
    target.llData = (LinearLayout) finder.findRequiredView(source, R.id.ll_data, "field 'llData'");
    target.etSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.lvSearchresult = (ListView) finder.findRequiredView(source, R.id.lv_searchresult, "field 'lvSearchresult'");
    target.llSearch = (LinearLayout) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.btClear = (Button) finder.findRequiredView(source, R.id.bt_clear, "field 'btClear'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.lvOne = (ListView) finder.findRequiredView(source, R.id.lv_one, "field 'lvOne'");
    target.lvTwo = (ListView) finder.findRequiredView(source, R.id.lv_two, "field 'lvTwo'");
    target.lvThree = (ListView) finder.findRequiredView(source, R.id.lv_three, "field 'lvThree'");
    target.lvSelected = (ListView) finder.findRequiredView(source, R.id.lv_selected, "field 'lvSelected'");
    target.llSelected = (LinearLayout) finder.findRequiredView(source, R.id.ll_selected, "field 'llSelected'");
  }

  /**
   * Nulls exactly the fields inject set, so the activity drops its view references while keeping
   * its data fields.
   */
  public static void reset(com.dalmevio.mse.activity.CommunitySelectActivity target) {
    target.rlTopcontainer = null;
    target.tvSelected = null;
    target.llData = null;
    target.etSearch = null;
    target.lvSearchresult = null;
    target.llSearch = null;
    target.btClear = null;
    target.tvLine = null;
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.lvOne = null;
    target.lvTwo = null;
    target.lvThree = null;
    target.lvSelected = null;
    target.llSelected = null;
  }
}
