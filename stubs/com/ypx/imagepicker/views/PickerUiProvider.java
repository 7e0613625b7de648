// Stand-in for the ypx image picker's PickerUiProvider (com.ypx.imagepicker.views): the views the
// library's screens use. By default it gives none (null: a screen keeps its own look); the app
// overrides the ones it replaces. Android's picker, which stands in for those screens, uses none.
package com.ypx.imagepicker.views;

import android.content.Context;

import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

public class PickerUiProvider {
    public PickerControllerView getTitleBar(Context context) {
        return null;
    }

    public PickerFolderItemView getFolderItemView(Context context) {
        return null;
    }

    public PickerItemView getItemView(Context context) {
        return null;
    }

    public PreviewControllerView getPreviewControllerView(Context context) {
        return null;
    }

    public SingleCropControllerView getSingleCropControllerView(Context context) {
        return null;
    }

    public PickerControllerView getBottomBar(Context context) {
        return null;
    }
}
