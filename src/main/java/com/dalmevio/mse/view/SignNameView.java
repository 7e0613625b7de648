/*
 * A signature pad whose finished strokes live in an offscreen bitmap, while the stroke in progress
 * lives in a Path. Touch events extend the Path; on lift it is painted onto the bitmap's canvas
 * and reset, and onDraw shows the bitmap with the live Path on top. onSizeChanged makes a new
 * blank bitmap, so anything drawn before a resize is lost, and save needs that bitmap to exist.
 * The bitmap is filled with backColor only when it is created or cleared, and cropping compares
 * pixels against backColor.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger draws strokes on a bitmap the size of the view; save writes that
 * bitmap as a PNG, cut to the drawn part plus a margin when asked.
 */
public class SignNameView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Null until the view has a non-zero size; canvas draws into it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private int backColor = Color.TRANSPARENT;
    /**
     * Reset with each new bitmap and by clear; set by moves and lifts.
     */
    private boolean touched;
    /**
     * lastX and lastY hold the previous touch point, used as the control point of the smoothing
     * curve.
     */
    private float lastX;
    private float lastY;

    public SignNameView(Context context) {
        this(context, null);
    }

    public SignNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // Fills with the backColor of that moment; a later setBackColor reaches the pad only
            // through clear.
            canvas.drawColor(backColor);
            touched = false;
        }
    }

    @Override
    protected void onDraw(Canvas target) {
        if (bitmap != null) {
            target.drawBitmap(bitmap, 0, 0, null);
        }
        target.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, with the last point as
                // control, which smooths the line; e.g. last (0,0) and now (10,20) end the segment
                // at (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                touched = true;
                if (canvas != null) {
                    // Only here does a stroke become permanent; the path is then reset so onDraw
                    // does not draw it twice.
                    canvas.drawPath(path, paint);
                }
                path.reset();
                break;
            // Other actions, such as ACTION_CANCEL, go to View and leave the live Path as it is
            // until the next down resets it.
            default:
                return super.onTouchEvent(event);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Whether anything has been drawn since the last clear. */
    public boolean getTouched() {
        return touched;
    }

    /** Wipes the pad back to its background. */
    public void clear() {
        if (canvas != null) {
            // SRC mode replaces every pixel, so a transparent backColor erases the strokes instead
            // of blending over them.
            canvas.drawColor(backColor, android.graphics.PorterDuff.Mode.SRC);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * Writes the drawing to the path as a PNG; with clearBlank the picture is cut to the drawn
     * strokes with blank pixels of margin around them.
     */
    public File save(String path, boolean clearBlank, int blank) throws IOException {
        if (bitmap == null) {
            throw new IOException("the pad has not been laid out");
        }
        Bitmap out = clearBlank ? cropToDrawing(bitmap, blank) : bitmap;
        File file = new File(path);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    private Bitmap cropToDrawing(Bitmap source, int blank) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Starts as an empty box (left past the right edge, right before the left), so the first
        // drawn pixel sets all four sides.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Exact colour match, so anti-aliased stroke edges count as drawn.
                if (pixels[y * w + x] != backColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right still at -1 means no pixel differs from the background, and the whole bitmap is
        // returned.
        if (right < 0) {
            return source;
        }
        // Widens the box by blank on each side, clipped to the bitmap; e.g. strokes spanning x 100
        // to 200 with blank 20 on a 250-wide pad give 80 to 220.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
    }
}
