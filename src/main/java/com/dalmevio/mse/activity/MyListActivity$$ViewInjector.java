/*
 * Copies the views of the MyListActivity layout into the activity's public fields, and later
 * clears them. inject looks up each resource id through the ButterKnife finder on the given source
 * and casts the result to the field's declared type. reset sets the same 23 fields back to null.
 * MyListActivity.onCreate reaches inject through ButterKnife.inject(this), and the later UI code
 * assumes these fields are already set.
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

public class MyListActivity$$ViewInjector {
  /**
   * source is the object searched for views. A required id that is missing makes the finder fail,
   * and the quoted field description is used in that failure. A view of a different class makes
   * the cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyListActivity target, Object source) {
    View view;
    // The single local view is reused for every lookup. Each pair of lines finds one id and stores
    // it before the next lookup overwrites view.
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
    view = finder.findRequiredView(source, R.id.view_header, "field 'viewHeader'");
    target.viewHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_detail, "field 'viewDetail'");
    target.viewDetail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_searchbar, "field 'llSearchbar'");
    target.llSearchbar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottombar, "field 'llBottombar'");
    target.llBottombar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    // The field type is the app's ListViewCompat, so the layout has to declare that class at this
    // id and not a plain ListView.
    target.listView = (ListViewCompat) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_no_data_desc, "field 'tvNoDataDesc'");
    target.tvNoDataDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_nodata, "field 'llNodata'");
    target.llNodata = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.listSortControlTV, "field 'listSortControlTV'");
    target.listSortControlTV = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_sortLL, "field 'list_sortLL'");
    target.list_sortLL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sortControlRootRL, "field 'sortControlRootRL'");
    target.sortControlRootRL = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_top_title, "field 'll_top_title'");
    target.ll_top_title = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title_select, "field 'tv_title_select'");
    target.tv_title_select = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = (TextView) view;
  }

  /**
   * Drops every view reference held by the activity. Any of these fields read after this call is
   * null.
   */
  public static void reset(MyListActivity target) {
    target.llBack = null;
    target.ivRight = null;
    target.tvRight = null;
    target.llRight = null;
    target.tvTitle = null;
    target.tvLine = null;
    target.rlTopcontainer = null;
    target.viewHeader = null;
    target.viewDetail = null;
    target.llSearchbar = null;
    target.llBottombar = null;
    target.listView = null;
    target.refresh = null;
    target.ivEmpty = null;
    target.tvNoDataDesc = null;
    target.llNodata = null;
    target.llMain = null;
    target.listSortControlTV = null;
    target.list_sortLL = null;
    target.sortControlRootRL = null;
    target.ll_top_title = null;
    target.tv_title_select = null;
    target.tv_cancel = null;
  }
}
