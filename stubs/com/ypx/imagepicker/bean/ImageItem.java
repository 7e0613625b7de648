// Stand-in for the ypx image picker's ImageItem (com.ypx.imagepicker.bean): a picked image or video,
// by its file path (or the path or URL it was given as) and, for a picked file, its content URI.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    private transient Uri uri;

    public ImageItem(String path, Uri uri, String mimeType) {
        this.path = path;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    /** The content URI it was picked as, or null for an item given by path. */
    public Uri getUri() {
        return uri;
    }
}
