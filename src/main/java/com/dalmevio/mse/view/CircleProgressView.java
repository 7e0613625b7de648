/*
 * Draws a circular progress ring with up to two lines of hint text in its middle, and copies the
 * first hint to the clipboard when the second hint is tapped. Each onDraw recomputes the geometry
 * from the current size. It fills a pale disc, strokes a grey full ring, then strokes a blue arc
 * whose sweep is progress over maxProgress, starting at the top. Drawing the second hint records
 * its position, which onTouchEvent uses as the tap target. Once progress passes 54000, a marker
 * dot with a whole-number countdown follows the end of the arc.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.util2.BaseUriUtil;

public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressView";
    private final Paint paint;
    private final RectF arcBounds;
    private final int minGap = 2;
    private final int ringWidth = 20;
    private int maxProgress = 60;
    private int progress = 0;
    private String text;
    private String hintText1;
    private String hintText2;
    private final Context context;
    private float hintX;
    private float hintY;
    private float hintWidth;
    private float hintTextSize;


    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.arcBounds = new RectF();
        this.paint = new Paint();

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public String getHintText1() {
        return hintText1;
    }

    public String getHintText2() {
        return hintText2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A non-square view is drawn in the top-left square whose side is the smaller dimension.
        int width = getWidth();
        int height = getHeight();
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }


        int gap = 10;

        // Example: a 400 px square gives dot_gap_width 20 and arcBounds from 30 to 370, so pianyi
        // is 170 and the background disc radius is 190.
        int dot_gap_width = height / 20;

        arcBounds.left = gap + dot_gap_width;

        arcBounds.top = gap + dot_gap_width;

        arcBounds.right = width - gap - dot_gap_width;

        arcBounds.bottom = height - gap - dot_gap_width;


        paint.setColor(Color.parseColor("#ebf4ff"));

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float centerX = arcBounds.centerX();
        float cx = centerX;
        float centerY = arcBounds.centerY();
        float cy = centerY;
		/*
		 * 画外切圆 半径
		 */
        float pianyi = (arcBounds.right - arcBounds.left) / 2;


        canvas.drawCircle(cx, cy, pianyi + dot_gap_width, paint);


        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#575757"));

        // A fully transparent colour drawn over the canvas leaves its pixels unchanged.
        canvas.drawColor(0x00000000);

        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, -90, 360, false, paint);


        paint.setColor(Color.parseColor("#27a1ff"));

        // Example: progress 15 of 60 gives 90 degrees, clockwise from twelve o'clock to three
        // o'clock. The float cast happens before the division, so the ratio is not truncated to
        // zero.
        canvas.drawArc(arcBounds, -90, ((float) progress / maxProgress * 360), false, paint);


        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);


        if (!TextUtils.isEmpty(hintText1)) {

            paint.setStrokeWidth(2);
            String firstHint = this.hintText1;
            // The first hint is one sixth of the height tall, centred horizontally, with its
            // baseline on the vertical middle.
            int textSize = height / 6;
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
            int length = firstHint.length();
            float textWidth = paint.measureText(firstHint, 0, length);
            int lineWidth = (int) textWidth;



            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(firstHint, width / 2 - lineWidth / 2, height / 2, paint);
        }



        // 第二行提示文字
        if (!TextUtils.isEmpty(hintText2)) {

            paint.setStrokeWidth(2);
            String secondHint = this.hintText2;
            int textSize = height / 16;
            paint.setTextSize(textSize);
            paint.setColor(Color.parseColor("#75bfff"));
            int length = secondHint.length();
            float textWidth = paint.measureText(secondHint, 0, length);
            int lineWidth = (int) textWidth;

            paint.setStyle(Paint.Style.FILL);
            // These four fields are set only here, so until a second hint has been drawn they stay
            // 0 and the hit test in onTouchEvent cannot match.
            hintX = width / 2 - lineWidth / 2;
            hintY = height / 2 + height / 6 - textSize / 2;
            hintWidth = lineWidth;
            hintTextSize = textSize;
            canvas.drawText(secondHint,
                    hintX, hintY, paint);
        }


        //draw small Circle
        if (progress > 54000) {

            paint.setColor(Color.parseColor("#27a1ff"));
            paint.setStrokeWidth(3);
            paint.setAntiAlias(true);
            // The dot sits on the arc's centre circle at progress/max of a full turn, measured
            // clockwise from the top: sin gives the x offset and minus cos the y offset. For
            // example, 55000 of 60000 is 330 degrees, just up and left of the top.
            float loupeStartX = (float) (cx + pianyi * Math.sin(
                    progress * 2 * Math.PI / getMaxProgress()));

            float loupeStartY = (float) (cy - pianyi * Math.cos(
                    progress * 2 * Math.PI / getMaxProgress()));

            canvas.drawCircle(loupeStartX, loupeStartY, height / 25, paint);

            paint.setStrokeWidth(2);
            paint.setColor(Color.parseColor("#ffffff"));
            paint.setTextSize(dot_gap_width);


            // Integer division means 60000 - 55000 shows "5", and any remainder under 1000 shows
            // "0".
            String secondsLeft = "" + ((getMaxProgress() - progress) / 1000);
            int length = secondsLeft.length();
            float textWidth = paint.measureText(secondsLeft, 0, length);
            int lineWidth = (int) textWidth;

            float asc = (float) ((loupeStartX) - lineWidth / 2);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Subtracting the mean of descent and ascent centres the digits vertically on the dot.
            float sy = loupeStartY - (fontMetrics.descent + fontMetrics.ascent) / 2;

            canvas.drawText(secondsLeft, asc, sy, paint);

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The hit box spans the second hint's measured width and one text size above its baseline.
        // A tap there copies hintText1, not hintText2, and the event still passes to the
        // superclass, whose result is returned.
        if (x > this.hintX && x < this.hintX + hintWidth) {

            if (y > this.hintY - hintTextSize && y < this.hintY) {

                BaseUriUtil.copyToClipboard(hintText1, context);
                Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();


            }
        }


        return super.onTouchEvent(event);
    }

    /**
     * setMaxProgress and the hint setters request no redraw, so their changes appear only at the
     * next invalidate.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();

    }

    /**
     * postInvalidate schedules the redraw on the UI thread, so this setter can be called from a
     * worker thread. setProgress uses invalidate, which must run on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;

        this.postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHintText1(String hintText1) {
        this.hintText1 = hintText1;
    }

    public void setHintText2(String hintText2) {
        this.hintText2 = hintText2;
    }
}
