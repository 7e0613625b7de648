/*
 * Backs an upload grid of collected images, with a trailing add tile for picking more. getCount
 * adds one row for that tile, and getView uses the position to choose between an image cell with a
 * delete button and the tile. The tile shows or hides by the visible flag, which addImages and
 * each delete recompute so it hides once the item count equals maxCount. Tapping the tile hides
 * the keyboard, stores upImageId in Global.UpImageId and hands off to the input activity for the
 * camera or a source popup. getLocalImages and toUrlJson split the list by entity type.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.InputActivity;
import com.dalmevio.mse.entity.InputImageEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import ui.dimension.DimensionKt;
import app.util2.UriUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InputUpImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<InputImageEntity> items;
    private DisplayImageOptions imageOptions;// 图片展示配置
    private InputActivity inputActivity;

    private int itemSize;
    public boolean visible = true;

    private View anchorView;
    private String upImageId;
    private int maxCount;

    /**
     * When true the add tile goes straight to the camera instead of offering a choice of source.
     */
    private boolean forbidAlbum;

    public static class ViewHolder {

        @InjectView(R.id.iv_input)
        public ImageView ivInput;
        @InjectView(R.id.iv_delete)
        public ImageView ivDelete;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public InputUpImageAdapter(Activity activity,
                               List<InputImageEntity> items, int width,
                               InputActivity inputActivity, View anchorView, boolean forbidAlbum, String upImageId, int maxCount) {
        this.activity = activity;
        this.items = items;
        this.inputActivity = inputActivity;
        this.anchorView = anchorView;
        this.forbidAlbum = forbidAlbum;
        this.upImageId = upImageId;
        this.maxCount = maxCount;

        // Cell side in pixels: integer division left to right, so width 1080 gives 900 then 300.
        itemSize = width * 5 / 6 / 3;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            // One row for the add tile is counted even while it is hidden; a null list leaves only
            // that row.
            return this.items.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(
                R.layout.item_inputupimage, null);

        // The frame is made a square of the cell side minus 10 dp, leaving a gap between cells.
        FrameLayout flImage = v.findViewById(R.id.fl_image);
        ImageView ivInput = v.findViewById(R.id.iv_input);
        ImageView ivDelete = v.findViewById(R.id.iv_delete);
        // 设置FrameLayout的宽和高
        flImage.setLayoutParams(new AbsListView.LayoutParams(itemSize
                - DimensionKt.dpToPx(activity, 10), itemSize - DimensionKt.dpToPx(activity, 10)));

        if (items != null && position < items.size()) {

            // An empty value hides the delete button and keeps the layout's default image.
            if (!TextUtils2.isEmpty(items.get(position).getValue())) {
                // Type 1 values are decoded straight into a bitmap of about 100 by 100 and get a
                // visible delete button; type 2 values go through the image loader with the no
                // drawable as placeholder.
                if (items.get(position).getType() == 1) {
                    // 设置图片
                    Bitmap bitmap = UriUtils.decodeBitmap(items.get(position).getValue(), 100, 100);
                    // A failed decode leaves the image view as inflated.
                    if (null != bitmap) {
                        ivInput.setImageBitmap(bitmap);
                    }
                    ivDelete.setVisibility(View.VISIBLE);
                } else if (items.get(position).getType() == 2) {
                    ImageLoader.getInstance()
                            .displayImage(items.get(position).getValue(),
                                    ivInput, imageOptions);
                }
            } else
                ivDelete.setVisibility(View.GONE);
            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position was captured when this row was built; notifyDataSetChanged right
                    // after rebuilds every row so later taps use current positions.
                    items.remove(position);
                    // maxCount - getCount() + 1 equals maxCount minus the item count, e.g.
                    // maxCount 9 with 9 items gives 9 - 10 + 1 = 0 and hides the tile.
                    if (maxCount - getCount() + 1 == 0)
                        visible = false;
                    else
                        visible = true;
                    notifyDataSetChanged();
                }
            });
            return v;
        } else {
            // 返回一张添加图片
            ImageView imageInput = new ImageView(activity);
            // 设置图片的宽和高
            imageInput.setLayoutParams(new AbsListView.LayoutParams(itemSize
                    - DimensionKt.dpToPx(activity, 10), itemSize - DimensionKt.dpToPx(activity, 10)));
            imageInput.setImageResource(R.drawable.upimage_location);
            imageInput
                    .setScaleType(ImageView.ScaleType.FIT_XY);
            imageInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden through the anchor view's window token before the
                    // camera or popup opens.
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(anchorView.getWindowToken(),
                                0);
                    }
                    // The id goes into the shared Global field before either picker path runs.
                    Global.UpImageId = upImageId;
                    if (forbidAlbum)
                        inputActivity.takePhoto(activity);
                    else
                        inputActivity.showPhotoPopup(activity, anchorView);
                }
            });
            if (visible)
                imageInput.setVisibility(View.VISIBLE);
            else
                imageInput.setVisibility(View.GONE);
            return imageInput;
        }
    }

    public List<InputImageEntity> getEntities() {
        return items;
    }

    /**
     * Builds a new list with only the type 1 entities in list order; the entity objects themselves
     * are shared with the adapter.
     */
    public List<InputImageEntity> getLocalImages() {
        List<InputImageEntity> entities = new ArrayList<InputImageEntity>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 1) {
                entities.add(items.get(i));
            }
        }
        return entities;
    }

    public String toUrlJson() {
        JSONArray jsonArr = new JSONArray();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == 2) {
                    jsonArr.put(items.get(i).getValue());
                }
            }
        }
        // Two type 2 addresses give a JSON array of both, while none gives an empty string rather
        // than an empty array.
        if (jsonArr.length() > 0) {
            return jsonArr.toString();
        } else
            return "";
    }

    public void addImages(List<InputImageEntity> images) {
        // Appends to the same list object the constructor received, so the caller's list grows as
        // well.
        items.addAll(images);
        // Same check as on delete: the tile hides when the item count equals maxCount.
        if (maxCount - getCount() + 1 == 0)
            visible = false;
        else
            visible = true;
        notifyDataSetChanged();
    }
}
