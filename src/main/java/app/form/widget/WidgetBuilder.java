/*
 * Turns one widget entity into a form view and appends it to a container, choosing the view class
 * from the entity's widget type string. Callers set the read-only and hidden flags with setFlags
 * before calling addWidget, since each branch applies them through ViewStyler while building. Most
 * value-holding widgets are also registered in the shared widgetMap under the entity id, and some
 * write their value into valueMap and hand it to the NavigationBar form saver. A type string that
 * matches no branch adds nothing.
 */
package app.form.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.form.FormItem;
import app.util2.LocationHelper;
import app.util2.NavigationBar;
import app.file.TextUtils2;
import app.util2.ViewStyler;

import java.util.Map;

import org.json.JSONException;

public class WidgetBuilder {

	private Activity activity;
	private WidgetEntity widgetEntity;
	private LinearLayout container;
	private Map valueMap;
	private int viewType;
	private Map<String, FormItem> widgetMap;
	private NavigationBar formSaver;
	private String pageKey;
	private String formId;
	private int style;
    private LocationHelper locationHelper;
	/**
	 * Both default to false and are read only while addWidget builds a view, so changing them
	 * later does not restyle views already added.
	 */
	public  boolean readOnly, hidden;

	public WidgetBuilder(Activity activity, WidgetEntity widgetEntity, int viewType, Map<String, FormItem> widgetMap,
						 LinearLayout container, Map valueMap, NavigationBar formSaver, String pageKey, String formId, int style) {
		super();
		this.activity = activity;
		this.widgetEntity = widgetEntity;
		this.container = container;
		this.valueMap = valueMap;
		this.viewType = viewType;
		this.widgetMap = widgetMap;
		this.formSaver = formSaver;
		this.pageKey = pageKey;
		this.formId = formId;
		this.style = style;
		// Taken from the shared helper instance and used only by automatic location fields that
		// find no coordinates in Global.
		this.locationHelper = LocationHelper.Companion.getInstance();
	}

