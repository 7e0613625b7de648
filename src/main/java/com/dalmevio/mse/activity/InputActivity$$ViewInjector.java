/*
 * Binds eleven view fields of InputActivity to views looked up by resource id. inject asks the
 * ButterKnife Finder for each required view in the given source and casts it to the field's
 * declared type. reset sets the same eleven fields back to null, so the activity stops holding
 * those views once unbound.
 */
package com.dalmevio.mse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class InputActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so a missing id fails at this call instead of leaving a
     * null field. The quoted field name is passed along for that failure's message. Each cast must
     * match the view class used for that id in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final InputActivity target, Object source) {
        View view;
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
        view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
        target.llBottom = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_testviewcontainer, "field 'llTestviewcontainer'");
        target.llTestviewcontainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.llContainer = (LinearLayout) view;
        // llInput is cast to RelativeLayout, not LinearLayout, so the layout must declare ll_input
        // as a RelativeLayout.
        view = finder.findRequiredView(source, R.id.ll_input, "field 'llInput'");
        target.llInput = (RelativeLayout) view;
    }

    /**
     * Clears exactly the fields that inject assigns, in the same order.
     */
    public static void reset(InputActivity target) {
        target.llBack = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.tvLine = null;
        target.rlTopcontainer = null;
        target.llBottom = null;
        target.llTestviewcontainer = null;
        target.llContainer = null;
        target.llInput = null;
    }
}
