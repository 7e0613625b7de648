/*
 * A TextView that paints its text centred inside a disc with a ring-coloured rim, and enlarges its
 * own measured size to make room for the circle. onMeasure derives the centre, radius and view
 * width that onDraw later reads, so drawing relies on a completed measure pass. The rim comes from
 * two stacked circles: a full-radius circle in the line colour, then a circle gap pixels smaller
 * in the fill colour, which leaves a band gap pixels wide. setNeedGap(false) drops the first
 * circle, and the colour and gap setters change paints or fields and request a redraw.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.dimension.DimensionKt;

public class CircleMapTagView extends TextView {

    private String text;
    public float centerX;
    public float centerY;
    public float radius;
    private int viewWidth;
    private Paint linePaint;
    private Paint fillPaint;
    private int viewHeight;
    private RectF bounds;
    private RectF innerBounds;
    private int defaultLineColor = Color.parseColor("#4a4a4a");
    private int defaultCircleColor = Color.parseColor("#fafafa");

    private int strokeWidth = 8;

    private boolean needGap = true;
    private int gap = 5;

    private int extraPadding = 20;


    public CircleMapTagView(Context context) {
        this(context, null);
    }

    public CircleMapTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMapTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    private void initPaints() {


        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(defaultLineColor);
        linePaint.setDither(true);
        linePaint.setTextSize(16f);

        fillPaint = new Paint();
        fillPaint.setColor(defaultCircleColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        bounds = new RectF();
        innerBounds = new RectF();
        setGravity(Gravity.CENTER );

    }

    /**
     * Copies the view's current text size into linePaint first, so the width matches what onDraw
     * would draw for the same string.
     */
    public float measureTextWidth(String text) {
        linePaint.setTextSize(getTextSize());
        float textWidth = linePaint.measureText(text);
        return textWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // super.onDraw is not called, so the TextView's own rendering is replaced and only these
        // circles and this text appear.
        text = getText().toString();


        if (needGap) {
            // linePaint keeps the default fill style, so this paints a solid disc; only its rim
            // stays visible once the smaller fill circle covers the middle.
            canvas.drawCircle(centerX, centerY, radius, linePaint);
        }


        canvas.drawCircle(centerX, centerY, radius - gap, fillPaint);


        linePaint.setTextSize(getTextSize());
        Paint.FontMetrics fontMetrics = linePaint.getFontMetrics();
        // This baseline centres the text box vertically. Example: with ascent -40 and descent 10
        // at height 200, sy = 100 - 10 + 25 = 115, so the glyphs span 75 to 125.
        float sy = getMeasuredHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
        // Horizontal centring uses viewWidth from the last measure pass, not the current width.
        float sx = (viewWidth - linePaint.measureText(text)) / 2;


        canvas.drawText(text, sx, sy, linePaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        int forMeasureWidth = getMeasuredWidth();
        int forMeasureHeight = getMeasuredHeight();
        // The measured size is the size TextView measured plus extraPadding, gap and 70 dp, kept
        // within what the parent's specs allow.
        int width = forMeasureWidth + extraPadding + gap + DimensionKt.dpToPx(getContext(), 70.0F);
        int height = forMeasureHeight + extraPadding + gap + DimensionKt.dpToPx(getContext(), 70.0F);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));


        // The centre is half the resolved size using integer division, and the radius is the
        // smaller half so the circle fits a non-square view. For example, 300 by 200 gives centre
        // (150, 100) and radius 100.
        centerX = this.getMeasuredWidth() / 2;
        centerY = this.getMeasuredHeight() / 2;

        radius = centerX < centerY ? centerX : centerY;

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;

        // innerBounds is the outer rectangle inset by gap on every side.
        innerBounds.left = gap;
        innerBounds.top = gap;
        innerBounds.right = viewWidth - gap;
        innerBounds.bottom = viewHeight - gap;
    }


    /**
     * Public API
     */

    public void setCircleColor(int circleColor) {
        this.fillPaint.setColor(circleColor);
        invalidate();
    }

    /**
     * Sets the gap field used by onDraw and onMeasure, and innerBounds with it.
     */
    public void setGap(int gap) {
        this.gap = gap;
        this.innerBounds.left = this.innerBounds.top = gap;
        this.innerBounds.right = this.viewWidth - gap;
        this.innerBounds.bottom = this.viewHeight - gap;
        this.invalidate();
    }

    public void setLineColor(int lineColor) {
        this.linePaint.setColor(lineColor);
        invalidate();
    }


    /**
     * With needGap false only the fill circle is drawn, so no rim in the line colour shows.
     */
    public void setNeedGap(boolean needGap) {
        this.needGap = needGap;
        invalidate();
        new LinearLayout.LayoutParams(10, 10);
    }


}
