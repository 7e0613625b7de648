/*
 * Supplies a list with one image per release entity, followed by a trailing add tile that opens
 * the activity's popup. getCount reports one row more than the entities, and getView uses the
 * position to choose between an entity image and that tile. Entity images are loaded through the
 * shared image loader with placeholder options. The tile's visibility follows the public visible
 * flag. Every call inflates or builds a fresh view instead of reusing convertView.
 */
package com.dalmevio.mse.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.FindReleaseActivity;
import com.dalmevio.mse.entity.FindReleaseEntity;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 找晒的Adapter
 */
public class FindReleaseAdapter extends BaseAdapter {

    private FindReleaseActivity activity;
    private List<FindReleaseEntity> entities;
    private DisplayImageOptions imageOptions;
    /**
     * Read only when the add tile is built, so changes take effect on the next getView for that
     * row.
     */
    public boolean visible = true;

    public FindReleaseAdapter(FindReleaseActivity activity,
                              List<FindReleaseEntity> entities) {
        this.activity = activity;
        this.entities = entities;
        // The same default drawable stands in while loading, for an empty address and on failure;
        // loaded images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .build();
    }

    public static class ViewHolder {
        @InjectView(R.id.iv_release)
        public ImageView ivRelease;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public int getCount() {
        if (this.entities != null) {
            // The extra row is the add tile; with 3 entities this returns 4, and with a null list
            // only the tile is counted.
            return this.entities.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(
                R.layout.item_findrelease, null);
        ImageView ivReleaseRel = v.findViewById(R.id
                .iv_release);
        // Positions below the list size are entity rows; the last position, or any position when
        // the list is null, falls through to the add tile.
        if (entities != null && position < entities.size()) {
            // Row height is a third of the screen width, e.g. a 1080 px wide screen gives 360 px
            // rows.
            int viewHeight = activity.getWindowManager()
                    .getDefaultDisplay().getWidth() / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = viewHeight;
            ivReleaseRel.setLayoutParams(params);

            // An empty address leaves the image as the layout inflated it, without calling the
            // loader.
            if (!TextUtils2.isEmpty(entities.get(position)
                        .getShow_url())) {
                   ImageLoader.getInstance()
                            .displayImage(entities.get(position).getShow_url(),
                                    ivReleaseRel, imageOptions);
            }
            return v;
        } else {
            // 返回一张添加图片
            int viewHeight = activity.getWindowManager()
                    .getDefaultDisplay().getWidth() / 3;
            // The tile is built in code rather than inflated, so its height is bounded by min and
            // max height instead of layout parameters.
            ImageView imageInput = new ImageView(activity);
            imageInput.setMaxHeight(viewHeight);
            imageInput.setMinimumHeight(viewHeight);
            imageInput.setImageResource(R.drawable.upimage_location);
            imageInput
                    .setScaleType(ImageView.ScaleType.FIT_XY);
            imageInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing an image source is left to the activity's popup.
                    activity.showPopupWindow();
                }
            });
            if (visible)
                imageInput.setVisibility(View.VISIBLE);
            else
                imageInput.setVisibility(View.GONE);
            return imageInput;
        }
    }
}
