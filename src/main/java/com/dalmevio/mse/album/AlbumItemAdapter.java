/*
 * Shows a grid of pictures from the given list and keeps a separate list of chosen pictures that
 * taps add to or remove from. getView binds each cell to its picture and to whether that picture's
 * path is in the selection. Each change to the selection redraws the grid through
 * notifyDataSetChanged.
 */
package com.dalmevio.mse.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalmevio.mse.entity.model.album.PhotoUpImageItem;
import com.taizou.yfsaas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album in a grid; a tap selects or unselects a picture, up to the most the
 * caller allows. The selection is kept by path, so it stays when another album is shown.
 */
public class AlbumItemAdapter extends BaseAdapter {

    private final List<PhotoUpImageItem> items;
    private final Context context;
    private final List<PhotoUpImageItem> selected = new ArrayList<>();
    /**
     * There is no cap until setMaxSelectCount is called. A lower cap set later does not drop
     * pictures already chosen; it only refuses new ones.
     */
    private int maxSelectCount = Integer.MAX_VALUE;

    public AlbumItemAdapter(List<PhotoUpImageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /** The selected pictures in the order they were chosen. */
    public List<PhotoUpImageItem> getSelectedItems() {
        // The list itself is returned, not a copy, so a caller that changes it also changes what
        // the grid shows as selected.
        return selected;
    }

    /** Shows the list again after the caller changed it. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhotoUpImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches by path with a linear scan, so an item object from another album list still counts
     * as selected when its path is already chosen. Returns -1 when nothing matches.
     */
    private int indexOfSelected(PhotoUpImageItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getImagePath().equals(item.getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        final PhotoUpImageItem item = items.get(position);
        final ImageView image = view.findViewById(R.id.iv_album);
        final View cover = view.findViewById(R.id.shadow_cover);
        final CheckBox check = view.findViewById(R.id.isselected);
        Glide.with(context).load(new File(item.getImagePath())).into(image);
        boolean isSelected = indexOfSelected(item) >= 0;
        check.setChecked(isSelected);
        cover.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because a recycled cell may now show another
        // picture. With a cap of 3 and three chosen, a tap on a fourth picture shows the toast and
        // changes nothing. A tap on a chosen picture removes it, leaving two.
        view.setOnClickListener(v -> {
            int index = indexOfSelected(item);
            if (index >= 0) {
                selected.remove(index);
            } else if (selected.size() >= maxSelectCount) {
                Toast.makeText(context, context.getString(R.string.media_max_images, maxSelectCount), Toast.LENGTH_SHORT).show();
                return;
            } else {
                selected.add(item);
            }
            notifyDataSetChanged();
        });
        return view;
    }
}
