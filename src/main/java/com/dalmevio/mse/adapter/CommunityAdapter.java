/*
 * Shows the community list in the last picker column and highlights the tapped row. When
 * selectable is set, a tap also writes pathPrefix, a hyphen and the community name into
 * selectedText, and stores the community id and name on selectedPost. Otherwise a tap only moves
 * the highlight. Every click calls setSelectedPosition before notifyDataSetChanged, so the redraw
 * picks up the new highlight.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.CommunitySelectActivity;
import com.dalmevio.mse.entity.CommunityEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Public and stored, but not read by this class.
     */
    public List<String> selectedNames;
    public SelectedAdapter selectedAdapter;
    private List<CommunityEntity> communityList;
    /**
     * Overwritten on every bind with the current row's path; the click listener computes it again,
     * so selectedText gets the tapped row's path.
     */
    private String selectedName;
    /**
     * Joined before each community name with a hyphen; AreaAdapter passes either the district or
     * district-firstRegion.
     */
    private String pathPrefix;
    /**
     * -1 matches no row, so nothing is highlighted until a tap.
     */
    private int selectedPosition = -1;
    private boolean selectable;
    private TextView selectedText;

    public CommunityAdapter(Activity activity, List<CommunityEntity> communityList, List<String> selectedNames, SelectedAdapter selectedAdapter, String pathPrefix, boolean selectable, TextView selectedText) {
        this.activity = activity;
        this.communityList = communityList;
        this.selectedNames = selectedNames;
        this.selectedAdapter = selectedAdapter;
        this.pathPrefix = pathPrefix;
        this.selectable = selectable;
        this.selectedText = selectedText;
    }

    /**
     * Leaves the list null and selectable false, so getCount returns 0 and any rows would get only
     * the highlight-moving listener.
     */
    public CommunityAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 高亮显示
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        if (communityList == null) {
            return 0;
        }
        return communityList.size();
    }

    @Override
    public Object getItem(int position) {
        return communityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_district_text, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, prefix A-B and community C give A-B-C.
        selectedName = pathPrefix + "-" + communityList.get(position).getCommunity();
        //高亮背景
        if (position == selectedPosition) {
            holder.llItemview.setBackgroundColor(activity.getResources().getColor(R.color.lineColor));
        } else {
            // 0 is a fully transparent colour, so unselected rows show whatever is behind them.
            holder.llItemview.setBackgroundColor(0);
        }
        // Selectable rows are centred and report the choice; the other rows are left-aligned and
        // only move the highlight.
        if (selectable) {
            holder.tvText.setGravity(Gravity.CENTER);
            holder.llItemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    selectedName = pathPrefix + "-" + communityList.get(position).getCommunity();
                    notifyDataSetChanged();
                    selectedText.setText(selectedName);

                    CommunitySelectActivity communitySelectActivity = new CommunitySelectActivity();
                        // Adds the community id and name to the selectedPost reached through a new
                        // activity instance; unlike the district tap, no new post is created here.
                        communitySelectActivity.selectedPost.setCommunity_id(communityList.get(position).getId());
                        communitySelectActivity.selectedPost.setCommunity(communityList.get(position).getCommunity());
                }
            });
        }else{
            // Vertical centring only, so the text keeps its start alignment.
            holder.tvText.setGravity(Gravity.CENTER_VERTICAL);
            holder.llItemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                }
            });
        }

        // Set on every bind, so a recycled row shows this position's community.
        holder.tvText.setText(communityList.get(position).getCommunity());
        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    public static class ViewHolder {
        @InjectView(R.id.tv_text)
        public TextView tvText;
        @InjectView(R.id.ll_itemview)
        public LinearLayout llItemview;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
