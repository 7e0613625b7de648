/*
 * Binds the report screen's layout views to the matching public fields of SearchBarReportActivity,
 * and clears those fields again. inject looks up each view by its resource id in the given source
 * and casts it to the field's type. reset undoes every assignment inject makes.
 */
package com.dalmevio.mse.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.ZHscrollview;
import com.dalmevio.mse.view.ZVscrollview;
import com.taizou.yfsaas.R;

public class SearchBarReportActivity$$ViewInjector {
  /**
   * Each lookup is required: the quoted description names the field when the id cannot be found in
   * source. Each cast fails if the layout holds a different view type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final SearchBarReportActivity target, Object source) {
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llSearch = (LinearLayout) finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'");
    target.llSearchbar = (LinearLayout) finder.findRequiredView(source, R.id.ll_searchbar, "field 'llSearchbar'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.llTitle = (LinearLayout) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llCols = (LinearLayout) finder.findRequiredView(source, R.id.ll_cols, "field 'llCols'");
    target.hscCols = (ZHscrollview) finder.findRequiredView(source, R.id.hsc_cols, "field 'hscCols'");
    target.llRows = (LinearLayout) finder.findRequiredView(source, R.id.ll_rows, "field 'llRows'");
    target.scRows = (ZVscrollview) finder.findRequiredView(source, R.id.sc_rows, "field 'scRows'");
    target.llData = (LinearLayout) finder.findRequiredView(source, R.id.ll_data, "field 'llData'");
    target.hscData = (ZHscrollview) finder.findRequiredView(source, R.id.hsc_data, "field 'hscData'");
    target.scData = (ZVscrollview) finder.findRequiredView(source, R.id.sc_data, "field 'scData'");
  }

  /**
   * Nulls the same twelve fields that inject sets, dropping the activity's references to the
   * views.
   */
  public static void reset(SearchBarReportActivity target) {
    target.llBack = null;
    target.llSearch = null;
    target.llSearchbar = null;
    target.tvLine = null;
    target.llTitle = null;
    target.llCols = null;
    target.hscCols = null;
    target.llRows = null;
    target.scRows = null;
    target.llData = null;
    target.hscData = null;
    target.scData = null;
  }
}
