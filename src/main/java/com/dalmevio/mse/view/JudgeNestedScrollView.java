package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The paged detail's scroll container: while setNeedScroll(false) it leaves touches to the views
 * inside it (a page strip being swiped) instead of scrolling.
 */
public class JudgeNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return needScroll && super.onInterceptTouchEvent(ev);
    }
}
