/*
 * Shows a list of users, one row each, with the username and department in two text views. getView
 * inflates a row only when no recycled view is given and keeps its ViewHolder in the view's tag.
 * Both texts are set again on every call, so a reused row never shows the previous user.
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

import com.dalmevio.mse.entity.UserSelectEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class UserSelectAdapter extends BaseAdapter{

	/**
	 * getCount and getView read this list directly, so changes to it appear on the next redraw.
	 */
	public List<UserSelectEntity> users;
	private Context context;
	
	public UserSelectAdapter(Context context, List<UserSelectEntity> users){
		this.context = context;
		this.users = users;
	}
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_userselect, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvUsername.setText(users.get(position).getUsername());
		holder.tvDepartment.setText(users.get(position).getDepartment());
		return convertView;
	}

	public static class ViewHolder {

		@InjectView(R.id.tv_username)
		public TextView tvUsername;
		@InjectView(R.id.tv_department)
		public TextView tvDepartment;

		public ViewHolder(View contentView) {
			ButterKnife.inject(this, contentView);
		}
	}
}
