// Part of the ypx image picker stand-in (com.ypx.imagepicker.builder): picks the device's media, or
// takes a photo or video, through Android's own activities, from a fragment without a view on the
// caller's activity. Picked files are copied into the app's cache so each item has a file path.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.SelectMode;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the ypx library, which lists the device's media in its own picker screens, this stub
 * hands the pick to the system chooser or camera app, so the column count, shielded items, preview
 * and original-size settings play no part here.
 */
public class MediaPickFragment extends Fragment {
    private static final String TAG = "com.ypx.imagepicker.pick";
    private static final int REQUEST_PICK = 1, REQUEST_PHOTO = 2, REQUEST_VIDEO = 3;
    private IPickerPresenter presenter;
    private BaseSelectConfig config;
    private OnImagePickCompleteListener listener;
    private int request;

    static void start(Activity activity, IPickerPresenter presenter, BaseSelectConfig config,
                      OnImagePickCompleteListener listener) {
        add(activity, presenter, config, listener, REQUEST_PICK);
    }

    static void capture(Activity activity, IPickerPresenter presenter, BaseSelectConfig config,
                        OnImagePickCompleteListener listener, boolean photo) {
        add(activity, presenter, config, listener, photo ? REQUEST_PHOTO : REQUEST_VIDEO);
    }

    private static void add(Activity activity, IPickerPresenter presenter, BaseSelectConfig config,
                            OnImagePickCompleteListener listener, int request) {
        MediaPickFragment fragment = new MediaPickFragment();
        fragment.presenter = presenter;
        fragment.config = config;
        fragment.listener = listener;
        fragment.request = request;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Recreated after the process was gone: nobody waits for this pick any more.
            remove();
            return;
        }
        startActivityForResult(intent(), request);
    }

    private Intent intent() {
        boolean video = true, image = true;
        String[] types = new String[config.mimeTypes.size()];
        int i = 0;
        for (MimeType type : config.mimeTypes) {
            video &= type.isVideo();
            image &= !type.isVideo();
            types[i++] = type.mimeTypeName;
        }
        if (request == REQUEST_PHOTO) return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (request == REQUEST_VIDEO) return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(image ? "image/*" : video ? "video/*" : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectMode == SelectMode.MODE_MULTI
                        && config.maxCount > 1 && !(video && config.videoSinglePick));
        if (!config.showCamera) return pick;
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)});
        return chooser;
    }

    private void remove() {
        if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        remove();
        if (activity == null) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            PickResult.fail(listener, PickerError.CANCEL);
            return;
        }
        final DialogInterface progress = presenter.showProgressDialog(activity, ProgressSceneEnum.loadMediaItem);
        final Context context = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<ImageItem> items = read(context, data);
            main.post(() -> {
                if (progress != null) progress.dismiss();
                if (items == null) {
                    PickResult.fail(listener, PickerError.MEDIA_NOT_FOUND);
                    return;
                }
                List<ImageItem> all = new ArrayList<>();
                if (requestCode == REQUEST_PICK && config.lastImageList != null) {
                    // Earlier picks come back first, still picked.
                    for (Object o : config.lastImageList) {
                        all.add(o instanceof ImageItem ? (ImageItem) o : new ImageItem(String.valueOf(o), null, null));
                    }
                }
                all.addAll(items);
                PickResult.finish(activity, presenter, config, listener, all);
            });
        }).start();
    }

    /** The returned media as items with files in the cache, or null when one can't be read. */
    private static List<ImageItem> read(Context context, Intent data) {
        File dir = new File(context.getCacheDir(), "picker");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        List<ImageItem> items = new ArrayList<>();
        String stamp = String.valueOf(System.currentTimeMillis());
        try {
            // The capture intent carries no EXTRA_OUTPUT, so Android's camera returns only a small
            // thumbnail bitmap in the "data" extra, and a photo taken here is saved at that
            // thumbnail size.
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                File file = new File(dir, "photo_" + stamp + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                items.add(new ImageItem(file.getAbsolutePath(), Uri.fromFile(file), "image/jpeg"));
                return items;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                String mime = typeOf(resolver, uri);
                String extension = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                File file = new File(dir, "pick_" + stamp + "_" + i + (extension == null ? "" : "." + extension));
                try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    if (in == null) return null;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                items.add(new ImageItem(file.getAbsolutePath(), uri, mime));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return items;
    }

    /** The media type the provider gives, or null when it gives none. */
    private static String typeOf(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
