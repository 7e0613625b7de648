// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): draws the line data
// it is given on a Canvas, with its axes, grid, labels, legend, the selected value's highlight and
// marker; a touch selects the nearest value and tells the listener. It does not zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the given line data on a Canvas. onDraw and each touch first run computeRanges and then
 * layoutContent, because toPixelX, toPixelY and the touch mapping all read the range fields and
 * the content rectangle that those two calls set. The y range comes from the left axis alone. The
 * drawing order is grid behind the data, then the lines, grid in front, axes, highlight and
 * legend.
 */
public class LineChart extends View {
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);
    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    /** Kept as set; this stand-in shows the whole range and never zooms. */
    private boolean scaleEnabled = true, pinchZoom;
    private String noDataText = "No chart data available.";
    private float extraLeft, extraRight, extraBottom;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private IMarker marker;
    private Highlight highlighted;
    private final RectF content = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    /** Drops the data and the selection; the no-data text shows. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** With dragging on, the selection follows the finger. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** In dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    /** In dp. */
    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    /** In dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
        if (marker instanceof MarkerView) ((MarkerView) marker).setChartView(this);
    }

    /** Selects the value (null: none) without telling the listener. */
    public void highlightValue(Highlight h) {
        highlighted = h;
        invalidate();
    }

    /** Selects the first of the values (null or empty: none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlightValue(highs == null || highs.length == 0 ? null : highs[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return true;
        if (action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && dragEnabled)) {
            Highlight h = highlightAt(event.getX(), event.getY());
            boolean tap = action == MotionEvent.ACTION_UP;
            if (h == null || (tap && h.equalTo(highlighted))) {
                if (tap || highlighted != null) {
                    highlighted = null;
                    if (selectionListener != null) selectionListener.onNothingSelected();
                }
            } else if (!h.equalTo(highlighted)) {
                highlighted = h;
                if (selectionListener != null) selectionListener.onValueSelected(entryFor(h), h);
            }
            invalidate();
            if (tap) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The value nearest to the touch: closest in x, then closest on screen among the lines. */
    private Highlight highlightAt(float px, float py) {
        computeRanges();
        layoutContent();
        float x = xMin + (px - content.left) / content.width() * (xMax - xMin);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            Entry nearest = set.getEntryForIndex(0);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
            float distance = Math.abs(toPixelY(nearest.getY()) - py);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(nearest.getX(), nearest.getY(), s);
            }
        }
        return best;
    }

    private Entry entryFor(Highlight h) {
        ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void computeRanges() {
        xMin = xAxis.axisMinimum != null ? xAxis.axisMinimum : data.getXMin();
        xMax = xAxis.axisMaximum != null ? xAxis.axisMaximum : data.getXMax();
        if (xMax <= xMin) xMax = xMin + 1;
        float range = Math.abs(data.getYMax() - data.getYMin());
        if (range == 0) range = Math.abs(data.getYMax()) > 0 ? Math.abs(data.getYMax()) : 1;
        yMin = axisLeft.axisMinimum != null ? axisLeft.axisMinimum : data.getYMin() - range * 0.1f;
        yMax = axisLeft.axisMaximum != null ? axisLeft.axisMaximum : data.getYMax() + range * axisLeft.spaceTop / 100f;
        if (yMax <= yMin) yMax = yMin + 1;
    }

    /** Label values: a rounded step of about range/labelCount, no finer than the granularity. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        double interval = (max - min) / axis.labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        interval = Math.ceil(interval / magnitude) * magnitude;
        if (axis.granularityEnabled) interval = Math.max(interval, axis.granularity);
        List<Float> values = new ArrayList<>();
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-6; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private void useTextOf(AxisBase axis) {
        text.setColor(axis.getTextColor());
        text.setTextSize(dp(axis.getTextSize()));
        text.setTypeface(axis.getTypeface());
    }

    private boolean showsLegend() {
        if (!legend.isEnabled()) return false;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) return true;
        }
        return false;
    }

    private void layoutContent() {
        float labelWidth = 0;
        if (axisLeft.isEnabled() && axisLeft.position == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            useTextOf(axisLeft);
            for (float v : labelValues(axisLeft, yMin, yMax)) labelWidth = Math.max(labelWidth, text.measureText(axisLeft.getFormattedLabel(v)));
            labelWidth += dp(4);
        }
        useTextOf(xAxis);
        float xLabelHeight = xAxis.isEnabled() ? text.getTextSize() + dp(4) : 0;
        float legendHeight = showsLegend() ? dp(legend.getTextSize()) + dp(6) : 0;
        boolean bottom = xAxis.position == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + dp(extraLeft) + labelWidth + dp(2),
                getPaddingTop() + (bottom ? dp(8) : xLabelHeight + dp(2)),
                getWidth() - getPaddingRight() - dp(extraRight) - dp(2),
                getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight - (bottom ? xLabelHeight : dp(2)));
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            text.setColor(Color.rgb(247, 189, 51));
            text.setTextSize(dp(12));
            text.setTypeface(null);
            text.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, text);
            text.setTextAlign(Paint.Align.LEFT);
            return;
        }
        computeRanges();
        layoutContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (xAxis.drawGridLinesBehindData) drawXGrid(canvas);
        if (axisLeft.drawGridLinesBehindData) drawYGrid(canvas);
        for (ILineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        if (!xAxis.drawGridLinesBehindData) drawXGrid(canvas);
        if (!axisLeft.drawGridLinesBehindData) drawYGrid(canvas);
        drawAxes(canvas);
        drawHighlight(canvas);
        if (showsLegend()) drawLegend(canvas);
    }

    private void gridPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.gridColor);
        paint.setStrokeWidth(dp(1));
        paint.setPathEffect(axis.gridDashPathEffect);
    }

    private void drawXGrid(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.drawGridLines) return;
        gridPaint(xAxis);
        for (float v : labelValues(xAxis, xMin, xMax)) {
            float x = toPixelX(v);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setPathEffect(null);
    }

    private void drawYGrid(Canvas canvas) {
        if (!axisLeft.isEnabled() || !axisLeft.drawGridLines) return;
        gridPaint(axisLeft);
        for (float v : labelValues(axisLeft, yMin, yMax)) {
            float y = toPixelY(v);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        paint.setPathEffect(null);
        if (axisLeft.drawZeroLine && yMin <= 0 && yMax >= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, toPixelY(0), content.right, toPixelY(0), paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
            else line.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
        }
        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            Path area = new Path(line);
            area.lineTo(toPixelX(set.getEntryForIndex(count - 1).getX()), content.bottom);
            area.lineTo(toPixelX(set.getEntryForIndex(0).getX()), content.bottom);
            area.close();
            int save = canvas.save();
            canvas.clipPath(area);
            fill.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            fill.draw(canvas);
            canvas.restoreToCount(save);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, paint);
        text.setColor(set.getColor());
        text.setTextSize(dp(9));
        text.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getX()), y = toPixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(4), paint);
            }
            // Value labels are formatted with the x axis's formatter, whereas MPAndroidChart
            // formats them with the data set's own value formatter.
            if (set.isDrawValuesEnabled()) canvas.drawText(xAxis.getFormattedLabel(e.getY()), x, y - dp(6), text);
            Drawable icon = e.getIcon();
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(8);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(8);
                icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w - w / 2, (int) y + h - h / 2);
                icon.draw(canvas);
            }
        }
        text.setTextAlign(Paint.Align.LEFT);
    }

    private void drawAxes(Canvas canvas) {
        boolean bottom = xAxis.position == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        if (xAxis.isEnabled()) {
            if (xAxis.drawAxisLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.axisLineColor);
                paint.setStrokeWidth(dp(xAxis.axisLineWidth));
                canvas.drawLine(content.left, axisY, content.right, axisY, paint);
            }
            useTextOf(xAxis);
            float baseline = bottom ? content.bottom + dp(4) + text.getTextSize() : content.top - dp(4);
            for (float v : labelValues(xAxis, xMin, xMax)) {
                String label = xAxis.getFormattedLabel(v);
                float w = text.measureText(label);
                float left = toPixelX(v) - w / 2;
                if (xAxis.avoidFirstLastClipping) left = Math.max(0, Math.min(getWidth() - w, left));
                canvas.drawText(label, left, baseline, text);
            }
        }
        if (axisLeft.isEnabled()) {
            if (axisLeft.drawAxisLine) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.axisLineColor);
                paint.setStrokeWidth(dp(axisLeft.axisLineWidth));
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
            useTextOf(axisLeft);
            boolean outside = axisLeft.position == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            text.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = outside ? content.left - dp(4) : content.left + dp(4);
            for (float v : labelValues(axisLeft, yMin, yMax)) {
                canvas.drawText(axisLeft.getFormattedLabel(v), x, toPixelY(v) + text.getTextSize() / 3, text);
            }
            text.setTextAlign(Paint.Align.LEFT);
        }
        // Only the right axis's line is drawn here, and its minimum and maximum are never read.
        // MPAndroidChart also draws the right axis's labels while that axis is enabled.
        if (axisRight.isEnabled() && axisRight.drawAxisLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisRight.axisLineColor);
            paint.setStrokeWidth(dp(axisRight.axisLineWidth));
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlighted == null) return;
        ILineDataSet set = data.getDataSetByIndex(highlighted.getDataSetIndex());
        Entry e = entryFor(highlighted);
        if (set == null || e == null || !set.isHighlightEnabled()) return;
        float x = toPixelX(e.getX()), y = toPixelY(e.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(HIGHLIGHT_COLOR);
        paint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, y, content.right, y, paint);
        if (marker != null) {
            marker.refreshContent(e, highlighted);
            marker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas) {
        text.setColor(legend.getTextColor());
        text.setTextSize(dp(legend.getTextSize()));
        text.setTypeface(legend.getTypeface());
        float x = content.left, baseline = getHeight() - getPaddingBottom() - dp(3);
        float box = text.getTextSize() * 0.8f;
        paint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + dp(4);
            canvas.drawText(set.getLabel(), x, baseline, text);
            x += text.measureText(set.getLabel()) + dp(10);
        }
    }
}
