// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): up to five
// independent columns of choices; submit reports the index picked in each.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<List<T>> columns = new ArrayList<>();
    private final NumberPicker[] wheels = new NumberPicker[5];

    public OptionsPickerView(Context context, PickerOptions options) {
        super(context, options);
    }

    /** One column of choices. */
    public void setPicker(List<T> options1Items) {
        columns = new ArrayList<>();
        columns.add(options1Items);
    }

    /** Five columns that don't depend on one another; a null or empty one is left out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items,
                           List<T> options4Items, List<T> options5Items) {
        columns = new ArrayList<>(Arrays.asList(options1Items, options2Items, options3Items, options4Items, options5Items));
    }

    @Override
    void addColumns(LinearLayout row) {
        for (int i = 0; i < columns.size(); i++) {
            List<T> items = columns.get(i);
            if (items == null || items.isEmpty()) continue;
            String[] values = new String[items.size()];
            for (int j = 0; j < values.length; j++) values[j] = String.valueOf(items.get(j));
            String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
            wheels[i] = addWheel(row, values, options.selectOptions[i], label);
            wheels[i].setOnValueChangedListener((wheel, oldValue, newValue) -> onChanged());
        }
    }

    private void onChanged() {
        if (options.optionsSelectChangeListener == null) return;
        int[] shown = new int[5];
        for (int i = 0; i < 5; i++) shown[i] = wheels[i] == null ? 0 : wheels[i].getValue();
        options.optionsSelectChangeListener.onOptionsSelectChanged(shown[0], shown[1], shown[2], shown[3], shown[4]);
    }

    @Override
    void onSubmit() {
        int[] picked = new int[5];
        for (int i = 0; i < 5; i++) picked[i] = wheels[i] == null ? 0 : wheels[i].getValue();
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(picked[0], picked[1], picked[2], picked[3], picked[4], null);
        }
    }
}
