/*
 * Adjusts the status bar through decor-view system UI flags and window flags. Each flag method
 * reads the current flags and sets or clears only its own bits, so the two can be combined in
 * either order. setStatusBarColor, however, overwrites the transparent colour that
 * setImmersive(true) sets.
 */
package app.file;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import basic.app.AppContext;

public final class ImmersiveUtils {

    /** Lays the content under a transparent status bar (immersive), or back below an opaque one. */
    public static void setImmersive(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (immersive) {
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Clearing the flags leaves the status bar colour as it was, so it stays transparent
            // after an earlier immersive call.
            decor.setSystemUiVisibility(flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

    /** Dark status-bar text and icons (for a light bar) when darkText is true, light ones otherwise. */
    public static void setLightStatusBar(Activity activity, boolean darkText) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static int statusBarHeight() {
        Resources resources = AppContext.getContext().getResources();
        // getIdentifier returns 0 when the dimension isn't found, so the height falls back to 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
