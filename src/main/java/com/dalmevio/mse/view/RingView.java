/*
 * Draws a ring chart once start has checked its data. setColors and setValues only store the
 * arrays; start checks that they pair up one to one and sum above zero, then onDraw lays each
 * value's arc clockwise from the top. The arrays are held by reference, so changes made to them
 * after start reach the next drawing without another check.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.main.common.chart.RingException;

/**
 * A ring chart: each value takes its share of the circle in the colour at the same position.
 */
public class RingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] colors = new int[0];
    private int[] values = new int[0];
    /**
     * Set only by start; until then onDraw draws nothing.
     */
    private boolean started;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    /** Shows the ring; the values need one colour each and a positive sum. */
    public void start() throws RingException {
        if (values.length == 0 || values.length != colors.length) {
            throw new RingException("each value needs one colour");
        }
        if (sum() <= 0) {
            throw new RingException("the values add up to nothing");
        }
        started = true;
        invalidate();
    }

    private int sum() {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // The stroke is a sixth of the shorter side, and the arc box is inset by a full stroke
        // width; e.g. a 300x300 view gives a stroke of 50 and a box from 50 to 250.
        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // -90 degrees is twelve o'clock in Canvas angles, which grow clockwise.
        float angle = -90;
        int sum = sum();
        for (int i = 0; i < values.length; i++) {
            // Each sweep is the value's share of 360; values 1, 1 and 2 give 90, 90 and 180, which
            // together make the full circle.
            float sweep = 360f * values[i] / sum;
            paint.setColor(colors[i]);
            canvas.drawArc(bounds, angle, sweep, false, paint);
            angle += sweep;
        }
    }
}
