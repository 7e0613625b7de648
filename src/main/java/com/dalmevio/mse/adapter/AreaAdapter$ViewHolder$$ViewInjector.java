/*
 * Fills an AreaAdapter.ViewHolder's text and container fields by looking up tv_text and
 * ll_itemview in the source view, and clears both fields again on reset.
 */
package com.dalmevio.mse.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class AreaAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AreaAdapter.ViewHolder target, Object source) {
        target.tvText = (TextView) finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
        target.llItemview = (LinearLayout) finder.findRequiredView(source, R.id.ll_itemview, "field 'llItemview'");
    }

    /**
     * Nulls both fields so the holder no longer keeps the row's views.
     */
    public static void reset(AreaAdapter.ViewHolder target) {
        target.tvText = null;
        target.llItemview = null;
    }
}
