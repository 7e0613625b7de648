// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize): shares the text and media
// given through Android's own ACTION_SEND to WeChat (the app for both platforms), and reports the
// outcome to the listener. A bitmap is handed over as a file of the cache, through the app's
// FileProvider.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(buildIntent()); // ActivityNotFoundException without WeChat
            // onResult fires here as soon as WeChat's share screen opens, and onCancel is never
            // called. Umeng's ShareAction calls onResult only once the platform reports the share
            // back, and calls onCancel when the user backs out.
            if (listener != null) listener.onResult(platform);
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    private Intent buildIntent() throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE);
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        UMImage image = null;
        if (media instanceof UMImage) {
            image = (UMImage) media;
        } else if (media != null) {
            image = media.getThumbImage();
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            append(body, media.getTitle());
            append(body, media.getDescription());
            append(body, media instanceof UMWeb ? ((UMWeb) media).toUrl() : ((UMMin) media).toUrl());
            if (media instanceof UMMin) {
                intent.putExtra("path", ((UMMin) media).getPath());
                intent.putExtra("userName", ((UMMin) media).getUserName());
            }
        }
        Bitmap bitmap = image == null ? null : image.asBitmap();
        if (bitmap != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, shareableImage(bitmap))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (image != null && media instanceof UMImage) append(body, image.asUrl());
            intent.setType("text/plain");
        }
        if (body.length() > 0) intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        return intent;
    }

    private static void append(StringBuilder body, String part) {
        if (part == null || part.isEmpty()) return;
        if (body.length() > 0) body.append('\n');
        body.append(part);
    }

    /** The bitmap as a PNG in the cache, handed out through the app's FileProvider. */
    private Uri shareableImage(Bitmap bitmap) throws IOException {
        String authority = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.getName().equals(provider.name)) authority = provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        if (authority == null) throw new IOException("the app declares no FileProvider to share the image through");
        File dir = new File(activity.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(activity, authority, file);
    }
}
