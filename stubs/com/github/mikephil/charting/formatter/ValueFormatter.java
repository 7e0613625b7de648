// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): turns axis
// values into label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    /** Whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
