/*
 * A TextView that draws its text over a filled circle centred in the view. Its own text colour is
 * set transparent so super.onDraw paints no visible glyphs, and onDraw then draws the circle and
 * text with separate paints. onMeasure places the centre at half the measured size and picks the
 * radius, which setCircleRadius can replace.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextView extends TextView {
    private  Paint textPaint;
    private  Paint circlePaint;
    private float centerX;
    private float centerY;
    private float circleRadius;
    private boolean radiusSet = false;
    private Paint.FontMetrics fontMetrics;
    private int textPadding;
    private float circleGap;
    public boolean measured = false;
    private float textOffset;
    private int textGravity;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }



    private void initPaints() {
        // Color.alpha(0) is 0, a fully transparent colour, which hides the text that TextView
        // renders itself.
        this.setTextColor(Color.alpha(0));
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(60);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        // circlePaint keeps the default fill style, so the circle is a solid disc and the stroke
        // width does not affect it.
        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(3);
        circlePaint.setAntiAlias(true);




    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = getText().toString();

        fontMetrics = textPaint.getFontMetrics();
        float sy = getMeasuredHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;

        float sx ;

        // The text is centred horizontally on the circle, while the baseline formula above centres
        // the text box on half the measured height.
        sx = centerX - textPaint.measureText(text)/2;


        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        canvas.drawText(text, sx, sy, textPaint);



    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centre follows every measure; the radius follows it too unless setCircleRadius
        // has replaced it.
        centerX = this.getMeasuredWidth() / 2;
        centerY = this.getMeasuredHeight() / 2;
        // Example: calling setCircleRadius(20) before the first measure does not stick, because
        // measured is still false and the first pass replaces it with half the smaller side. Once
        // measured, a set radius survives later passes.
        if (!measured || !radiusSet) {
            measured = true;
            circleRadius = centerX < centerY ? centerX : centerY;
        }

    }


    /**
     * Public API
     */
    public void setCircleColor(int circleColor) {
        this.circlePaint.setColor(circleColor);
        invalidate();
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
        this.radiusSet = true;
        this.invalidate();
    }

    public void setCircleTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * This changes only the size of the drawn text; TextView's own text size, and with it the
     * measured size, stays the same.
     */
    public void setCircleTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);
        invalidate();
    }

}
