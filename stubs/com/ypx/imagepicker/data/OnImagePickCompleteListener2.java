// Stand-in for the ypx image picker's OnImagePickCompleteListener2 (com.ypx.imagepicker.data): also
// told when a pick returns nothing.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.PickerError;

public interface OnImagePickCompleteListener2 extends OnImagePickCompleteListener {
    void onPickFailed(PickerError error);
}
