// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the chart's
// description text, empty here, so the chart draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
