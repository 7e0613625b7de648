// Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components): a layout drawn
// at the selected value, moved by its offset and kept inside the chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {
    private View chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The chart the marker is drawn on, so it can be kept inside it. */
    public void setChartView(View chart) {
        chartView = chart;
    }

    /** The offset of the marker's top left from the value's point. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }

    /** The offset, changed where the marker would leave the chart. */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        MPPointF result = new MPPointF(offset.x, offset.y);
        if (chartView != null) {
            if (posX + result.x < 0) result.x = -posX;
            else if (posX + getWidth() + result.x > chartView.getWidth()) result.x = chartView.getWidth() - posX - getWidth();
            if (posY + result.y < 0) result.y = -posY;
            else if (posY + getHeight() + result.y > chartView.getHeight()) result.y = chartView.getHeight() - posY - getHeight();
        }
        return result;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
