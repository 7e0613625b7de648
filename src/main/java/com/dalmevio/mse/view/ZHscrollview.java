/*
 * A HorizontalScrollView that copies its horizontal scroll position onto another ZHscrollview
 * registered through setRelativeView, so the two scroll together.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ZHscrollview extends HorizontalScrollView {

    public ZHscrollview relativeView;

    public ZHscrollview(Context context) {
        this(context, null);
    }

    public ZHscrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZHscrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 表示scrollview发生变化时要得到的变化值
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only x is copied, and y is set to 0. Two views linked to each other stop echoing once
        // scrollTo reaches the position the view already has.
        if (relativeView != null) {
            relativeView.scrollTo(l, 0);
        }

    }

    public void setRelativeView(ZHscrollview relativeView) {
        this.relativeView = relativeView;
    }
}
