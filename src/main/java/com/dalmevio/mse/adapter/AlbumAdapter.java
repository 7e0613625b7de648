/*
 * Grid adapter for picking up to maxCount album images. Selection is kept in selectedMap, keyed by
 * list position, seeded in the constructor from each entity's isSelected flag and flipped by row
 * clicks. getView recycles rows through the ViewHolder tag, loads each file with Glide and shows
 * the selection in the checkbox and the shadow cover. getSelectedImagePaths rebuilds the selected
 * path list from the map on each call, and the click handler uses its size to enforce the limit.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.AlbumImageEntity;
import com.dalmevio.mse.view.MyGridViewItem;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册adapter
 */
public class AlbumAdapter extends BaseAdapter {

    private Activity activity;
    //获取所有的路径
    private List<AlbumImageEntity> imageList;
    //获取选中的图片的路径
    private List<String> selectedImagePaths;
    //记录checkBox是否被单击
    private HashMap<Integer, Boolean> selectedMap;
    private int screenWidth = 0;

    /**
     * Upper bound on selected images; with 0 or less, every attempt to select is refused, because
     * the selected count is never below 0.
     */
    private int maxCount;

    public AlbumAdapter(Activity activity, List<AlbumImageEntity> imageList, int maxCount) {
        this.activity = activity;
        this.imageList = imageList;
        this.maxCount = maxCount;
        // Keys are positions filled once here, so the map reflects the list as it was when the
        // adapter was built; a null list leaves it empty.
        selectedMap = new HashMap<>();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                selectedMap.put(i, imageList.get(i).isSelected());
            }
        }
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        selectedImagePaths = new ArrayList<>();
    }

    public List<String> getSelectedImagePaths() {
        // One list instance is reused: each call clears and refills it, so a list returned earlier
        // changes on the next call. Example: images 0 and 2 of three selected give their two paths
        // in list order.
        selectedImagePaths.clear();
        for (int i = 0; i < imageList.size(); i++) {
            if ((boolean) selectedMap.get(i)) {
                selectedImagePaths.add(imageList.get(i).getImagepath());
            }
        }

        return selectedImagePaths;
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int i) {
        return imageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_album, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The checked state is set from the map for every row, including rows without a path; the
        // listener is cleared because selection changes come only from the item click below.
        holder.isselected.setChecked((boolean) selectedMap.get(i));
        holder.isselected.setOnCheckedChangeListener(null);
        if (!TextUtils2.isEmpty(imageList.get(i).getImagepath())) {
            String path = imageList.get(i).getImagepath();
            //拿到了路径直接显示图片

            Glide.with(activity).load(new File(path)).into(holder.ivAlbum);
            if ((boolean) selectedMap.get(i)) {
                holder.shadowCover.setVisibility(View.VISIBLE);
            } else {
                holder.shadowCover.setVisibility(View.GONE);
            }
            holder.isselected.setChecked((boolean) selectedMap.get(i));

        }

        // A new listener is set on each bind so that the captured i and holder match the row
        // currently shown in a recycled view.
        holder.itemAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that would select another image is ignored once maxCount paths are
                // selected. Deselecting is always allowed.
                if (!(boolean) getSelectedMap(AlbumAdapter.this).get(i) && getSelectedImagePaths().size() >= maxCount) {
                    Toast.makeText(getActivity(AlbumAdapter.this), "最多可选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The checkbox, the map entry and the shadow cover change together. Example:
                    // with maxCount 3 and three images selected, tapping a selected image clears
                    // it and the count drops to 2.
                    if ((boolean) getSelectedMap(AlbumAdapter.this).get(i)) {
                        holder.isselected.setChecked(false);
                        getSelectedMap(AlbumAdapter.this).put(i, false);
                        holder.shadowCover.setVisibility(View.GONE);
                    } else {
                        holder.isselected.setChecked(true);
                        getSelectedMap(AlbumAdapter.this).put(i, true);
                        holder.shadowCover.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        return view;
    }

    public static int getMaxCount(AlbumAdapter adapterview) {
        return adapterview.maxCount;
    }

    public static Activity getActivity(AlbumAdapter adapterview) {
        return adapterview.activity;
    }

    /**
     * Returns the map as a raw HashMap, which is why the click handler casts each value to
     * boolean.
     */
    public static HashMap getSelectedMap(AlbumAdapter adapterview) {
        return adapterview.selectedMap;
    }

    public static class ViewHolder {

        @InjectView(R.id.iv_album) public ImageView ivAlbum;
        @InjectView(R.id.shadow_cover) public View shadowCover;
        @InjectView(R.id.isselected) public CheckBox isselected;
        @InjectView(R.id.item_album) public MyGridViewItem itemAlbum;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
