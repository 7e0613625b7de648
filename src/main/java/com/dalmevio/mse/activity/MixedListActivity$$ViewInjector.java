/*
 * Binds each view field of a MixedListActivity to the view with the matching layout id, and later
 * releases those fields. inject must run after the activity's content view is set, because every
 * lookup is required. reset sets the same 22 fields back to null. The id, field name and type used
 * here must match the @InjectView fields in MixedListActivity, or the lookup or the cast fails.
 */
package com.dalmevio.mse.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.ListViewCompat;
import com.taizou.yfsaas.R;

public class MixedListActivity$$ViewInjector {
    /**
     * Looks up each id in source through finder and casts the view to the field's type. The quoted
     * text names the field in the error findRequiredView raises when an id is absent. listView is
     * cast to ListViewCompat and refresh to SwipeRefreshLayout, so the layout must use those
     * classes for those ids.
     */
    public static void inject(ButterKnife.Finder finder, final MixedListActivity target, Object source) {
        target.flMixedList = (FrameLayout) finder.findRequiredView(source, R.id.fl_mixed_list, "field 'flMixedList'");
        target.llMain = (RelativeLayout) finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
        target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.viewDetail = (LinearLayout) finder.findRequiredView(source, R.id.view_detail, "field 'viewDetail'");
        target.llSearchbar = (LinearLayout) finder.findRequiredView(source, R.id.ll_searchbar, "field 'llSearchbar'");
        target.listView = (ListViewCompat) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.refresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.ivEmpty = (ImageView) finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
        target.tvNoDataDesc = (TextView) finder.findRequiredView(source, R.id.tv_no_data_desc, "field 'tvNoDataDesc'");
        target.llNodata = (LinearLayout) finder.findRequiredView(source, R.id.ll_nodata, "field 'llNodata'");
        target.listSortControlTV = (TextView) finder.findRequiredView(source, R.id.listSortControlTV, "field 'listSortControlTV'");
        target.list_sortLL = (LinearLayout) finder.findRequiredView(source, R.id.list_sortLL, "field 'list_sortLL'");
        target.sortControlRootRL = (RelativeLayout) finder.findRequiredView(source, R.id.sortControlRootRL, "field 'sortControlRootRL'");
        target.ll_top_title = (RelativeLayout) finder.findRequiredView(source, R.id.ll_top_title, "field 'll_top_title'");
        target.tv_title_select = (TextView) finder.findRequiredView(source, R.id.tv_title_select, "field 'tv_title_select'");
        target.tv_cancel = (TextView) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    }

    /**
     * Clears the same fields inject sets, in the same order, without calling any view method, so
     * the activity no longer holds the views. Any field added to inject needs a matching line
     * here.
     */
    public static void reset(MixedListActivity target) {
        target.flMixedList = null;
        target.llMain = null;
        target.llBack = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.tvLine = null;
        target.rlTopcontainer = null;
        target.viewDetail = null;
        target.llSearchbar = null;
        target.listView = null;
        target.refresh = null;
        target.ivEmpty = null;
        target.tvNoDataDesc = null;
        target.llNodata = null;
        target.listSortControlTV = null;
        target.list_sortLL = null;
        target.sortControlRootRL = null;
        target.ll_top_title = null;
        target.tv_title_select = null;
        target.tv_cancel = null;
    }
}
