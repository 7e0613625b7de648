/*
 * Fills CommunitySearchAdapter.ViewHolder's two text fields from the tv_community and
 * tv_districtregion views, and nulls both again on reset.
 */
package com.dalmevio.mse.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class CommunitySearchAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CommunitySearchAdapter.ViewHolder target, Object source) {
        target.tvCommunity = (TextView) finder.findRequiredView(source, R.id.tv_community, "field 'tvCommunity'");
        target.tvDistrictregion = (TextView) finder.findRequiredView(source, R.id.tv_districtregion, "field 'tvDistrictregion'");
    }

    /**
     * Drops both view references held by the holder.
     */
    public static void reset(CommunitySearchAdapter.ViewHolder target) {
        target.tvCommunity = null;
        target.tvDistrictregion = null;
    }
}
