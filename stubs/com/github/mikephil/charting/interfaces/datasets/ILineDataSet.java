// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): a
// line's entries and how it is drawn.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    boolean isHorizontalHighlightIndicatorEnabled();
}
