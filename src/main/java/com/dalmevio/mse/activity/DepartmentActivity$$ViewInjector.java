/*
 * Binds the eleven view fields of DepartmentActivity to views looked up by resource ID, and clears
 * them again. inject must run after the layout is set, and reset undoes it.
 */
package com.dalmevio.mse.activity;

import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class DepartmentActivity$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's Finder, which fails with the quoted field description
   * if the ID is absent from source. Every field is therefore non-null after a successful call.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.DepartmentActivity target, Object source) {
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.etSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.lvSearchresult = (ListView) finder.findRequiredView(source, R.id.lv_searchresult, "field 'lvSearchresult'");
    target.llSearch = (LinearLayout) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llBaseview = (LinearLayout) finder.findRequiredView(source, R.id.ll_baseview, "field 'llBaseview'");
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.scrollView = (HorizontalScrollView) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.llContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.tvDepartment = (TextView) finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'");
  }

  /**
   * Nulls the same eleven fields that inject assigns, so the activity drops its view references.
   * Any field added to inject must be cleared here too.
   */
  public static void reset(com.dalmevio.mse.activity.DepartmentActivity target) {
    target.rlTopcontainer = null;
    target.etSearch = null;
    target.lvSearchresult = null;
    target.llSearch = null;
    target.llBaseview = null;
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.scrollView = null;
    target.llContainer = null;
    target.tvDepartment = null;
  }
}
