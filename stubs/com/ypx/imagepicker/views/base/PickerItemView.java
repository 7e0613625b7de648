// Stand-in for the ypx image picker's PickerItemView (com.ypx.imagepicker.views.base): an image cell of the picker.
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PickerItemView extends PBaseLayout {
    public PickerItemView(Context context) {
        super(context);
    }
}
