/*
 * Places the drawable under a single matrix so that it covers a centred square frame, then lets
 * one-finger drags and two-finger pinches change that matrix. onLayout does the first fit once per
 * drawable, and setImageDrawable resets the placed flag so the next layout fits again. Every
 * gesture posts onto the shared matrix and then calls keepFrameCovered, which scales up and shifts
 * the picture until the frame has no gap. getClippedBitmap renders the whole view and cuts out the
 * frame's pixels.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture under the crop frame of ClipImageLayout: it starts scaled to cover the centred
 * square frame, can be dragged and pinched, never leaves a gap inside the frame, and gives the
 * part inside the frame as a bitmap.
 */
public class ClipZoomImageView extends AppCompatImageView {

    /**
     * Maps drawable coordinates to view coordinates; it only affects drawing because the
     * constructor sets ScaleType.MATRIX.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private float lastX;
    private float lastY;
    /**
     * True once the first fit for the current drawable is done, so later layout passes keep the
     * user's pan and zoom.
     */
    private boolean placed;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen; factors compound across events, e.g. 1.05 twice gives about 1.1.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // A pinch that would shrink the picture below the frame is undone at once.
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Resetting and requesting layout makes onLayout fit the new picture even when the view's
        // size is unchanged.
        placed = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Waits until the view has a width, since the frame is derived from it.
        if (!placed && getDrawable() != null && getWidth() > 0) {
            placed = true;
            RectF frame = frame();
            Drawable d = getDrawable();
            // Taking the larger ratio covers the frame, e.g. frame 600x600 and picture 1200x800
            // give max(0.5, 0.75) = 0.75, so 900x600.
            float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            // Centres the scaled picture in the view, e.g. view width 720 and picture width 900
            // give x = -90.
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
            setImageMatrix(matrix);
        }
    }

    /** The square crop frame, centred, the width less the padding on each side. */
    private RectF frame() {
        // Example: width 720 and padding 60 give side 600; height 1280 then gives top 340.
        float side = getWidth() - 2f * horizontalPadding;
        float top = (getHeight() - side) / 2;
        return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect gives the on-screen bounds of the drawable under the current matrix.
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales up and moves the picture back so that it fills the frame. */
    private void keepFrameCovered() {
        if (getDrawable() == null) {
            return;
        }
        RectF frame = frame();
        RectF image = imageBounds();
        // This is above 1 only when the picture is narrower or shorter than the frame, e.g. 500
        // wide against 600 gives 1.2.
        float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
        if (grow > 1) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            // Bounds are recomputed because the scale moved every edge.
            image = imageBounds();
        }
        // After the grow step the picture spans the frame, so at most one edge per axis lies
        // inside it; e.g. image.left 70 and frame.left 60 give dx = -10.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first, so isInProgress reflects this event.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepFrameCovered();
        }
        // When the first finger lifts, index 1 is the finger that stays, so the next drag delta
        // starts from it instead of jumping.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    /** The part of the picture inside the frame, or null while there is none. */
    public Bitmap getClippedBitmap() {
        if (getDrawable() == null || getWidth() == 0) {
            return null;
        }
        // The cut is in view pixels, so the result is as large as the on-screen frame, e.g.
        // 600x600, whatever the picture's resolution.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF frame = frame();
        return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }
}
