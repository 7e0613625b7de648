/*
 * Binds DynamicPassActivity's view fields to the views that have the matching resource ids in
 * source, and clears them again. inject looks up each view through the finder and casts it to the
 * field's type. reset sets the same ten fields back to null, so inject has to run after the layout
 * exists and before any of these fields is read.
 */
package com.dalmevio.mse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.mse.view.CircleProgressView;
import com.taizou.yfsaas.R;

public class DynamicPassActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a missing id fails at once with the quoted
     * field name in its message instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.DynamicPassActivity target, Object source) {
        target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvHao = (TextView) finder.findRequiredView(source, R.id.tv_hao, "field 'tvHao'");
        // The view at this id must really be a CircleProgressView, or the cast throws
        // ClassCastException.
        target.progressbar = (CircleProgressView) finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    }

    /**
     * Nulls every field that inject assigned, so the activity no longer holds the views.
     */
    public static void reset(com.dalmevio.mse.activity.DynamicPassActivity target) {
        target.llBack = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.tvLine = null;
        target.rlTopcontainer = null;
        target.tvTime = null;
        target.tvHao = null;
        target.progressbar = null;
    }
}
