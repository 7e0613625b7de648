// Stand-in for the ypx image picker's SingleCropControllerView (com.ypx.imagepicker.views.base): the
// controls of the picker's crop screen.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ypx.imagepicker.widget.cropimage.CropImageView;

public abstract class SingleCropControllerView extends PBaseLayout {
    public SingleCropControllerView(Context context) {
        super(context);
    }

    /** The view that finishes the crop. */
    public abstract View getCompleteView();

    /** Lays out the crop view: the screen hands in its margins to change. */
    public abstract void setCropViewParams(CropImageView cropImageView, ViewGroup.MarginLayoutParams params);

    /** Colours the status bar for the crop screen. */
    public abstract void setStatusBar();
}
