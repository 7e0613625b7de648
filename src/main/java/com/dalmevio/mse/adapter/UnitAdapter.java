/*
 * Shows a list of UnitRoomEntity objects, one row of the item_rightbutton layout each, with the
 * row text taken from the entity's getUnit. Recycled rows are reused through the ViewHolder in
 * their tag. getItem returns the entity itself, and getItemId is the position. units is public, so
 * callers can replace or edit the list and then call notifyDataSetChanged.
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

import com.dalmevio.mse.entity.UnitRoomEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class UnitAdapter extends BaseAdapter {
	private Activity activity;
	public List<UnitRoomEntity> units;

	public UnitAdapter(Activity activity, List<UnitRoomEntity> units) {
		this.activity = activity;
		this.units = units;
	}

	@Override
	public int getCount() {
		// units must be non-null, since its size is read directly.
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_rightbutton, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTextlist.setText(units.get(position).getUnit());
		return convertView;
	}

	public static class ViewHolder {
		@InjectView(R.id.tv_textlist)
		public TextView tvTextlist;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
