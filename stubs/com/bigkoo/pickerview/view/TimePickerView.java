// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): wheels for the
// shown fields of a date and time; submit reports the date picked, kept within the range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar picked;
    private int firstYear;

    public TimePickerView(Context context, PickerOptions options) {
        super(context, options);
    }

    @Override
    void addColumns(LinearLayout row) {
        picked = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            String label = options.labels != null ? options.labels[i] : null;
            int field = FIELDS[i];
            int from = i == 0 ? firstYear : (i == 1 || i == 2) ? 1 : 0;
            int to = i == 0 ? lastYear : i == 1 ? 12 : i == 2 ? picked.getActualMaximum(field) : i == 3 ? 23 : 59;
            int current = picked.get(field) + (i == 1 ? 1 : 0);
            wheels[i] = addWheel(row, numbers(from, to), current - from, label);
            final int index = i;
            wheels[i].setOnValueChangedListener((w, oldValue, newValue) -> onWheelChanged(index, newValue));
        }
    }

    private static String[] numbers(int from, int to) {
        String[] values = new String[Math.max(to - from + 1, 0)];
        for (int v = from; v <= to; v++) values[v - from] = v < 10 ? "0" + v : String.valueOf(v);
        return values;
    }

    private void onWheelChanged(int index, int wheelValue) {
        int value = index == 0 ? firstYear + wheelValue : index == 1 || index == 2 ? wheelValue + 1 : wheelValue;
        if (index == 1 || index == 2) {
            picked.set(Calendar.DAY_OF_MONTH, index == 2 ? value : 1);
            if (index == 1) picked.set(Calendar.MONTH, value - 1);
        } else {
            if (index == 0) picked.set(Calendar.DAY_OF_MONTH, 1);
            picked.set(FIELDS[index], value);
        }
        if (index <= 1) {
            // The month or year changed: the day wheel gets that month's length.
            NumberPicker days = wheels[2];
            int day = days == null ? 1 : Math.min(days.getValue() + 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
            picked.set(Calendar.DAY_OF_MONTH, day);
            if (days != null) {
                setValues(days, numbers(1, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                days.setValue(day - 1);
            }
        }
    }

    @Override
    void onSubmit() {
        Calendar result = (Calendar) picked.clone();
        if (options.startDate != null && result.before(options.startDate)) result = (Calendar) options.startDate.clone();
        if (options.endDate != null && result.after(options.endDate)) result = (Calendar) options.endDate.clone();
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(result.getTime(), null);
    }
}
