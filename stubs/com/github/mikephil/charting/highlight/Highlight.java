// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): a selected value,
// by its x and y and the index of its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.x == x && h.y == y && h.dataSetIndex == dataSetIndex;
    }
}
