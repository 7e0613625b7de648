/*
 * onInterceptTouchEvent records where the finger went down and takes over the gesture once it
 * moves downward while no visible child can scroll up. onTouchEvent then moves the whole layout
 * down by half the drag. On release, a pull of at least threshold holds the layout at threshold,
 * sets refreshing and calls the listener; otherwise it springs back. While refreshing, moves are
 * not intercepted until finishRefresh clears both flags and the offset.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Pull to refresh around a list: dragging down while the list shows its first row moves the
 * content down; releasing it far enough asks the listener to refresh, and the content stays
 * pulled until finishRefresh.
 */
public class NLPullRefreshView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(NLPullRefreshView view);
    }

    /**
     * 60dp in pixels, e.g. 180 at density 3.
     */
    private final int threshold;
    private RefreshListener refreshListener;
    private float startY;
    private boolean pulling;
    private boolean refreshing;

    public NLPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        pulling = false;
        setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates stay steady while the translation moves the view, which would
            // shift local ones.
            startY = event.getRawY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            // Re-evaluated on each move, so an upward move or a scrollable child hands the touch
            // back to the child.
            pulling = event.getRawY() - startY > 0 && !contentCanScrollUp();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = event.getRawY() - startY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the drag, e.g. 400 px of drag moves the layout 200 px; an upward drag is
                // clamped to 0.
                setTranslationY(Math.max(0, distance / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: at density 2 the threshold is 120 px, so a drag of at least 240 px
                // triggers a refresh.
                if (pulling && distance / 2 >= threshold && refreshListener != null) {
                    refreshing = true;
                    setTranslationY(threshold);
                    refreshListener.onRefresh(this);
                } else {
                    // Also springs back when no listener is set.
                    finishRefresh();
                }
                return true;
        }
        return pulling;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
