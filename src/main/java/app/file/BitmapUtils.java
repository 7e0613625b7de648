package app.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import basic.app.AppContext;

public final class BitmapUtils {

    /** Saves bitmap to the photo album; returns its content uri, or null when it isn't saved. */
    public static String saveToAlbum(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return MediaStore.Images.Media.insertImage(AppContext.getContext().getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /** Loads the image at a url or local path and saves it to the photo album. */
    public static void saveImage(Context context, String urlOrPath) {
        Glide.with(context).asBitmap().load(urlOrPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                saveToAlbum(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
