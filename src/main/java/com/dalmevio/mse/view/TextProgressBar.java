/*
 * Draws the current progress as a whole-number percentage centered over a ProgressBar. setProgress
 * turns the value into text before passing it on to ProgressBar. onDraw paints that text in white
 * on top of the bar.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * <pre>
 *     desc   : 带文字的进度条
 * </pre>
 */
public class TextProgressBar extends ProgressBar {

    private Paint textPaint;
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    private void setText(int progress) {
        // Computes the percentage of getMax(), and the int cast truncates it. Example: progress 37
        // with max 200 gives 18.5, shown as "18%".
        float result = progress * 1f / getMax() * 100;
        text = String.valueOf((int) result) + "%";
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first, so the text lands on top of it.
        super.onDraw(canvas);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        //计算文字偏移量，基于中心点，这样不用管文字大小，始终保持文字居中
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void setProgress(int progress) {
        // The text is updated before super.setProgress, so any redraw that the call triggers uses
        // the new percentage.
        setText(progress);
        super.setProgress(progress);
    }

}
