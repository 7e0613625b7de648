// Stand-in for the ypx image picker's ImageItem (com.ypx.imagepicker.bean): a picked image or video,
// by its file path (or the path or URL it was given as) and, for a picked file, its content URI.
package com.ypx.imagepicker.bean;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    /** The picture's size in pixels, read from the file's header; 0 when it is not a readable image file. */
    public int width;
    public int height;
    private transient Uri uri;

    public ImageItem(String path, Uri uri, String mimeType) {
        this.path = path;
        this.uri = uri;
        this.mimeType = mimeType;
        if (path != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            width = Math.max(bounds.outWidth, 0);
            height = Math.max(bounds.outHeight, 0);
        }
    }

    /** The content URI it was picked as, or null for an item given by path. */
    public Uri getUri() {
        return uri;
    }
}
