/*
 * Opens an hour-and-minute picker for a TimePickerWidget and hands its result to a
 * TimePickerCallback, which reads the widget, values map, entity and data store held here.
 */
package app.form.widget;

import android.app.Activity;
import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.DatePickerUtil;
import app.util2.NavigationBar;

import java.util.Map;

public class TimePickerClickListener
        implements View.OnClickListener {
    public final TimePickerWidget widget;
    public final Activity activity;
    public final Map values;
    public final WidgetEntity entity;
    public final NavigationBar dataStore;

    public TimePickerClickListener(TimePickerWidget widget, Activity activity, Map values, WidgetEntity entity, NavigationBar dataStore) {
        this.widget = widget;
        this.activity = activity;
        this.values = values;
        this.entity = entity;
        this.dataStore = dataStore;
    }

    @Override
    public void onClick(View v) {
        // HH:mm is the 24-hour pattern passed along with Type.HOURS_MINS, so half past two in the
        // afternoon reads 14:30.
        DatePickerUtil.showTimePicker(
                this.activity,
                com.jzxiang.pickerview.data.Type.HOURS_MINS,
                "HH:mm",
                new TimePickerCallback(this)
        );
    }
}
