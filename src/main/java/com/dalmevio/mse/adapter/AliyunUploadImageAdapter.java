/*
 * Shows each UploadImageEntity as a row with a thumbnail, an upload state and an image type, and
 * routes row actions back to AliyunUploadImageActivity. getView picks the thumbnail source and the
 * state label, wires delete and retry only for entities marked deletable, and opens
 * ImageTypeSelectActivity from the type label with the row position. Retry rebuilds the activity's
 * uploadStates array from every entity's state before calling saveBitmapToFile, and deleting the
 * last row hides the activity's upload button and clears its images. computePopupPosition and
 * showTypePopup place and show a type popup anchored to a view.
 */
package com.dalmevio.mse.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.AliyunUploadImageActivity;
import com.dalmevio.mse.activity.ImageTypeSelectActivity;
import com.dalmevio.mse.entity.UploadImageEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.adapter.SpinnerAdapter;
import app.detail.SpinnerPopupWindow;
import ui.dimension.DimensionKt;
import app.file.TextUtils2;
import app.util2.UriUtils;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;
import app.util2.CommonUtils;

/**
 * Upload list row: thumbnail, state label, retry button, delete button and type selector.
 * onItemSelected has an empty body, so popup selections change nothing here.
 */
public class AliyunUploadImageAdapter extends BaseAdapter implements SpinnerAdapter.OnItemSelectListener {
    private List<UploadImageEntity> uploadImages;
    private AliyunUploadImageActivity activity;
    private String uploadKey;
    private String defaultType;

    public AliyunUploadImageAdapter(AliyunUploadImageActivity activity, List<UploadImageEntity> uploadImages, String uploadKey, String defaultType) {
        this.activity = activity;
        this.uploadImages = uploadImages;
        this.uploadKey = uploadKey;
        this.defaultType = defaultType;
    }

    @Override
    public int getCount() {
        return uploadImages == null ? 0 : uploadImages.size();
    }

