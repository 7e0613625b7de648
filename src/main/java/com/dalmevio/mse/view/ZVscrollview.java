/*
 * A ScrollView that copies its vertical scroll position onto another ZVscrollview registered
 * through setRelativeView, keeping the two aligned.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ZVscrollview extends ScrollView {
    private ZVscrollview relativeView;
    public int scrollOffset;

    public ZVscrollview(Context context) {
        this(context, null);
    }

    public ZVscrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZVscrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 表示scrollview发生变化时要得到的变化值
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (relativeView != null) {
            // Only y is copied, and x is set to 0. Mutually linked views stop echoing once the
            // target already has that offset.
            relativeView.scrollTo(0, t);
        }

    }

    public void setRelativeView(ZVscrollview relativeView) {
        this.relativeView = relativeView;
    }
}
