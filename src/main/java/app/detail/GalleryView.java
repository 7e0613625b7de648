/*
 * Builds a carousel of gallery images. A fixed-height container, optionally with a background
 * image, holds a pager two thirds of the screen wide; its neighbouring pages stay visible and the
 * centred page is scaled up. A line indicator follows the pager, and a text view shows the
 * description of the selected entry. The constructor only stores settings, and createView inflates
 * and wires everything and sets zoomContainer, which is redrawn while pages scroll. Tapping an
 * image runs its action with the stored extras.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.GalleryEntity;
import com.taizou.yfsaas.R;
import com.viewpagerindicator.LinePageIndicator;

import app.net.volley.VolleyHelper;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.List;
import java.util.Map;

public class GalleryView {
	private int heightDp;
	private List<GalleryEntity> galleries;
	private Map extras;
	private int descTextSize;
	private String descColor;
	private Activity activity;
	private int screenWidth;
	private int aspectHeight;
	private int aspectWidth;
	private int currentIndex;
	private String imageUrl;
	/**
	 * Set in createView and null until then.
	 */
	private LinearLayout zoomContainer;

	public GalleryView(Activity activity, List<GalleryEntity> galleries,
			int heightDp, int aspectWidth, int aspectHeight, int currentIndex,
			int descTextSize, String descColor,String url, int screenWidth,Map extras) {
		this.activity = activity;
		this.galleries = galleries;
		this.heightDp = heightDp;
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;
		this.currentIndex = currentIndex;
		this.descTextSize = descTextSize;
		this.descColor = descColor;
		this.imageUrl = url;
		this.screenWidth = screenWidth;
		this.extras = extras;
	}

	public View createView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_gallery, null);
		ViewPager galleryPager = (ViewPager) view
				.findViewById(R.id.viewpager);
		zoomContainer = (LinearLayout) view
				.findViewById(R.id.ll_zoompager);
		LinearLayout.LayoutParams zoompagerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// heightDp is converted to pixels for the container height.
		int heightZoom = DimensionKt.dpToPx(activity, heightDp);
		zoompagerParams.height = heightZoom;
		zoomContainer.setLayoutParams(zoompagerParams);
		if (!TextUtils2.isEmpty(imageUrl)) {
			VolleyHelper.getInstance(activity).loadBackground(imageUrl,
					zoomContainer);
		}
		final TextView descView = (TextView) view
				.findViewById(R.id.tv_gallery_desc);
		// currentIndex must be a valid index into a non-empty galleries list. descColor must be a
		// string that Color.parseColor accepts, or it throws IllegalArgumentException.
		descView.setText(galleries.get(currentIndex).getDesc());
		descView.setTextColor(Color.parseColor(descColor));
		descView.setTextSize(descTextSize);// 设置字体大小
		LinePageIndicator indicator = (LinePageIndicator) view
				.findViewById(R.id.line_indicator);
		indicator.setSelectedColor(Color.parseColor("#8bb14c"));
		indicator.setUnselectedColor(Color.parseColor("#ededed"));
		indicator.setStrokeWidth(DimensionKt.dpToPx(activity, 5.0F));
		indicator.setLineWidth(DimensionKt.dpToPx(activity, 30.0F));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Example with screenWidth 1080 and aspect 16:9: width 720, height 720*9/16 = 405. An
		// aspectWidth of 0 throws ArithmeticException.
		layoutParams.width = (screenWidth * 2) / 3;
		layoutParams.height = (layoutParams.width * aspectHeight) / aspectWidth;
		// Turning clipping off on the pager and its container lets side pages and the scaled
		// centre page draw beyond the pager's bounds.
		galleryPager.setClipChildren(false);
		zoomContainer.setClipChildren(false);
		galleryPager.setLayoutParams(layoutParams);
		GalleryPagerAdapter adapter = new GalleryPagerAdapter();
		galleryPager.setAdapter(adapter);
		galleryPager.setPageTransformer(true, new ZoomPageTransformer());
		// Keeps up to four pages on each side alive, so the visible neighbours are not destroyed
		// and recreated while swiping.
		galleryPager.setOffscreenPageLimit(4);
		galleryPager.setPageMargin(DimensionKt.dpToPx(activity, 50.0F));
		galleryPager.setCurrentItem(currentIndex);
		indicator.setViewPager(galleryPager);
		indicator.setCurrentItem(currentIndex);
		// The listener is given to the indicator, which receives the pager's page events after
		// setViewPager and passes them on.
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						GalleryEntity galleryItem = galleries.get(position);
						descView.setText(galleryItem.getDesc());

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Redraws the container during a scroll so content drawn outside the
						// pager's bounds is refreshed.
						zoomContainer.invalidate();

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		return view;
	}

	public class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return galleries == null ? 0 : galleries.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(activity);
			com.bumptech.glide.Glide.with(activity)
					.load(galleries.get(position).getUrl())
					.into(imageView);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Each image is sized in dp from the aspect numbers themselves, so 16 by 9 gives a 16
			// dp by 9 dp box, and FIT_XY stretches the picture to fill it.
			layoutParams.height = DimensionKt.dpToPx(activity, aspectHeight);
			layoutParams.width = DimensionKt.dpToPx(activity, aspectWidth);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks the entry up at click time; entries without an action ignore the tap.
					ActionEntity action = galleries.get(position).getAction();
					if (action != null) {
						new ActionHandler(activity, action, imageView, null,
								extras, null).performAction();
					}

				}
			});

			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// The casts hold because the container is the pager and instantiateItem returns an
			// ImageView.
			ViewPager pager = (ViewPager) container;
			ImageView view = (ImageView) object;
			pager.removeView(view);
		}

	}

	public class ZoomPageTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 1f;
		private static final float MAX_SCALE = 1.2f;

		@Override
		public void transformPage(View view, float position) {
			// Pages more than one page away from the centre keep their normal size.
			if (position < -1) {
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			} else if (position <= 1) {
				// Within one page of the centre the scale runs linearly from 1.2 at position 0 to
				// 1.0 at plus or minus 1; at 0.5 it is 0.5*0.2+1 = 1.1. Side pages also shift
				// towards the centre by twice the scale, in pixels.
				float scaleFactor = (1 - Math.abs(position))
						* (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
				view.setScaleX(scaleFactor);
				if (position > 0) {
					view.setTranslationX(-scaleFactor * 2);
				} else if (position < 0) {
					view.setTranslationX(scaleFactor * 2);

				}
				view.setScaleY(scaleFactor);
			} else {
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			}

		}

	}

	public class InvalidateOnPageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// zoomContainer stays null until createView has run.
			if (zoomContainer != null) {
				zoomContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

}
