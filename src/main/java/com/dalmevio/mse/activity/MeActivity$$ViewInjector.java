/*
 * Binds each of MeActivity's twenty-one view fields to the layout view with the matching id, and
 * clears them again. inject looks up every id through the Finder against the given source and
 * casts the result to the field's declared type. reset nulls the same fields so the activity stops
 * holding references to those views.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

public class MeActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, which takes a description string naming the field
     * for its error when the id is absent. Each cast is unchecked, so a layout view of a different
     * class fails here with ClassCastException instead of later in the activity. The method fills
     * fields only and registers no listeners; MeActivity.init attaches those after this call.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.MeActivity target, Object source) {
        target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvTel = (TextView) finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
        target.tvDepartment = (TextView) finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'");
        target.tvCompany = (TextView) finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
        target.tvCard = (TextView) finder.findRequiredView(source, R.id.tv_card, "field 'tvCard'");
        target.llCard = (LinearLayout) finder.findRequiredView(source, R.id.ll_card, "field 'llCard'");
        target.llScan = (LinearLayout) finder.findRequiredView(source, R.id.ll_scan, "field 'llScan'");
        target.llQuit = (LinearLayout) finder.findRequiredView(source, R.id.ll_quit, "field 'llQuit'");
        target.btQuit = (Button) finder.findRequiredView(source, R.id.bt_quit, "field 'btQuit'");
        target.llMeheader = (LinearLayout) finder.findRequiredView(source, R.id.ll_meheader, "field 'llMeheader'");
        target.llListContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_listContainer, "field 'llListContainer'");
        target.tvAppVersion = (TextView) finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
        // lvMine and ivPhoto are cast to the app's own MyListView and CircularImageView classes,
        // so the layout must declare those exact view types under these ids.
        target.lvMine = (MyListView) finder.findRequiredView(source, R.id.lv_mine, "field 'lvMine'");
        target.ivPhoto = (CircularImageView) finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
        target.llPhoto = (LinearLayout) finder.findRequiredView(source, R.id.ll_photo, "field 'llPhoto'");
        target.iv_mine_card = (ImageView) finder.findRequiredView(source, R.id.iv_mine_card, "field 'iv_mine_card'");
        target.iv_mine_scan = (ImageView) finder.findRequiredView(source, R.id.iv_mine_scan, "field 'iv_mine_scan'");
        target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
        target.refreshMe = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_me, "field 'refreshMe'");
        target.tvPing = (TextView) finder.findRequiredView(source, R.id.tv_ping, "field 'tvPing'");
        target.mSwitch = (Switch) finder.findRequiredView(source, R.id.s_switch, "field 'mSwitch'");
    }

    /**
     * Clears the same twenty-one fields that inject sets, in the same order. A field added to
     * inject must also be nulled here, or the activity keeps a reference to that view after reset.
     */
    public static void reset(com.dalmevio.mse.activity.MeActivity target) {
        target.tvName = null;
        target.tvTel = null;
        target.tvDepartment = null;
        target.tvCompany = null;
        target.tvCard = null;
        target.llCard = null;
        target.llScan = null;
        target.llQuit = null;
        target.btQuit = null;
        target.llMeheader = null;
        target.llListContainer = null;
        target.tvAppVersion = null;
        target.lvMine = null;
        target.ivPhoto = null;
        target.llPhoto = null;
        target.iv_mine_card = null;
        target.iv_mine_scan = null;
        target.scrollView = null;
        target.refreshMe = null;
        target.tvPing = null;
        target.mSwitch = null;
    }
}
