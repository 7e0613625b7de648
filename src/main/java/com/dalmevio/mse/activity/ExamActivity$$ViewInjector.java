/*
 * Binds ExamActivity's view fields to the views found by resource id in source, and releases them.
 * inject fetches each view through the finder and casts it to the field's type. reset sets all
 * thirteen fields back to null. Most field names follow their ids, but timeView is bound to
 * tv_time, so a change to either one must keep the two matched.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class ExamActivity$$ViewInjector {
    /**
     * Each findRequiredView call fails with the quoted field name when the id is not in source, so
     * the layout must contain all thirteen ids.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.ExamActivity target, Object source) {
        target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        // The field name differs from the id here: the exam countdown text is the view with id
        // tv_time.
        target.timeView = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'timeView'");
        target.ivAlert = (ImageView) finder.findRequiredView(source, R.id.iv_alert, "field 'ivAlert'");
        target.tvNumber = (TextView) finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
        target.llContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.llAllcontainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_allcontainer, "field 'llAllcontainer'");
        target.llMain = (LinearLayout) finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    }

    /**
     * Nulls the same thirteen fields inject set, leaving no reference to the views.
     */
    public static void reset(com.dalmevio.mse.activity.ExamActivity target) {
        target.llBack = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.rlTopcontainer = null;
        target.timeView = null;
        target.ivAlert = null;
        target.tvNumber = null;
        target.llContainer = null;
        target.tvLine = null;
        target.llAllcontainer = null;
        target.llMain = null;
    }
}
