package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The detail page's scroll container; the page follows its scrolling through setOnScrollChangeListener. */
public class ScrollChangedScrollView extends NestedScrollView {

    public ScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
