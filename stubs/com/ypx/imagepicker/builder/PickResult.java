// Part of the ypx image picker stand-in (com.ypx.imagepicker.builder): how a pick ends, for both of
// its pickers.
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.List;

final class PickResult {
    private PickResult() {
    }

    /** The path or URL an item of a config list stands for. */
    static String keyOf(Object item) {
        return item instanceof ImageItem ? ((ImageItem) item).path : String.valueOf(item);
    }

    static boolean listed(List<?> list, ImageItem item) {
        if (list == null) return false;
        for (Object o : list) {
            String key = keyOf(o);
            if (key.equals(item.path) || (item.getUri() != null && key.equals(item.getUri().toString()))) return true;
        }
        return false;
    }

    static boolean isVideo(ImageItem item) {
        return item.mimeType != null && item.mimeType.startsWith("video/");
    }

    /**
     * Hands the picked items on: without shielded ones, of one kind when images and videos are
     * not picked together, and no more than the maximum (the presenter tells the user why); the
     * presenter may take the completion over.
     */
    static void finish(Activity activity, IPickerPresenter presenter, BaseSelectConfig config,
                       OnImagePickCompleteListener listener, List<ImageItem> picked) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (ImageItem item : picked) {
            if (listed(config.shieldImageList, item)) continue;
            if (config.singlePickImageOrVideoType && !items.isEmpty() && isVideo(items.get(0)) != isVideo(item)) continue;
            items.add(item);
        }
        if (items.size() > config.maxCount) {
            presenter.overMaxCountTip(activity, config.maxCount);
            items = new ArrayList<>(items.subList(0, config.maxCount));
        }
        if (items.isEmpty()) {
            fail(listener, PickerError.MEDIA_NOT_FOUND);
            return;
        }
        if (presenter.interceptPickerCompleteClick(activity, items, config)) return;
        listener.onImagePickComplete(activity, items);
    }

    static void fail(OnImagePickCompleteListener listener, PickerError error) {
        if (listener instanceof OnImagePickCompleteListener2) ((OnImagePickCompleteListener2) listener).onPickFailed(error);
    }
}
