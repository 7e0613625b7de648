/*
 * A Button drawn on a white background with a rounded-rectangle outline traced around its measured
 * bounds. The outline colour starts as the app's main colour resource, and setStrokecolor replaces
 * it and repaints the view.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.taizou.yfsaas.R;

/**
 * 定制环绕按钮的样式
 */
public class CircleButton extends Button {

    public int strokeColor;
    public Paint circlePaint;


    /**
     * The paint must change as well as the field, because onDraw reads only circlePaint.
     */
    public void setStrokecolor(int color) {

        this.circlePaint.setColor(color);
        this.strokeColor = color;
        invalidate();

    }

    public CircleButton(Context context) {
        super(context);
        initPaint(context);

    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);


        initPaint(context);

    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {

        // Every constructor runs this after the superclass has applied XML attributes, so text
        // size 15, zero padding and the white background override any set in the layout.
        strokeColor = context.getResources().getColor(R.color.main_color);

        circlePaint = new Paint();
        circlePaint.setColor(strokeColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        setTextSize(15f);
        setPadding(0, 0, 0, 0);
        int backGroundColor = Color.parseColor("#ffffff");
        setBackgroundColor(backGroundColor);


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The outline is drawn after the button's own content, so it sits on top, with corner
        // radius 10 on both axes.
        RectF oval = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float radiusX = 10;
        float radiusY = 10;
        canvas.drawRoundRect(oval, radiusX, radiusY, circlePaint);
    }


}
