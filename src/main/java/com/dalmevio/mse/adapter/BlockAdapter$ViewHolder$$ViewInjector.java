/*
 * Fills BlockAdapter.ViewHolder's text field from the tv_textlist view, and nulls it again on
 * reset.
 */
package com.dalmevio.mse.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class BlockAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BlockAdapter.ViewHolder target, Object source) {
        target.tvTextlist = (TextView) finder.findRequiredView(source, R.id.tv_textlist, "field 'tvTextlist'");
    }

    /**
     * Drops the view reference held by the holder.
     */
    public static void reset(BlockAdapter.ViewHolder target) {
        target.tvTextlist = null;
    }
}
