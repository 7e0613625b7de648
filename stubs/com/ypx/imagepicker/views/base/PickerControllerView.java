// Stand-in for the ypx image picker's PickerControllerView (com.ypx.imagepicker.views.base): a title or bottom bar of the picker.
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PickerControllerView extends PBaseLayout {
    public PickerControllerView(Context context) {
        super(context);
    }
}
