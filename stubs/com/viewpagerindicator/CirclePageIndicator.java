// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), on the androidx
// ViewPager: a row of dots, one a page, with a filled dot on the current page that follows the
// scroll, or jumps from page to page when snapping.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePageIndicator extends PageIndicatorView {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Ignores attrs, unlike the library, which reads radius, colours and snap from XML styling
     * attributes; here they stay at these fixed values, and the dots are only ever laid out
     * horizontally.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(3);
        pagePaint.setColor(0x80FFFFFF);
        fillPaint.setColor(Color.WHITE);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = Math.max(pageCount(), 1);
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) return;
        float step = 3 * radius;
        float total = (count - 1) * step;
        float first = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) canvas.drawCircle(first + i * step, y, radius, pagePaint);
        float at = snap ? currentPage : scrollPage + pageOffset;
        canvas.drawCircle(first + at * step, y, radius, fillPaint);
    }
}