    @Override
    public Object getItem(int i) {
        return uploadImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_uploadimage, null);
            viewholder = new ViewHolder(view);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        // A local path takes priority and is decoded with 100 by 100 passed to UriUtils; only
        // without a path is a non-empty URL loaded with Glide, and with neither, the recycled view
        // keeps its old image.
        if (!TextUtils2.isEmpty(uploadImages.get(position).getImagepath())) {
            Bitmap bitmap = UriUtils.decodeBitmap(uploadImages.get(position).getImagepath(), 100, 100);
            viewholder.ivImage.setImageBitmap(bitmap);
        } else if (uploadImages.get(position).getImageUrl() != null && !uploadImages.get(position).getImageUrl().isEmpty()) {
            Glide.with(activity).load(uploadImages.get(position).getImageUrl()).into(viewholder.ivImage);
        }
        // A non-empty URL counts as uploaded whatever the state value is, and retry is made
        // unclickable.
        if (!uploadImages.get(position).getImageUrl().isEmpty()) {//有URL全部显示成功
            viewholder.tvProgressbar.setText(activity.getString(R.string.uploadsuccess));
            viewholder.btAgain.setBackgroundResource(R.color.lineColor);
            viewholder.tvProgressbar.setBackgroundResource(R.color.main_color);
            viewholder.btAgain.setClickable(false);
        } else if (uploadImages.get(position).getState() == 2) {//上传失败
            // Reached only with an empty URL; state 2 marks a failed row, which gets the main
            // color and a clickable retry.
            viewholder.btAgain.setBackgroundResource(R.color.main_color);
            viewholder.tvProgressbar.setText(activity.getString(R.string.uploadfailed));
            viewholder.tvProgressbar.setBackgroundResource(R.color.red);
            viewholder.btAgain.setClickable(true);

        } else if (uploadImages.get(position).getImageUrl().isEmpty()) {//等待上传
            // Every other state with an empty URL, state 1 included, is shown as waiting.
            viewholder.tvProgressbar.setText(activity.getString(R.string.waitupload));
            viewholder.btAgain.setBackgroundResource(R.color.lineColor);
            viewholder.tvProgressbar.setBackgroundResource(R.color.lineColor);
            viewholder.btAgain.setClickable(true);
        }
        // Only deletable rows get delete and retry handlers; the else branch clears both, so a
        // recycled view does not keep another row's listeners.
        if (uploadImages.get(position).isIfDelate()) {
            viewholder.btAgain.setBackgroundResource(R.color.main_color);
            viewholder.ivDelete.setVisibility(View.VISIBLE);
            viewholder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time; notifyDataSetChanged rebinds
                    // every row, so the listeners pick up the shifted positions.
                    uploadImages.remove(position);
                    notifyDataSetChanged();
                    if (uploadImages.size() == 0) {
                        activity.hideUploadButton();
                        activity.images.clear();
                    }
                }
            });
            viewholder.btAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imagetype = viewholder.tvSelected.getText().toString();
                    // This literal must match the placeholder set on the label further down; an
                    // empty label or one still showing the placeholder gets the type-empty toast
                    // instead of an upload.
                    if (!TextUtils2.isEmpty(imagetype) && !imagetype.equals("请输入图片类型")) {
                        // One slot per entity: 1 for state 1, 0 otherwise. Example: states [1, 2,
                        // 0] give [1, 0, 0]; then only this row's file is passed to
                        // saveBitmapToFile with its position.
                        activity.uploadStates = new int[uploadImages.size()];
                        for (int i = 0; i < uploadImages.size(); i++) {
                            if (uploadImages.get(i).getState() == 1) {
                                activity.uploadStates[i] = 1;
                            } else {
                                activity.uploadStates[i] = 0;
                            }
                        }
                        activity.saveBitmapToFile(uploadImages.get(position).getImagepath(), position);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.imagetypeEmpty), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // setOnClickListener makes a view clickable, so clickability is set after it: only
            // rows without a URL can retry.
            viewholder.btAgain.setClickable(uploadImages.get(position).getImageUrl().isEmpty());
        } else {
            viewholder.ivDelete.setVisibility(View.GONE);
            viewholder.ivDelete.setOnClickListener(null);
            viewholder.btAgain.setOnClickListener(null);
        }

        // Label priority: the entity's selected type, then the adapter's defaultType, then the
        // placeholder text.
        if (!TextUtils2.isEmpty(uploadImages.get(position).getSelectedType())) {
            viewholder.tvSelected.setText(uploadImages.get(position).getSelectedType());
        } else {
            if (!TextUtils2.isEmpty(defaultType)) {
                viewholder.tvSelected.setText(defaultType);
            } else {
                viewholder.tvSelected.setText("请输入图片类型");
            }
        }
        viewholder.tvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position travels as a String extra, and the request uses Global.INTENT_SEND
                // as its code.
                Intent intent = new Intent(activity, ImageTypeSelectActivity.class);
                intent.putExtra("imagetypes", (Serializable) uploadImages.get(position).getImagetype());
                intent.putExtra("position", "" + position);
                activity.startActivityForResult(intent, Global.INTENT_SEND);

            }
        });

        return view;
    }

    @Override
    public void onItemSelected(int position) {

    }

    public static class ViewHolder {
        @InjectView(R.id.iv_image) public ImageView ivImage;
        @InjectView(R.id.iv_delete) public ImageView ivDelete;
        @InjectView(R.id.tv_selected) public TextView tvSelected;
        @InjectView(R.id.bt_again) public Button btAgain;
        @InjectView(R.id.tv_progressbar) public TextView tvProgressbar;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Returns screen x and y for a popup: x puts its right edge on the screen's right edge, and y
     * is below the anchor when the space under it fits the measured popup height, otherwise above
     * it. Example: screen 1920, anchor top 1700, height 100, popup 300: only 120 px remain below,
     * so y = 1700 - 300 = 1400.
     */
    private static int[] computePopupPosition(View anchor, View popup) {
        int[] location = new int[2];
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int anchorTop = anchorLoc[1];
        int anchorHeight = anchor.getHeight();
        int screenHeight = CommonUtils.getScreenHeight(anchor.getContext());
        int screenWidth = CommonUtils.getScreenWidth(anchor.getContext());
        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = popup.getMeasuredHeight();
        int popWidth = popup.getMeasuredWidth();
        boolean enoughBottom = screenHeight - anchorTop - anchorHeight >= popHeight;
        if (!enoughBottom) {
            location[0] = screenWidth - popWidth;
            location[1] = anchorTop - popHeight;
        } else {
            location[0] = screenWidth - popWidth;
            location[1] = anchorTop + anchorHeight;
        }
        return location;
    }

    private void showTypePopup(TextView textView, int position, View view) {
        // The popup gets the entity's type options, its position and the whole list, and reports
        // choices to this adapter; its width matches the label, and it opens as a drop-down under
        // it.
        SpinnerPopupWindow spinnerPopupWindow = new SpinnerPopupWindow(activity, textView, uploadImages.get(position).getImagetype(), position, uploadImages);
        spinnerPopupWindow.updateOptions(uploadImages.get(position).getImagetype(), 0);
        spinnerPopupWindow.setOnSelectListener(this);

        spinnerPopupWindow.setWidth(textView.getWidth());
        spinnerPopupWindow.showAsDropDown(textView);

    }

    private void startUpload(final String imagePath, final int position, final String imageType) {
        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();
    }

}
