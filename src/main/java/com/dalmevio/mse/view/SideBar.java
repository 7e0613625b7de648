package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a sorted list: A to Z and "#" (or the letters given) drawn top to bottom; touching or sliding
 * over a letter reports it, so the list can jump to the first row under that letter.
 */
public class SideBar extends View {
    private static final String[] ALL_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private String[] letters = ALL_LETTERS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows only the given letters (those the list's rows start with). */
    public void setIndexText(java.util.List<String> letters) {
        this.letters = letters == null || letters.isEmpty() ? ALL_LETTERS : letters.toArray(new String[0]);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, cellHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else if (index >= 0 && index < letters.length && index != chosen) {
            chosen = index;
            setBackgroundColor(0x40000000);
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        invalidate();
        return true;
    }
}
