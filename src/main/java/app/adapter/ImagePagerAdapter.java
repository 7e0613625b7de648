/*
 * Shows a list of image URLs, each in a full-width ImageView whose height is fixed once at
 * construction from the widget's height-to-width ratio and a third of the screen width. Images
 * load through the shared ImageLoader, cached in memory and on disk, with the same placeholder
 * shown while loading, for an empty URL and on failure.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePagerAdapter extends BaseAdapter {

	public String[] urls;
	private DisplayImageOptions options;
	public Context context;
	public LayoutInflater inflater;
	public int imageHeight=0;

	public WidgetEntity widget;

	public ImagePagerAdapter(String[] urls, Context context, WidgetEntity widget) {
		this.urls = urls;
		this.context = context;
		this.widget =  widget;
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.no)
				.showImageForEmptyUri(R.drawable.no)
				.showImageOnFail(R.drawable.no)
				.build();

		// Ratio of height to width; multiplying by 1.0f makes it float division, so a widget 100
		// high and 200 wide gives 0.5.
		float rate=widget.getHeight()*1.0f/widget.getWidth();

		// Screen width less twice the 6dp gap, split in three with integer division: on a 1080 px
		// screen where 6dp is 18 px, (1080 - 36) / 3 = 348.
		int imageWidth= (context.getResources().getDisplayMetrics().widthPixels- DimensionKt.dpToPx(context, 6f)*2)/3;

		// With the numbers above, 348 * 0.5 = 174 px after the cast truncates; getView gives every
		// row this height.
		imageHeight= (int) (imageWidth*rate);
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v=new ImageView(context);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
		v.setLayoutParams(params);
		ImageLoader.getInstance()
				.displayImage(urls[position],v,options);
		return v;
	}
}
