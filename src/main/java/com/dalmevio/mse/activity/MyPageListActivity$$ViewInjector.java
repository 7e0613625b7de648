/*
 * Binds MyPageListActivity's view fields to the views in its layout and wires its two paging
 * buttons, then clears those fields again in reset. inject must run after the activity's content
 * view is set, because every lookup goes through the finder against source. reset undoes only the
 * field assignments, so the click listeners stay on the button views.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taizou.yfsaas.R;

public class MyPageListActivity$$ViewInjector {
  /**
   * Each id is looked up with findRequiredView, which in ButterKnife throws with the quoted
   * description when the view is absent. A layout missing any of these ids therefore stops
   * injection at that lookup, and fields assigned before it keep their values. Each cast must
   * match the view's real class, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.MyPageListActivity target, Object source) {
    target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
    target.viewHeader = (LinearLayout) finder.findRequiredView(source, R.id.view_header, "field 'viewHeader'");
    target.viewDetail = (LinearLayout) finder.findRequiredView(source, R.id.view_detail, "field 'viewDetail'");
    target.llSearchbar = (LinearLayout) finder.findRequiredView(source, R.id.ll_searchbar, "field 'llSearchbar'");
    target.llBottombar = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottombar, "field 'llBottombar'");
    target.listView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.tvNoDataDesc = (TextView) finder.findRequiredView(source, R.id.tv_no_data_desc, "field 'tvNoDataDesc'");
    target.llNodata = (LinearLayout) finder.findRequiredView(source, R.id.ll_nodata, "field 'llNodata'");
    target.llMain = (RelativeLayout) finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.listSortControlTV = (TextView) finder.findRequiredView(source, R.id.listSortControlTV, "field 'listSortControlTV'");
    target.list_sortLL = (LinearLayout) finder.findRequiredView(source, R.id.list_sortLL, "field 'list_sortLL'");
    target.sortControlRootRL = (RelativeLayout) finder.findRequiredView(source, R.id.sortControlRootRL, "field 'sortControlRootRL'");
    target.ll_top_title = (RelativeLayout) finder.findRequiredView(source, R.id.ll_top_title, "field 'll_top_title'");
    target.tv_title_select = (TextView) finder.findRequiredView(source, R.id.tv_title_select, "field 'tv_title_select'");
    target.tv_cancel = (TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.ll_page = (LinearLayout) finder.findRequiredView(source, R.id.ll_page, "field 'll_page'");
    target.myNestedScrollView = (NestedScrollView) finder.findRequiredView(source, R.id.myNestedScrollView, "field 'myNestedScrollView'");
    target.ed_number = (EditText) finder.findRequiredView(source, R.id.ed_number, "field 'ed_number'");
    target.tv_number = (TextView) finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    // upPage and nextPage are not kept in fields. The shared local is used only to attach
    // listeners, and both listeners forward to the same target.onClick, which tells the buttons
    // apart by view id.
    View view;
    view = finder.findRequiredView(source, R.id.upPage, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores a click that comes in before an earlier click has
        // finished, so a quick double tap moves only one page.
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nextPage, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets to null the same 25 fields that inject assigns, so the activity no longer holds these
   * views. The two paging buttons were never stored, so they keep their listeners.
   */
  public static void reset(com.dalmevio.mse.activity.MyPageListActivity target) {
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
    target.tvNoDataDesc = null;
    target.llNodata = null;
    target.llMain = null;
    target.listSortControlTV = null;
    target.list_sortLL = null;
    target.sortControlRootRL = null;
    target.ll_top_title = null;
    target.tv_title_select = null;
    target.tv_cancel = null;
    target.ll_page = null;
    target.myNestedScrollView = null;
    target.ed_number = null;
    target.tv_number = null;
  }
}
