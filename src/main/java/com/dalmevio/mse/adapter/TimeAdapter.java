/*
 * Shows each string of items as one row of the item_time layout, reusing recycled rows through the
 * ViewHolder stored in their tag. The list is kept by reference, so changes the caller makes to it
 * appear after notifyDataSetChanged. getItemId is simply the position.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taizou.yfsaas.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;

	public TimeAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated without a parent and tagged with their holder, so a recycled row
		// skips the view lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTime.setText(items.get(position));
		return convertView;
	}

	public static class ViewHolder {
		@InjectView(R.id.tv_time)
		public TextView tvTime;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
