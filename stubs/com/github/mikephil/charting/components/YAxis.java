// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    /** Room above the highest value, in percent of the range, when no maximum is set. */
    public float spaceTop = 10f;
    public boolean drawZeroLine;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }
}
