/*
 * Turns an app bar's scroll offset into an alpha from 0 to 255. It uses that alpha to tint toolbar
 * icons from white towards black and, when an activity is given, to switch the status bar to light
 * mode past a threshold. An instance only registers a listener on the AppBarLayout in its
 * constructor and passes each offset change to the caller's OffsetListener. The static methods are
 * there for that listener to call.
 */
package app.chart.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

import app.file.ImmersiveUtils;

import java.util.List;

public class AppBarFader {

    private AppBarLayout appBar;
    private OffsetListener listener;

    public AppBarFader(AppBarLayout appBar, OffsetListener listener) {
        this.appBar = appBar;
        this.listener = listener;
        // Registration happens here, so calling bindListener again adds a second registration and
        // each offset then reaches the listener twice.
        bindListener();
    }

    public static int fadeIcons(int scrollYRange, int totalDragRange, List<ImageView> icons) {
        return fadeIconsAndStatusBar(scrollYRange, totalDragRange, icons, null);
    }

    /**
     * 用于fade Toolbar 右侧icon和statusbar
     *
     * @param scrollYRange   当前偏移值
     * @param totalDragRange 总偏移值
     * @param icons          toolbar上的icon
     * @param activity       statusbar所在的activity
     */
    public static int fadeIconsAndStatusBar(int scrollYRange, int totalDragRange, List<ImageView> icons, Activity activity) {
        final int mAlpha;
        // Only the size of the offset counts. For example, -50 of a 200 range gives 50 / 200 * 255
        // = 63.75, truncated to 63, so rgb is 192, a light grey. With a range of 0 and offset 0,
        // the 0/0f result is NaN, which casts to 0.
        final int yOffset = Math.abs(scrollYRange);
        if (yOffset > totalDragRange) {
            mAlpha = 255;
        } else {
            mAlpha = (int) (yOffset / (float) (totalDragRange) * 255);
        }
        final int rgb = 255 - mAlpha;
        final int mColor = Color.argb(255, rgb, rgb, rgb);
        for (ImageView icon : icons) {
            icon.setColorFilter(mColor);
        }
        if (activity != null) {
            // From alpha 190 up the icons are at rgb 65 or darker, and the status bar is put in
            // light mode. Below it, light mode is turned off.
            if (mAlpha >= 190) {
                ImmersiveUtils.setLightStatusBar(activity,true);
            } else {
                ImmersiveUtils.setLightStatusBar(activity,false);
            }
        }
        return mAlpha;
    }

    private void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
        listener.onOffsetChanged(appBarLayout, verticalOffset);
    }

    public void bindListener() {
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
    }

    public interface OffsetListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
