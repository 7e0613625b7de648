// Stand-in for the ypx image picker's MultiPickerBuilder (com.ypx.imagepicker.builder): collects the
// settings of a pick and starts it. The device's media are picked through Android's own picker
// (MediaPickFragment); a list of given paths or URLs through a grid dialog (ListPickDialog).
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final MultiSelectConfig config = new MultiSelectConfig();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        config.columnCount = columnCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        config.mimeTypes = mimeTypes;
        return this;
    }

    /** SelectMode.MODE_SINGLE or MODE_MULTI. */
    public MultiPickerBuilder setSelectMode(int selectMode) {
        config.selectMode = selectMode;
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        config.showCamera = showCamera;
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        config.preview = preview;
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        config.previewVideo = previewVideo;
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean showOriginal) {
        config.showOriginal = showOriginal;
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        config.defaultOriginal = defaultOriginal;
        return this;
    }

    /** Images and videos are not picked together. */
    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        config.singlePickImageOrVideoType = single;
        return this;
    }

    /** Videos are picked one at a time. */
    public MultiPickerBuilder setVideoSinglePick(boolean single) {
        config.videoSinglePick = single;
        return this;
    }

    /** Items (paths, URLs or ImageItems) picked before: they come back picked. */
    public MultiPickerBuilder setLastImageList(ArrayList<?> list) {
        config.lastImageList = list;
        return this;
    }

    /** Items (paths, URLs or ImageItems) that can't be picked. */
    public MultiPickerBuilder setShieldList(ArrayList<?> list) {
        config.shieldImageList = list;
        return this;
    }

    /** Pick among these paths or URLs instead of the device's media. */
    public MultiPickerBuilder setImageList(List<String> list) {
        config.imageList = list;
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        if (config.imageList != null) {
            new ListPickDialog(activity, presenter, config, listener).show();
        } else {
            MediaPickFragment.start(activity, presenter, config, listener);
        }
    }
}