	/**
	 * getWidget must not return null, since equals is called on it. Radio, SinglePicker, FiveStar,
	 * TextArea and automatic MapLocation views go into the container but not into widgetMap; every
	 * other recognized type is registered under the entity id, replacing any earlier entry with
	 * that id.
	 */
	public void addWidget() throws JSONException {
		String widget = widgetEntity.getWidget();
		if (widget.equals("Radio")) {
			RadioGroupWidget radioGroupWidget = new RadioGroupWidget(activity, widgetEntity, valueMap, formSaver, pageKey);
			// Seeds the value map with the preset choice, so the value is there even if the user
			// never touches the group.
			if (!TextUtils2.isEmpty(widgetEntity.getValue())) {
				valueMap.put(widgetEntity.getId(), widgetEntity.getValue());
			}
			ViewStyler.applyVisibility(readOnly, hidden, radioGroupWidget);
			container.addView(radioGroupWidget);
		} else if (widget.equals("SinglePicker")) {
			SelectFieldWidget singlePickerWidget = new SelectFieldWidget(activity, widgetEntity, viewType, valueMap,
					null, true, formSaver, pageKey, formId, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, singlePickerWidget);
			container.addView(singlePickerWidget);
		} else if (widget.equals("FiveStar")) {
			RatingWidget ratingWidget = new RatingWidget(activity, widgetEntity, valueMap, viewType, style);
			// RatingWidget is not itself a view; createView builds the view that gets styled and
			// added.
			View ratingView = ratingWidget.createView();
			ViewStyler.applyVisibility(readOnly, hidden, ratingView);
			container.addView(ratingView);
		} else if (widget.equals("TextArea")) {
			InputFieldWidget inputFieldWidget = new InputFieldWidget(activity, widgetEntity, valueMap, viewType, pageKey,
					formId);
			ViewStyler.applyVisibility(readOnly, hidden, inputFieldWidget);
			container.addView(inputFieldWidget);
		} else if (widget.equals("Calendar")) {
			DateWidgetView dateTimeView = new DateWidgetView(activity, widgetEntity, viewType, true, valueMap, null,
					formSaver, pageKey, formId, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, dateTimeView);
			container.addView(dateTimeView);
			widgetMap.put(widgetEntity.getId(), dateTimeView);
		} else if (widget.equals("HourMinute")) {
			TimePickerWidget timePickerWidget = new TimePickerWidget(activity, widgetEntity, viewType, true, valueMap,
					formSaver, pageKey, formId, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, timePickerWidget);
			container.addView(timePickerWidget);
			widgetMap.put(widgetEntity.getId(), timePickerWidget);
		} else if (widget.equals("RoomCode")) {
			RoomCodeWidget roomCodeWidget = new RoomCodeWidget(activity, widgetEntity, viewType, true, pageKey, formId,
					valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, roomCodeWidget);
			container.addView(roomCodeWidget);
			widgetMap.put(widgetEntity.getId(), roomCodeWidget);
		} else if (widget.equals("MultiSelect")) {
			MultiSelectWidget multiSelectWidget = new MultiSelectWidget(activity, widgetEntity, viewType, true, pageKey,
					formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, multiSelectWidget);
			container.addView(multiSelectWidget);
			widgetMap.put(widgetEntity.getId(), multiSelectWidget);
		} else if (widget.equals("DepartmentSelect")) {
			DepartmentWidgetView departmentWidgetView = new DepartmentWidgetView(activity, widgetEntity, viewType, true,
					pageKey, formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, departmentWidgetView);
			container.addView(departmentWidgetView);
			widgetMap.put(widgetEntity.getId(), departmentWidgetView);
		} else if (widget.equals("UserSelect")) {
			UserSelectWidget userSelectWidget = new UserSelectWidget(activity, widgetEntity, viewType, true, pageKey,
					formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, userSelectWidget);
			container.addView(userSelectWidget);
			widgetMap.put(widgetEntity.getId(), userSelectWidget);
		} else if (widget.equals("RegionSelect")) {
			AreaSelectWidget areaSelectWidget = new AreaSelectWidget(activity, widgetEntity, viewType, true, pageKey,
					formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, areaSelectWidget);
			container.addView(areaSelectWidget);
			widgetMap.put(widgetEntity.getId(), areaSelectWidget);
		} else if (widget.equals("CommunitySelect")) {
			CommunityWidgetView communityWidgetView = new CommunityWidgetView(activity, widgetEntity, viewType, true,
					pageKey, formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, communityWidgetView);
			container.addView(communityWidgetView);
			widgetMap.put(widgetEntity.getId(), communityWidgetView);
		} else if (widget.equals("SingleSelect")) {
			ActivitySelectWidget activitySelectWidget = new ActivitySelectWidget(activity, widgetEntity, viewType, true,
					pageKey, formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, activitySelectWidget);
			container.addView(activitySelectWidget);
			widgetMap.put(widgetEntity.getId(), activitySelectWidget);
		} else if (widget.equals("MapLocation")) {
			// Automatic mode shows a non-clickable text field holding current coordinates instead
			// of a picker. The text puts latitude first, and the stored value is a JSON string
			// with both coordinates quoted: latitude 30.5 and longitude 120.1 give 30.5:120.1 and
			// {"longitude":"120.1","latitude":"30.5"}.
			if (widgetEntity.is_auto()) {
				TextView item = new FormTextView(activity, widgetEntity, viewType, true, pageKey, formId, valueMap,
						formSaver, style, false);
				// Global coordinates are used only when both are set. Otherwise the helper
				// restarts location and its coordinates are read at once, giving whatever it holds
				// at that moment, and the text keeps its default color.
				if (Global.Longitude != null && Global.Latitude != null) {
					item.setText(Global.Latitude + ":" + Global.Longitude);
					item.setTextColor(activity.getResources().getColor(R.color.main_color));
					valueMap.put(widgetEntity.getId(),
							"{\"longitude\":\"" + Global.Longitude + "\",\"latitude\":\"" + Global.Latitude + "\"}");
					formSaver.setQueryParams(valueMap);
				} else {

                    locationHelper.restartLocation();
					item.setText(locationHelper.getLatitude() + ":" + locationHelper.getLongitude());
					valueMap.put(widgetEntity.getId(), "{\"longitude\":\"" + locationHelper.getLongitude() + "\",\"latitude\":\""
                            + locationHelper.getLatitude() + "\"}");
					formSaver.setQueryParams(valueMap);
				}
				item.setClickable(false);
				ViewStyler.applyVisibility(readOnly, hidden, item);
				container.addView(item);
			} else {
				MapLocationWidget mapLocationWidget = new MapLocationWidget(activity, widgetEntity, viewType, true,
						pageKey, formId, valueMap, formSaver, style, true);
				ViewStyler.applyVisibility(readOnly, hidden, mapLocationWidget);
				container.addView(mapLocationWidget);
				widgetMap.put(widgetEntity.getId(), mapLocationWidget);
			}
		} else if (widget.equals("Bound")) {
			RangeTextView rangeTextView = new RangeTextView(activity, widgetEntity, viewType, true, pageKey, formId,
					valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, rangeTextView);
			container.addView(rangeTextView);
			widgetMap.put(widgetEntity.getId(), rangeTextView);
		} else if (widget.equals("KeywordSelect")) {
			FuzzyQueryWidget fuzzyQueryWidget = new FuzzyQueryWidget(activity, widgetEntity, viewType, true, pageKey,
					formId, valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, fuzzyQueryWidget);
			container.addView(fuzzyQueryWidget);
			widgetMap.put(widgetEntity.getId(), fuzzyQueryWidget);
		} else if (widget.equals("Choose")) {
			ListParamView listParamView = new ListParamView(activity, widgetEntity, viewType, true, pageKey, formId,
					valueMap, formSaver, style, true);
			ViewStyler.applyVisibility(readOnly, hidden, listParamView);
			container.addView(listParamView);
			widgetMap.put(widgetEntity.getId(), listParamView);
		}
	}

	/**
	 * Call this before addWidget, since only views built afterwards pick up the new flags.
	 */
	public void setFlags(boolean readOnly, boolean hidden) {
		this.readOnly = readOnly;
		this.hidden = hidden;
	}

}
