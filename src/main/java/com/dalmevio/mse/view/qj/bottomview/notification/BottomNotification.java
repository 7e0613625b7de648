package com.dalmevio.mse.view.qj.bottomview.notification;

import androidx.annotation.ColorInt;

/**
 * A badge shown on a bottom bar item; a colour of 0 means unset.
 */
public class BottomNotification {
    @ColorInt
    private final int firstColor;
    @ColorInt
    private final int secondColor;

    public BottomNotification(@ColorInt int firstColor, @ColorInt int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }
}
