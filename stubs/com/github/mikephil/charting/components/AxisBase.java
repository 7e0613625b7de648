// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): an axis's range,
// labels, line and grid.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float granularity = 1f;
    public boolean granularityEnabled;
    public int labelCount = 6;
    public Float axisMinimum;
    public Float axisMaximum;
    public float axisLineWidth = 1f;
    public int axisLineColor = Color.GRAY;
    public int gridColor = Color.rgb(224, 224, 224);
    public boolean drawGridLines = true;
    public boolean drawGridLinesBehindData = true;
    public boolean drawAxisLine = true;
    public DashPathEffect gridDashPathEffect;
    public ValueFormatter valueFormatter;

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** How many labels the axis shows, between 2 and 25. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        drawGridLinesBehindData = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Grid lines dashed: lineLength drawn, spaceLength left out, starting at phase (all in dp). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** The label of a value: from the value formatter, or the value as a number. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getAxisLabel(value, this);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
