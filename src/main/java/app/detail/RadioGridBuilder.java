/*
 * Builds a grid of image options from detail data. Each cell shows its checked or unchecked image
 * and, when tapped, writes the selection into the shared values map under the detail's id.
 * Single-select mode resets every cell before checking the tapped one. Multi-select mode toggles
 * one cell and stores all checked values joined with ";".
 */
package app.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.RadioDataEntity;
import com.dalmevio.mse.view.PositionImageview;

import ui.dimension.DimensionKt;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class RadioGridBuilder {

	private Activity activity;
	private DetailDataEntity detailData;
	private Map values;
	/**
	 * Starts from each item's isChecked flag; in single-select mode each click replaces it with a
	 * fresh list.
	 */
	public List<Boolean> checkedStates;
	/**
	 * Serves as the build loop's index, so it equals the item count once buildGridView returns.
	 */
	public int currentIndex;

	public RadioGridBuilder(Activity activity, DetailDataEntity detailData, Map values) {
		this.activity = activity;
		this.detailData = detailData;
		this.values = values;
	}

	public View buildGridView() {
		final GridLayout layout = new GridLayout(activity);
		layout.setColumnCount(detailData.getNum());
		// Each cell gets an equal share of the screen width minus 5 px, e.g. 1080 / 3 - 5 = 355 px
		// for three columns; cell height is the detail height in dp.
		int itemWidth = activity.getResources().getDisplayMetrics().widthPixels / detailData.getNum() - 5;
		final List<RadioDataEntity> radios = detailData.getDetailImageRadio();
		checkedStates = new ArrayList<>();
		for (int i = 0; i < radios.size(); i++) {
			checkedStates.add(radios.get(i).isChecked());
		}
		for (currentIndex = 0; currentIndex < radios.size(); currentIndex++) {
			PositionImageview imageView = new PositionImageview(activity, currentIndex);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
			params.height = DimensionKt.dpToPx(activity, detailData.getHeight());
			params.width = itemWidth;
			imageView.setLayoutParams(params);
			if (detailData.is_mul()) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles this item's state, then shows checked_url when it becomes
						// checked and img_url otherwise.
						if (checkedStates.get(((int) imageView.getTag())) == true) {
							checkedStates.set(imageView.getPosition(), false);
							Glide.with(activity).load(radios.get(imageView.getPosition()).getImg_url()).into(imageView);
						} else {
							checkedStates.set(imageView.getPosition(), true);
							Glide.with(activity).load(radios.get(imageView.getPosition()).getChecked_url()).into(imageView);
						}
						// join the values of all checked items with ';'
						String value = "";
						// For values a, b and c with the first and third checked, the stored value
						// is "a;c"; with nothing checked it is "".
						for (int i = 0; i < radios.size(); i++) {
							if (checkedStates.get(i) == true) {
								if (value.equals("")) {
									value = radios.get(i).getValue();
								} else {
									value += ";" + radios.get(i).getValue();
								}
							}
						}
						values.put(detailData.getId(), value);
					}
				});
			} else {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Every child is reset to unchecked and reloaded with its img_url before
						// the tapped item is marked, so only the tapped item stays checked and
						// only its value is stored.
						checkedStates = new ArrayList<>();
						for (int i = 0; i < radios.size(); i++) {
							checkedStates.add(i, false);
							ImageView child = ((ImageView) layout.getChildAt(i));
							Glide.with(activity).load(radios.get(i).getImg_url()).into(child);
						}
						checkedStates.set(imageView.getPosition(), true);
						Glide.with(activity).load(radios.get(imageView.getPosition()).getChecked_url()).into(imageView);
						values.put(detailData.getId(), radios.get(imageView.getPosition()).getValue());
					}
				});
			}
			// Initial images follow the isChecked states; nothing is written to values until a
			// click.
			if (checkedStates.get(currentIndex) == true) {
				Glide.with(activity).load(radios.get(currentIndex).getChecked_url()).into(imageView);
			} else {
				Glide.with(activity).load(radios.get(currentIndex).getImg_url()).into(imageView);
			}
			layout.addView(imageView);
		}
		return layout;
	}
}
