/*
 * Lists the regions of one district for a picker screen and handles a tap in one of two ways.
 * Every tap marks the row as selected, writes the district-region path into the summary view, and
 * records the region's id and name in the static CommunitySelectActivity.selectedPost. In cascade
 * mode the shared list view then switches to a CommunityAdapter for that region's communities.
 * Otherwise the selection is packed into a result Intent and the activity finishes. The
 * one-argument constructor leaves regions and the other collaborators null, so only the full
 * constructor gives a usable adapter.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.CommunitySelectActivity;
import com.dalmevio.mse.entity.CommunityEntity;
import com.dalmevio.mse.entity.CommunityPostEntity;
import com.dalmevio.mse.entity.RegionEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionAdapter extends BaseAdapter {

    private Activity activity;
    private List<RegionEntity> regions;
    /**
     * Passed unchanged, together with selectedAdapter, to every CommunityAdapter this adapter
     * creates.
     */
    public List<String> selectedItems;
    /**
     * The list view whose adapter is replaced by a CommunityAdapter when a row is tapped in
     * cascade mode.
     */
    public ListView listView;
    public SelectedAdapter selectedAdapter;
    /**
     * Replaced on each cascade tap, so these hold the communities and adapter of the last tapped
     * region.
     */
    public List<CommunityEntity> relevantCommunities;
    public CommunityAdapter communityAdapter;
    private String district;
    private boolean multiSelect;
    /**
     * Sent back as the "id" extra of the result Intent in non-cascade mode.
     */
    private String resultId;
    private boolean cascade;
    private TextView summaryView;
    private String placeholder;
    private String fieldName;
    /**
     * Holds "district-region"; for example, district "A" and region "B" give "A-B". getView
     * overwrites it for every row it binds, and the click handler recomputes it for the tapped
     * row.
     */
    private String regionPath;
    public RegionAdapter(Activity activity, List<RegionEntity> regions, ListView listView, List<String> selectedItems, SelectedAdapter selectedAdapter, String district, boolean multiSelect, String resultId, boolean cascade, TextView summaryView, String placeholder, String fieldName) {
        this.activity = activity;
        this.regions = regions;
        this.listView = listView;
        this.selectedItems = selectedItems;
        this.selectedAdapter = selectedAdapter;
        this.district = district;
        this.multiSelect = multiSelect;
        this.resultId = resultId;
        this.cascade = cascade;
        this.summaryView = summaryView;
        this.placeholder = placeholder;
        this.fieldName = fieldName;
    }

    public RegionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A value of -1 means no row is highlighted. setSelectedPosition changes it when a row is
     * tapped.
     */
    private int selectedPosition= -1;



    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_district_text, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        regionPath = district+"-"+regions.get(position).getRegion();

        // Both branches set the background because a recycled row may still carry an earlier
        // highlight.
        if(position==selectedPosition){
            holder.llItemview.setBackgroundColor(activity.getResources().getColor(R.color.lineColor));
        }
        else{
            holder.llItemview.setBackgroundColor(Color.TRANSPARENT);
        }
        // A new listener that captures this row's position is attached on every bind, replacing
        // the one from the row's previous use.
        holder.llItemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                regionPath = district+"-"+regions.get(position).getRegion();
                summaryView.setText(regionPath);
                new CommunitySelectActivity();
                // selectedPost is static state shared with CommunitySelectActivity. The result
                // JSON below reads district_id from this same object, so it must already hold the
                // district before a non-cascade tap.
                CommunitySelectActivity.selectedPost.setRegion_id(regions.get(position).getId());
                CommunitySelectActivity.selectedPost.setRegion(regions.get(position).getRegion());
                // In cascade mode the region's communities are listed; otherwise the selection is returned
                if (cascade) {
                    // A region with no communities gets an empty list, so the list view is cleared
                    // instead of keeping the previous region's communities.
                    if (regions.get(position).getRelevance_community() != null) {
                        relevantCommunities = regions.get(position).getRelevance_community();
                        communityAdapter = new CommunityAdapter(activity, relevantCommunities, selectedItems, selectedAdapter, regionPath, multiSelect, summaryView);
                        listView.setAdapter(communityAdapter);
                        communityAdapter.notifyDataSetChanged();
                    } else {
                        relevantCommunities = new ArrayList<CommunityEntity>();
                        communityAdapter = new CommunityAdapter(activity, relevantCommunities, selectedItems, selectedAdapter, regionPath, multiSelect, summaryView);
                        listView.setAdapter(communityAdapter);
                        communityAdapter.notifyDataSetChanged();
                    }
                    // Redraws the region rows so the newly selected position gets the highlight.
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", resultId);
                    // If put throws, the exception is printed and the Intent is still sent with
                    // whatever keys were already added.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("district", district);
                        jsonObject.put("district_id", CommunitySelectActivity.selectedPost.getDistrict_id());
                        jsonObject.put("region", CommunitySelectActivity.selectedPost.getRegion());
                        jsonObject.put("region_id", CommunitySelectActivity.selectedPost.getRegion_id());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The "value" extra is the readable path built from selectedPost. The "name"
                    // and "placeHolder" extras return the fieldName and placeholder given to the
                    // constructor.
                    intent.putExtra("value", getFormattedAddress(CommunitySelectActivity.selectedPost));
                    intent.putExtra("json", jsonObject.toString());
                    intent.putExtra("name", fieldName);
                    intent.putExtra("placeHolder", placeholder);
                    // AREA_SELECT_RESULT is passed as the result code, and finish hands control
                    // back to the calling screen.
                    activity.setResult(Global.AREA_SELECT_RESULT, intent);
                    activity.finish();
                    notifyDataSetChanged();
                }
            }
        });
        holder.tvText.setText(regions.get(position).getRegion());
        return convertView;
    }

    public static class ViewHolder {
        @InjectView(R.id.tv_text)
        public TextView tvText;
        @InjectView(R.id.ll_itemview)
        public LinearLayout llItemview;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Only stores the index. notifyDataSetChanged must follow for the highlight to move, as the
     * cascade branch does.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    /**
     * Joins the non-empty levels with "-" from the top down and stops at the first empty one. For
     * example, district "A", region "B" and an empty community give "A-B". An empty district gives
     * "" even when region is set.
     */
    private String getFormattedAddress(CommunityPostEntity post) {
        String result = "";
        if (!TextUtils2.isEmpty(post.getDistrict())) {
            if (!TextUtils2.isEmpty(post.getRegion())) {
                if (!TextUtils2.isEmpty(post.getCommunity())) {
                    result = post.getDistrict() + "-" + post.getRegion() + "-" + post.getCommunity();
                } else {
                    result = post.getDistrict() + "-" + post.getRegion();
                }
            } else {
                result = post.getDistrict();
            }
        }
        return result;
    }
}
