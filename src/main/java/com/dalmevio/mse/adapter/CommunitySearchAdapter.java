/*
 * Binds one CommunitySearchEntity per row, showing the community name in one text view and the
 * district and region joined by a hyphen in another. Rows are reused through a ViewHolder kept in
 * each view's tag. No click handling is set here.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.CommunitySearchEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class CommunitySearchAdapter extends BaseAdapter {
    private Activity activity;
    private List<CommunitySearchEntity> communities;

    public CommunitySearchAdapter(Activity activity, List<CommunitySearchEntity> communities) {
        this.activity = activity;
        this.communities = communities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (communities == null) {
            return 0;
        }
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; positions come from the ListView within getCount().
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is offered; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_communitysearch, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCommunity.setText(communities.get(position).getCommunity());
        // For example, district A and region B show A-B; because of string concatenation, a null
        // part appears as the text null.
        holder.tvDistrictregion.setText(communities.get(position).getDistrict() + "-" + communities.get(position).getRegion());
        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    public static class ViewHolder {
        @InjectView(R.id.tv_community)
        public TextView tvCommunity;
        @InjectView(R.id.tv_districtregion)
        public TextView tvDistrictregion;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
