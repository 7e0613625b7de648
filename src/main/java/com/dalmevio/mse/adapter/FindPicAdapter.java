/*
 * Feeds an adapter view with one image row per ImageEntity. Inflated rows are recycled through a
 * ViewHolder kept in each row's tag. Each picture is loaded by URL with the shared Universal Image
 * Loader instance, cached in memory and on disk, with R.drawable.no shown while loading, for an
 * empty URL and on failure.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.ImageEntity;
import com.taizou.yfsaas.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现图片适配器
 */
public class FindPicAdapter extends BaseAdapter {

	private Context context;
	private List<ImageEntity> images;
	private DisplayImageOptions imageOptions;

	public FindPicAdapter(Context context, List<ImageEntity> images) {
		this.context = context;
		this.images = images;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.no)
				.showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).build();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_findpic, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getWidth gives the width from the view's last layout pass, so it is 0 on a freshly
		// inflated row. The minimum height matching the width only takes hold once a row that has
		// already been laid out is recycled.
		holder.ivFindpic.setMinimumHeight(holder.ivFindpic.getWidth());
		ImageLoader.getInstance().displayImage(images.get(position)
				.getUrl(), holder.ivFindpic,
				imageOptions);

		return convertView;
	}

	public static class ViewHolder {
		@InjectView(R.id.iv_findpic)
		public ImageView ivFindpic;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
