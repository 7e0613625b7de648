/*
 * Fills BoundAdapter.ViewHolder's text field from the tv_bound view, and nulls it again on reset.
 */
package com.dalmevio.mse.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class BoundAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BoundAdapter.ViewHolder target, Object source) {
        target.tvBound = (TextView) finder.findRequiredView(source, R.id.tv_bound, "field 'tvBound'");
    }

    /**
     * Drops the view reference held by the holder.
     */
    public static void reset(BoundAdapter.ViewHolder target) {
        target.tvBound = null;
    }
}
