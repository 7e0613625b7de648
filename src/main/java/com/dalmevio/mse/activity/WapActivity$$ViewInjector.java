/*
 * Binds WapActivity's ten view fields to their layout views and clears them again.
 * ButterKnife.inject(this) in WapActivity.onCreate reaches inject, which looks up each id in
 * source with findRequiredView. That call fails, naming the quoted field, when an id is missing.
 * The casts must match the widget types in activity_wap. reset nulls the same fields, so the two
 * lists must change together.
 */
package com.dalmevio.mse.activity;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class WapActivity$$ViewInjector {
    /**
     * Any missing id stops injection with an error, so a call that returns normally leaves all ten
     * fields set, including webView, which onCreate and the WebView clients rely on.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.WapActivity target, Object source) {
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.ivRight = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.llRight = (LinearLayout) finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.tvLine = (TextView) finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.llBack = (LinearLayout) finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.tv_close = (TextView) finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvRight = (TextView) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.rlTopcontainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    }

    public static void reset(com.dalmevio.mse.activity.WapActivity target) {
        target.progressBar = null;
        target.ivRight = null;
        target.llRight = null;
        target.tvLine = null;
        target.llBack = null;
        target.tv_close = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.rlTopcontainer = null;
        target.webView = null;
    }
}
