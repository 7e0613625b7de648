/*
 * ListView that always measures its height with a very large AT_MOST limit, so it takes the full
 * height of all its rows instead of scrolling.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The top two bits of a MeasureSpec hold the mode, so the size is shifted to fit the lower
        // 30 bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
