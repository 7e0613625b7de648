/*
 * Draws a filled, anti-aliased circle centred on top of whatever the SpinKitView base draws, using
 * one Paint per instance.
 */
package com.galveren.basic_lib.views.spinkit.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galveren.basic_lib.views.spinkit.SpinKitView;

public class PointView extends SpinKitView {

    private Paint paint;

    public PointView(Context context) {
        super(context);
        initPaint();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointView(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        initPaint();
    }


    /**
     * Each constructor calls this right after super, so the Paint exists before the first onDraw.
     * Calling it again replaces the Paint with a new one.
     */
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF4D4F"));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // Integer division: a 300×200 canvas gives centre (150, 100) and radius 50. The radius
        // follows the width only.
        canvas.drawCircle(centerX, centerY, canvas.getWidth() / 6, paint);
    }
}
