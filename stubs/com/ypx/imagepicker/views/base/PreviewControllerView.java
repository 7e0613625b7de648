// Stand-in for the ypx image picker's PreviewControllerView (com.ypx.imagepicker.views.base): the controls over the picker's preview.
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class PreviewControllerView extends PBaseLayout {
    public PreviewControllerView(Context context) {
        super(context);
    }
}
