// Stand-in for the ypx image picker's PickerItemAdapter (com.ypx.imagepicker.adapter): the cells of
// the list picker (ListPickDialog): an optional camera cell, then square thumbnails loaded by the
// presenter, each picked one marked with its place in the pick.
package com.ypx.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.List;

public class PickerItemAdapter extends BaseAdapter {
    private final List<ImageItem> items;
    private final ArrayList<ImageItem> selected;
    private final IPickerPresenter presenter;
    private final boolean showCamera;
    private final int cellSize;
    private final int themeColor;

    public PickerItemAdapter(List<ImageItem> items, ArrayList<ImageItem> selected, IPickerPresenter presenter,
                             boolean showCamera, int cellSize, int themeColor) {
        this.items = items;
        this.selected = selected;
        this.presenter = presenter;
        this.showCamera = showCamera;
        this.cellSize = cellSize;
        this.themeColor = themeColor;
    }

    @Override
    public int getCount() {
        return items.size() + (showCamera ? 1 : 0);
    }

    /** The item of a cell, or null for the camera cell. */
    @Override
    public ImageItem getItem(int position) {
        int index = showCamera ? position - 1 : position;
        return index < 0 ? null : items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView and builds a new cell on every call, unlike the library's adapter, which
     * is a RecyclerView adapter with reusable view holders rather than a BaseAdapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        ImageItem item = getItem(position);
        if (item == null) {
            TextView camera = new TextView(context);
            camera.setText("拍照");
            camera.setGravity(Gravity.CENTER);
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            cell.addView(camera, new FrameLayout.LayoutParams(cellSize, cellSize));
            return cell;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
        presenter.displayImage(image, item, cellSize, true);
        int order = selected.indexOf(item);
        if (order >= 0) {
            TextView badge = new TextView(context);
            badge.setText(String.valueOf(order + 1));
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundColor(themeColor);
            int side = cellSize / 4;
            cell.addView(badge, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
            image.setAlpha(0.7f);
        }
        return cell;
    }
}
