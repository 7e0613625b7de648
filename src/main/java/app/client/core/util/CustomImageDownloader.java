package app.client.core.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader for the old screens: pictures by address, from files, assets and
 * drawables, waiting at most 10 s to connect and 30 s to read.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context, 10 * 1000, 30 * 1000);
    }
}
