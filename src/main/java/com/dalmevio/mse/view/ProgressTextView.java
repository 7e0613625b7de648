/*
 * onDraw takes the percentage text, reserves its width plus half the view height at the right, and
 * draws a grey track across the rest in the middle third of the height. It then overlays a
 * main-colour fill for progress / max, clamped to the track, and writes the text a quarter height
 * after the bar, centred vertically.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taizou.yfsaas.R;

/**
 * A list row's progress: a bar filled to progress / max in the main colour, with the percentage
 * written after it in the text colour.
 */
public class ProgressTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private double progress;
    private int progressTextColor = Color.DKGRAY;

    public ProgressTextView(Context context) {
        super(context);
        // 12sp, scaled by the user's font size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setMinimumHeight((int) (20 * getResources().getDisplayMetrics().density));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
        invalidate();
    }

    public String getText() {
        // Rounded to a whole percent, e.g. 37.6 of 50 gives 75.2, shown as "75%".
        return Math.round(progress * 100 / maxProgress) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText();
        // Example: a height of 40 adds a 20 px gap to the text width.
        float textWidth = paint.measureText(text) + getHeight() / 2f;
        float barWidth = Math.max(0, getWidth() - textWidth);
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, top, barWidth, bottom, paint);
        paint.setColor(getResources().getColor(R.color.main_color));
        // Clamped to 0..1, so progress above the maximum fills the track and no more.
        canvas.drawRect(0, top, (float) (barWidth * Math.min(1, Math.max(0, progress / maxProgress))), bottom, paint);
        paint.setColor(progressTextColor);
        // Subtracting half of ascent plus descent centres the glyphs on the middle line rather
        // than the baseline.
        canvas.drawText(text, barWidth + getHeight() / 4f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
