/*
 * Passes the width measure spec as both width and height to RelativeLayout's measuring, so each
 * cell is measured square at whatever width its grid column gives it.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A grid cell as high as it is wide. */
public class MyGridViewItem extends RelativeLayout {

    public MyGridViewItem(Context context) {
        super(context);
    }

    public MyGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
