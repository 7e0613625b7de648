// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the row naming the
// chart's data sets by colour.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
