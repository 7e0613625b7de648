/*
 * Shows the district list in the first column of a district, region and community picker, and on a
 * tap highlights that district and rebuilds the two columns beside it. getView binds each district
 * name and a click listener. The listener records the row in selectedPosition, puts a new
 * RegionAdapter holding the district's regions on regionListView, and puts a CommunityAdapter over
 * an empty list on communityListView. The selection list, flags and views given to the constructor
 * are handed on to those child adapters.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.Gravity;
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
import com.dalmevio.mse.entity.AreaEntity;
import com.dalmevio.mse.entity.CommunityEntity;
import com.dalmevio.mse.entity.CommunityPostEntity;
import com.dalmevio.mse.entity.RegionEntity;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Activity activity;
    public List<AreaEntity> areaList;
    /**
     * Passed by reference to each RegionAdapter and CommunityAdapter built on a click; this class
     * never reads it.
     */
    public List<String> selectedNames;
    /**
     * The second and third columns, whose adapters are replaced on every district tap.
     */
    public ListView regionListView;
    public ListView communityListView;
    /**
     * Replaced with a new instance on each district tap, so a reference taken earlier goes stale.
     */
    public RegionAdapter regionAdapter;
    public List<RegionEntity> regionList;
    public CommunityAdapter communityAdapter;
    public List<CommunityEntity> communityList;
    /**
     * Index of the highlighted district; -1 matches no row, so nothing is highlighted until the
     * first tap.
     */
    private int selectedPosition = -1;
    private boolean selectable;
    public SelectedAdapter selectedAdapter;
    private String resultId;
    private boolean multiSelect;
    private TextView selectedText;
    private String placeholder;
    private String fieldName;
    /**
     * Overwritten for each row bound in getView and again on click, so it holds the last bound or
     * tapped district, not necessarily the highlighted one.
     */
    private String district;

    /**
     * Only stores the arguments; selectable, resultId, multiSelect, selectedText, placeholder and
     * fieldName are used here only to build RegionAdapter and CommunityAdapter.
     */
    public AreaAdapter(Activity activity, List<AreaEntity> areaList, ListView regionListView, ListView communityListView, List<String> selectedNames, SelectedAdapter selectedAdapter, boolean selectable, String resultId,
                       boolean multiSelect, TextView selectedText, String placeholder, String fieldName) {
        this.activity = activity;
        this.areaList = areaList;
        this.regionListView = regionListView;
        this.communityListView = communityListView;
        this.selectedNames = selectedNames;
        this.selectedAdapter = selectedAdapter;
        this.selectable = selectable;
        this.resultId = resultId;
        this.multiSelect = multiSelect;
        this.selectedText = selectedText;
        this.placeholder = placeholder;
        this.fieldName = fieldName;
        if (!selectable) {
            List<AreaEntity> tmpAreas = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (areaList == null) {
            return 0;
        }
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the ListView only asks for positions below getCount().
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row only when the ListView offers no recycled view; the holder is kept in the
        // view's tag so recycled rows skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_district_text, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvText.setText(areaList.get(position).getDistrict());
        district = areaList.get(position).getDistrict();
        //高亮背景
        holder.tvText.setGravity(Gravity.CENTER);
        // The highlight is set again on every bind because a recycled row may still carry the
        // colour of another position.
        if (position == selectedPosition) {
            holder.llItemview.setBackgroundColor(activity.getResources().getColor(R.color.lineColor));
        } else {
            holder.llItemview.setBackgroundColor(activity.getResources().getColor(R.color.main_background));
        }
        // A final copy so the anonymous listener can reach the holder.
        final ViewHolder finalHolder = holder;
        // A new listener replaces the old one on each bind, so a recycled row always acts on its
        // current position.
        holder.llItemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the position before notifyDataSetChanged makes the redraw highlight this
                // row and clear the old one; the direct colour change shows the highlight at once.
                setSelectedPosition(position);
                finalHolder.llItemview.setBackgroundColor(activity.getResources().getColor(R.color.lineColor));
                notifyDataSetChanged();

                // Puts a fresh CommunityPostEntity on selectedPost, reached through a new
                // CommunitySelectActivity instance, and fills in the district id and name.
                CommunitySelectActivity communitySelectActivity = new CommunitySelectActivity();
                communitySelectActivity.selectedPost = new CommunityPostEntity();
                communitySelectActivity.selectedPost.setDistrict_id(areaList.get(position).getId());
                communitySelectActivity.selectedPost.setDistrict(areaList.get(position).getDistrict());
                district = areaList.get(position).getDistrict();
                // A district with at least one region gets a region column of those regions and an
                // empty community column whose prefix joins the district and the first region,
                // e.g. district A and first region B give A-B.
                if(areaList.get(position).getRelevance_region() != null && areaList.get(position).getRelevance_region().size() > 0){
                    regionList = areaList.get(position).getRelevance_region();
                    regionAdapter = new RegionAdapter(activity, regionList, communityListView, selectedNames, selectedAdapter, district, selectable, resultId, multiSelect, selectedText, placeholder, fieldName);
                    regionListView.setAdapter(regionAdapter);
                    regionAdapter.notifyDataSetChanged();
                    communityList = new ArrayList<>();
                    communityAdapter = new CommunityAdapter(activity, communityList, selectedNames, selectedAdapter, district+"-"+areaList.get(position).getRelevance_region().get(0).getRegion(), selectable, selectedText);
                    communityListView.setAdapter(communityAdapter);
                    communityAdapter.notifyDataSetChanged();
                } else {
                    regionList = new ArrayList<>();
                    regionAdapter = new RegionAdapter(activity, regionList, communityListView, selectedNames, selectedAdapter, district, selectable, resultId, multiSelect, selectedText, placeholder, fieldName);
                    regionListView.setAdapter(regionAdapter);
                    regionAdapter.notifyDataSetChanged();
                    communityList = new ArrayList<>();
                    communityAdapter = new CommunityAdapter(activity, communityList, selectedNames, selectedAdapter, district, selectable, selectedText);
                    communityListView.setAdapter(communityAdapter);
                    communityAdapter.notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * ViewHolder内部类
     */
    public static class ViewHolder{
        @InjectView(R.id.tv_text)
        public TextView tvText;
        @InjectView(R.id.ll_itemview)
        public LinearLayout llItemview;

        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }
    }
}
