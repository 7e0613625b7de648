package app.ui.view.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The swipe state of one list row. The list hands it the touches on its row
 * (handleTouchEvent): a leftward swipe opens the row when swiping is enabled, any other release
 * leaves it closed; shrink closes it again. The listener hears each change with the state
 * SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON.
 */
public class SlideView extends LinearLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final boolean swipeEnabled;
    private final int openDistance;
    private OnSlideListener listener;
    private float downX;
    private int status = SLIDE_STATUS_OFF;

    public SlideView(Context context, boolean swipeEnabled) {
        super(context);
        this.swipeEnabled = swipeEnabled;
        openDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void handleTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == SLIDE_STATUS_OFF && downX - event.getX() > 0) {
                    setStatus(SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setStatus(downX - event.getX() >= openDistance / 2f ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                break;
        }
    }

    public void shrink() {
        setStatus(SLIDE_STATUS_OFF);
    }

    private void setStatus(int newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onSlide(this, status);
            }
        }
    }
}
