// Stand-in for the ypx image picker's PickerFolderItemView (com.ypx.imagepicker.views.base): an album row of the picker.
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PickerFolderItemView extends PBaseLayout {
    public PickerFolderItemView(Context context) {
        super(context);
    }
}
