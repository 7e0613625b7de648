// Stand-in for the ypx image picker's CropImageView (com.ypx.imagepicker.widget.cropimage): the image
// view of the crop screen.
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
