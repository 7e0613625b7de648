// Stand-in for ViewPagerIndicator's LinePageIndicator (com.viewpagerindicator), on the androidx
// ViewPager: a row of short lines, one a page, the current one in the selected colour.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LinePageIndicator extends PageIndicatorView {
    private final Paint unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth;
    private final float gapWidth;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Ignores attrs, unlike the library, which reads line width, gap, stroke width and colours
     * from XML styling attributes; here they start at these fixed values, and the gap can't be
     * changed later.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = dp(12);
        gapWidth = dp(4);
        unselected.setColor(Color.LTGRAY);
        selected.setColor(Color.DKGRAY);
        setStrokeWidth(dp(1));
    }

    public void setSelectedColor(int color) {
        selected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselected.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        selected.setStrokeWidth(width);
        unselected.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(pageCount(), 1);
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth + (count - 1) * gapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + selected.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) return;
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selected : unselected);
        }
    }
}
