/*
 * Backs a list of string items from which the user picks one item (single choice) or several
 * (checkboxes). Selection is held in two forms: selectedValues, parsed once from the constructor's
 * string, and the position-to-boolean map states, which checkbox toggles update. Items that look
 * like JSON objects show their "text" field and other items show as they are. In single-choice
 * mode the checkbox is hidden and the item equal to the first selected value gets a different
 * color. In multi-choice mode both the row and the checkbox toggle states.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taizou.yfsaas.R;

import app.file.TextUtils2;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private boolean singleChoice;
	private String selectedValue = "";
	/**
	 * Null when the constructor's value was empty, and again after clearSelection; it is matched
	 * against items by exact string equality.
	 */
	private String[] selectedValues;
	/**
	 * Static and replaced by each constructor, so getCheckStates returns the newest adapter's map;
	 * each adapter reads and writes its own map in states, which getCheckStatesMap returns. Keys are
	 * positions, not item values.
	 */
	private static HashMap<Integer, Boolean> checkStates;
	private HashMap<Integer, Boolean> states;

	public SelectAdapter(Context context, List<String> items, boolean singleChoice, String selectedValue) {
		this.context = context;
		this.items = items;
		this.singleChoice = singleChoice;
		states = new HashMap<Integer, Boolean>();
		checkStates = states;
		if (!TextUtils2.isEmpty(selectedValue)) {
			if (singleChoice) {
				this.selectedValue = selectedValue;
				selectedValues = new String[1];
				selectedValues[0] = selectedValue;
			} else {
				// multi-choice values are ";"-separated with a trailing separator
				this.selectedValue = selectedValue.substring(0, selectedValue.length() - 1);
				selectedValues = this.selectedValue.split(";");
			}
		} else {
			selectedValues = null;
			initCheckStates();
		}
		// Multi-choice needs an entry for every position, because getView unboxes
		// states.get(position) into setChecked. When selectedValue was empty, initCheckStates
		// already ran, and this second run gives the same map.
		if (!singleChoice) {
			initCheckStates();
		}
	}

	/**
	 * Returns a raw map: the one from the most recently built adapter, or whatever setCheckStates
	 * last stored.
	 */
	public static HashMap getCheckStates() {
		return checkStates;
	}

	public HashMap<Integer, Boolean> getCheckStatesMap() {
		return states;
	}

	/**
	 * Sets every position to false, then to true where the item equals any selected value, so
	 * duplicates all get checked. Example: items ["a","b","c"] with selectedValues ["b"] give
	 * {0:false, 1:true, 2:false}. With null or empty items the map is left as it is.
	 */
	private void initCheckStates() {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				states.put(i, false);
				if (selectedValues != null && selectedValues.length > 0) {
					for (int j = 0; j < selectedValues.length; j++) {
						if (selectedValues[j].equals(items.get(i))) {
							states.put(i, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces only the static reference; no adapter's own states map changes.
	 */
	public static void setCheckStates(HashMap<Integer, Boolean> checkStates) {
		SelectAdapter.checkStates = checkStates;
	}

	/**
	 * Unchecks every position and drops selectedValues, so the single-choice highlight and the
	 * marking of new rows in getView both stop. With null or empty items nothing happens, not even
	 * a redraw.
	 */
	public void clearSelection() {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				states.put(i, false);
			}
			selectedValues = null;
			notifyDataSetChanged();
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Only freshly inflated rows mark matching positions as checked here; recycled rows
			// skip this. The setCheckStates call passes the static map back to itself, so it
			// changes nothing.
			if (selectedValues != null && selectedValues.length > 0) {
				for (int j = 0; j < selectedValues.length; j++) {
					if (selectedValues[j].equals(items.get(position))) {
						states.put(position, true);
						SelectAdapter.setCheckStates(checkStates);
					}
				}
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When parsing fails, the stack trace is printed and the row keeps whatever text it showed
		// before. A missing "text" key shows an empty string.
		if (items.get(position).startsWith("{") && items.get(position).endsWith("}")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(items.get(position));
				holder.tvText.setText(jsonObject.optString("text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			holder.tvText.setText(items.get(position));
		}
		// Reset on every bind because rows are recycled; otherwise a highlighted color would stay
		// on other positions.
		holder.tvText.setTextColor(context.getResources().getColor(R.color.font_text));
		if (singleChoice) {
			holder.cbText.setVisibility(View.GONE);
			// Only the first selected value is compared, which matches the one-element array built
			// for single choice.
			if (selectedValues != null && selectedValues[0].equals(items.get(position))) {
				holder.tvText.setTextColor(context.getResources().getColor(R.color.lineColor));
			}
		} else {
			// A new listener is set before setChecked below, so a recycled row's old listener,
			// which holds an old position, is not fired. The new one writes the same value back
			// for this position. Its setCheckStates calls reassign the static map to itself, so
			// only states.put has an effect.
			holder.cbText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						states.put(position, true);
						SelectAdapter.setCheckStates(getCheckStates());
					} else {
						states.put(position, false);
						SelectAdapter.setCheckStates(getCheckStates());
					}
				}
			});
			final ViewHolder finalHolder = holder;
			// Clicking anywhere on the row flips the checkbox, which fires the listener above to
			// update states.
			finalHolder.llText.setOnClickListener((v) -> {

				if (finalHolder.cbText.isChecked()) {
					finalHolder.cbText.setChecked(false);
				} else {
					finalHolder.cbText.setChecked(true);
				}
			});
			holder.cbText.setChecked(states.get(position));
		}
		return convertView;
	}

	public static class ViewHolder {
		@InjectView(R.id.cb_text)
		public CheckBox cbText;
		@InjectView(R.id.tv_text)
		public TextView tvText;
		@InjectView(R.id.ll_text)
		public LinearLayout llText;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
