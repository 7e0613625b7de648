/*
 * Draws a TextView's text centred on a disc, with an optional ring around it. onMeasure grows the
 * TextView's own size by extraSize, gap and 10 dp on each axis, then stores the centre, the radius
 * and the view size that onDraw uses. onDraw paints a full-radius disc with strokePaint, whose
 * default style is fill, then a disc smaller by gap with fillPaint, so a ring gap pixels wide
 * shows. It then draws the text with strokePaint, so the line colour is also the text colour.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.dimension.DimensionKt;

/**
 * 地图标志
 */
public class MapTagView extends TextView {

    public float centerX;
    public float centerY;
    public float radius;
    /**
     * Paints both the ring and the text; its text size is reset from getTextSize before each use.
     */
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF boundsRect;
    private RectF innerRect;
    private int strokeColor = Color.parseColor("#4a4a4a");
    private int fillColor = Color.parseColor("#fafafa");
    private int strokeWidth = 8;
    private int viewWidth;
    private int viewHeight;
    private String text;
    private boolean needGap = true;
    /**
     * Width of the ring and the inset of the inner disc.
     */
    private int gap = 5;
    private int extraSize = 20;

    public MapTagView(Context context) {
        this(context, null);
    }

    public MapTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setDither(true);
        strokePaint.setTextSize(16);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        boundsRect = new RectF();
        innerRect = new RectF();
    }

    /**
     * Sets the shared paint's text size as a side effect, the same way onDraw does.
     */
    public float measureText(String text) {
        strokePaint.setTextSize(getTextSize());
        return strokePaint.measureText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text drawing does not run; this method
        // draws the text itself.
        text = getText().toString();
        if (needGap) {
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
        canvas.drawCircle(centerX, centerY, radius - gap, fillPaint);
        strokePaint.setTextSize(getTextSize());
        Paint.FontMetrics fontMetrics = strokePaint.getFontMetrics();
        // Centres the glyph box vertically: height 100, ascent -30 and descent 10 give 50 - 10 +
        // 20 = 60.
        float baseline = (getMeasuredHeight() / 2) - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;

        float textMeasuredWidth = strokePaint.measureText(text);
        float x = (viewWidth - textMeasuredWidth) / 2;
        canvas.drawText(text, x, baseline, strokePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = getMeasuredWidth();
        int heightSpecSize = getMeasuredHeight();
        // For a 40x20 text size, 20 + 5 + 10 dp (30 px at density 3) gives 95x75, which
        // resolveSize then fits to the parent's limits.
        widthSpecSize += extraSize + gap + DimensionKt.dpToPx(getContext(), 10.0F);
        heightSpecSize += extraSize + gap + DimensionKt.dpToPx(getContext(), 10.0F);
        setMeasuredDimension(resolveSize(widthSpecSize, widthMeasureSpec), resolveSize(heightSpecSize, heightMeasureSpec));
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The smaller half side keeps the circle inside the view when it is not square.
        radius = Math.min(centerX, centerY);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        boundsRect.left = 0;
        boundsRect.top = 0;
        boundsRect.right = viewWidth;
        boundsRect.bottom = viewHeight;

        innerRect.left = gap;
        innerRect.top = gap;
        innerRect.right = viewWidth - gap;
        innerRect.bottom = viewHeight - gap;
    }

    /**
     * Changes the ring width and inset at once, but the view is not measured again, so its size
     * keeps the old gap until the next layout.
     */
    public void setGap(int gap) {
        this.gap = gap;
        innerRect.left = gap;
        innerRect.top = gap;
        innerRect.right = viewWidth - gap;
        innerRect.bottom = viewHeight - gap;
        invalidate();
    }

    public void setLineColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setNeedGap(boolean b) {
        // Without the ring, the inner disc is still inset by gap, leaving a transparent margin.
        needGap = b;
        invalidate();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
    }
}
