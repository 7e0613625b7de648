// Stand-in for the ypx image picker's OnImagePickCompleteListener (com.ypx.imagepicker.data).
package com.ypx.imagepicker.data;

import android.content.Context;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(Context context, ArrayList<ImageItem> items);
}
