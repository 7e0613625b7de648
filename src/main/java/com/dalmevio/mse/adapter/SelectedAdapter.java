/*
 * Shows the list of selected strings, each row with a delete icon. The constructor stores the
 * adapters it is given and then replaces all three. It builds a new AreaAdapter from the
 * district's data and creates new region and community adapters, so the fields hold only these new
 * ones. Deleting a row stores its text in Global.DELETESTR, notifies the three adapters, then
 * removes the item and redraws this list.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.AreaEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import java.util.List;

public class SelectedAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> items;
	public ListView regionListView, areaListView;
	public DistrictEntity district;
	public List<AreaEntity> areas;
	public CommunityAdapter communityAdapter;
	public RegionAdapter regionAdapter;
	public AreaAdapter areaAdapter;
	public SelectedAdapter(Activity activity, List<String> items, AreaAdapter areaAdapter, RegionAdapter regionAdapter,
			CommunityAdapter communityAdapter, DistrictEntity district, String resultId, boolean selectedMulti, String placeholder, String fieldName) {
		super();
		this.activity = activity;
		this.items = items;
		this.areaAdapter = areaAdapter;
		this.regionAdapter = regionAdapter;
		this.communityAdapter = communityAdapter;
		this.district = district;
		// district must be non-null. areaListView and regionListView are still unassigned, so
		// AreaAdapter receives null for both.
		this.areas = district.getData();
		this.areaAdapter = new AreaAdapter(this.activity, areas, areaListView, regionListView, items, this, false, resultId, selectedMulti,null,placeholder,fieldName);
		this.regionAdapter = new RegionAdapter(activity);
		this.communityAdapter = new CommunityAdapter(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_selected, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSelected.setText(items.get(position));
		// The listener is rebound on every bind so that the captured position matches the row's
		// current item. Global.DELETESTR is set before the other adapters are notified, so it is
		// in place when they redraw.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.DELETESTR = items.get(position);
				areaAdapter.notifyDataSetChanged();
				regionAdapter.notifyDataSetChanged();
				communityAdapter.notifyDataSetChanged();
				items.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		@InjectView(R.id.tv_selected)
		public TextView tvSelected;
		@InjectView(R.id.iv_delete)
		public ImageView ivDelete;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
