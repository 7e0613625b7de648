// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media): an image to share, given
// as a bitmap, a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage extends BaseMediaObject {
    private final Context context;
    private final Bitmap bitmap;
    private final int resId;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this(context, bitmap, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(context, null, resId, null);
    }

    public UMImage(Context context, String url) {
        this(context, null, 0, url);
    }

    private UMImage(Context context, Bitmap bitmap, int resId, String url) {
        this.context = context;
        this.bitmap = bitmap;
        this.resId = resId;
        this.url = url;
    }

    /** The image as a bitmap, or null when it is given by URL. */
    public Bitmap asBitmap() {
        if (bitmap != null) return bitmap;
        return resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
    }

    public String asUrl() {
        return url;
    }
}
