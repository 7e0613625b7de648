/*
 * NestedScrollView that forwards each scroll offset change to a listener, reports when scrolling
 * starts and stops, and lets horizontal drags pass to its children. The first scroll change after
 * idle fires onScrollStart and schedules idleChecker, and every change records lastScrollTime.
 * idleChecker reruns every 400 ms and fires onScrollEnd once more than 100 ms have passed without
 * a change.
 */
package com.dalmevio.mse.view.qj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class ObservableNestedScrollView extends NestedScrollView {
    private ScrollViewListener scrollListener;
    private OnScrollStateChangeListener scrollStateListener;

    private long idleDelay = 400;//ms
    /**
     * -1 means idle, with no scroll in progress.
     */
    private long lastScrollTime = -1;

    private float downX;
    private float downY;

    private Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            // Example: a scroll starts at 0 ms and its last change is at 150 ms. The check at 400
            // ms sees 250 ms without a change and ends the scroll.
            if (System.currentTimeMillis() - lastScrollTime > 100) {
                // Resetting to -1 lets the next change fire onScrollStart again.
                lastScrollTime = -1;
                scrollStateListener.onScrollEnd();
            } else {
                postDelayed(idleChecker, idleDelay);
            }
        }
    };

    public ObservableNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public ObservableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX, curY;
        // The down position is saved so later moves and the up event are compared with it. A
        // mostly horizontal gesture returns false and is left to the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                curX = ev.getX();
                curY = ev.getY();
                //X轴位移大于y轴时
                if (Math.abs(curX - downX) > Math.abs(curY - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(l, t, oldl, oldt);

        if (scrollStateListener == null) return;
        if (lastScrollTime == -1) {
            scrollStateListener.onScrollStart();
            postDelayed(idleChecker, idleDelay);
        }
        // Stamped after the start check, so every change, including the first, pushes the end
        // check back.
        lastScrollTime = System.currentTimeMillis();
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollStateChangeListener {
        void onScrollStart();

        void onScrollEnd();
    }

}
