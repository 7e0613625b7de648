// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public XAxisPosition position = XAxisPosition.TOP;
    public boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Keeps the first and last label inside the chart instead of centring them on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
