// Part of the ypx image picker stand-in (com.ypx.imagepicker.builder): picks among given paths or
// URLs in a grid dialog. In single mode a tap picks; otherwise taps tick items up to the maximum
// and "完成" returns them. The camera cell takes a new photo instead.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.SelectMode;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;

import java.util.ArrayList;

class ListPickDialog {
    private final Activity activity;
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config;
    private final OnImagePickCompleteListener listener;
    private final ArrayList<ImageItem> items = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private AlertDialog dialog;
    /** Set once the pick has ended one way or another. */
    private boolean done;

    ListPickDialog(Activity activity, IPickerPresenter presenter, BaseSelectConfig config,
                   OnImagePickCompleteListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.config = config;
        this.listener = listener;
        for (String path : config.imageList) {
            ImageItem item = new ImageItem(path, null, null);
            if (PickResult.listed(config.shieldImageList, item)) continue;
            items.add(item);
            if (PickResult.listed(config.lastImageList, item)) selected.add(item);
        }
    }

    /**
     * Shows the given paths as a grid inside an AlertDialog, unlike the library's full-screen
     * picker, and does not apply the config's preview or original-size settings.
     */
    void show() {
        PickerUiConfig ui = presenter.getUiConfig(activity);
        if (ui == null) ui = new PickerUiConfig();
        int columns = Math.max(config.columnCount, 1);
        int cellSize = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5 / columns;
        PickerItemAdapter adapter = new PickerItemAdapter(items, selected, presenter, config.showCamera,
                cellSize, ui.getThemeColor());
        GridView grid = new GridView(activity);
        grid.setNumColumns(columns);
        grid.setBackgroundColor(ui.getPickerBackgroundColor());
        grid.setAdapter(adapter);
        boolean single = config.selectMode == SelectMode.MODE_SINGLE;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(grid)
                .setNegativeButton("取消", (d, w) -> cancel())
                .setOnCancelListener(d -> cancel());
        if (!single) builder.setPositiveButton("完成", (d, w) -> complete(new ArrayList<>(selected)));
        dialog = builder.create();
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ImageItem item = adapter.getItem(position);
            if (item == null) {
                takePhoto();
            } else if (!presenter.interceptItemClick(activity, item, selected, items, config, adapter, false, null)) {
                if (single) {
                    ArrayList<ImageItem> one = new ArrayList<>();
                    one.add(item);
                    dialog.dismiss();
                    complete(one);
                } else if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() >= config.maxCount) {
                    presenter.overMaxCountTip(activity, config.maxCount);
                } else {
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        ICameraExecutor camera = new ICameraExecutor() {
            @Override
            public void takePhoto() {
                capture(true);
            }

            @Override
            public void takeVideo() {
                capture(false);
            }
        };
        if (!presenter.interceptCameraClick(activity, camera, true)) camera.takePhoto();
    }

    private void capture(boolean photo) {
        done = true;
        dialog.dismiss();
        MediaPickFragment.capture(activity, presenter, config, listener, photo);
    }

    private void complete(ArrayList<ImageItem> picked) {
        if (done) return;
        done = true;
        PickResult.finish(activity, presenter, config, listener, picked);
    }

    private void cancel() {
        if (done) return;
        done = true;
        PickResult.fail(listener, PickerError.CANCEL);
    }
}
