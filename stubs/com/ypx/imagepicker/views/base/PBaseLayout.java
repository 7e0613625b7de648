// Stand-in for the ypx image picker's PBaseLayout (com.ypx.imagepicker.views.base): a view built from
// a layout, the base of the picker's replaceable views.
package com.ypx.imagepicker.views.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PBaseLayout extends LinearLayout {
    public PBaseLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /** dp in pixels. */
    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Leaves the picker screen, as the back key does. */
    protected void onBackPressed() {
        if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
    }
}
