// Stand-in for TUIKit's BarUtils (not served): status bar colour and icon mode.
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class BarUtils {
    /** Light mode gives dark status bar icons, for a light bar. */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isLightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Colours only the status bar, with the colour resource given. */
    public static void setOnlyStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
