// Stand-in for the ypx image picker's PStatusBarUtil (com.ypx.imagepicker.utils).
package com.ypx.imagepicker.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class PStatusBarUtil {
    private PStatusBarUtil() {
    }

    /** Colours the status bar, with dark icons on a light colour and light icons on a dark one. */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186;
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
