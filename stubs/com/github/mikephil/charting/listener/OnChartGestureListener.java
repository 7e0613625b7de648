// Stand-in for MPAndroidChart's OnChartGestureListener (com.github.mikephil.charting.listener): the
// type of a chart's gesture listener; the app sets none, so it names no callback.
package com.github.mikephil.charting.listener;

public interface OnChartGestureListener {
}
