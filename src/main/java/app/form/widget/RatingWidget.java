/*
 * Wraps a star rating bar in a horizontal layout for a form field and records the rating in the
 * shared values map. createView must be called to build the view. It inflates the rating bar
 * layout and applies the entity's stored value as the starting rating. From then on, each change
 * is written under the entity id as a whole-star string. The static getters give the listener
 * access to the widget's entity and map.
 */
package app.form.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.Map;

public class RatingWidget {
	private Activity activity;
	private WidgetEntity entity;
	private Map values;
	private RatingBar ratingBar;
	private int width, height;
	
	public RatingWidget(Activity activity, WidgetEntity entity, Map values, int width, int height) {
		this.activity = activity;
		this.entity = entity;
		this.values = values;
		this.width = width;
		this.height = height;
	}
	
	public static WidgetEntity getEntity(RatingWidget widget) {
		return widget.entity;
	}
	
	public static Map getValues(RatingWidget widget) {
		return widget.values;
	}
	
	public View createView() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		param.width = this.width;
		// The width is taken in pixels, while the height is given in dp and converted by dpToPx.
		param.height = DimensionKt.dpToPx(this.activity, this.height);
		layout.setLayoutParams(param);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.removeAllViews();
		View ratingView = LayoutInflater.from(this.activity).inflate(R.layout.layout_ratingbar, null);
		ratingBar = (RatingBar)ratingView.findViewById(R.id.ratingbar);
		String val = entity.getValue();
		if (!TextUtils2.isEmpty(val)) {//设置评级的默认值
			// The stored value must be a whole-number string such as "4"; Integer.parseInt throws
			// on "3.5". The listener is attached only afterwards, so this does not write to the
			// map, and an unchanged rating has no map entry.
			ratingBar.setRating(Integer.parseInt(val));
		}
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				// The cast truncates, so a rating of 3.5 is stored as "3".
				int stars = (int) rating;
				RatingWidget.getValues(RatingWidget.this).put(RatingWidget.getEntity(RatingWidget.this).getId(), stars+"" );
			}
		});
		layout.addView(ratingView);
		return layout;
	}
}
