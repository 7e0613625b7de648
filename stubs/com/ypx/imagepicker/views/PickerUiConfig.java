// Stand-in for the ypx image picker's PickerUiConfig (com.ypx.imagepicker.views): the picker's look.
// This stand-in's list picker takes its theme and background colours from here; the other settings
// are kept for the library's own screens, for which Android's picker stands in.
package com.ypx.imagepicker.views;

import android.graphics.Color;

/**
 * Starts with a green theme, white picker and crop backgrounds, black preview and crop-view
 * backgrounds and a transparent status bar; setPickerUiProvider swaps null for a fresh default
 * provider, so getPickerUiProvider never returns null.
 */
public class PickerUiConfig {
    private int themeColor = Color.rgb(9, 199, 104);
    private boolean showStatusBar;
    private int statusBarColor = Color.TRANSPARENT;
    private int pickerBackgroundColor = Color.WHITE;
    private int singleCropBackgroundColor = Color.WHITE;
    private int previewBackgroundColor = Color.BLACK;
    private int cropViewBackgroundColor = Color.BLACK;
    private int folderListOpenDirection;
    private int folderListOpenMaxMargin;
    private PickerUiProvider pickerUiProvider = new PickerUiProvider();

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getPickerBackgroundColor() {
        return pickerBackgroundColor;
    }

    public void setPickerBackgroundColor(int color) {
        pickerBackgroundColor = color;
    }

    public void setSingleCropBackgroundColor(int color) {
        singleCropBackgroundColor = color;
    }

    public void setPreviewBackgroundColor(int color) {
        previewBackgroundColor = color;
    }

    public void setCropViewBackgroundColor(int color) {
        cropViewBackgroundColor = color;
    }

    public void setFolderListOpenDirection(int direction) {
        folderListOpenDirection = direction;
    }

    public void setFolderListOpenMaxMargin(int margin) {
        folderListOpenMaxMargin = margin;
    }

    public PickerUiProvider getPickerUiProvider() {
        return pickerUiProvider;
    }

    public void setPickerUiProvider(PickerUiProvider provider) {
        pickerUiProvider = provider == null ? new PickerUiProvider() : provider;
    }
}
