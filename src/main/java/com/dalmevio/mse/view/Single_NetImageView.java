/*
 * An image view for a one-picture form field. It shows the field's current value as a loaded
 * picture, or a default drawable when the value is empty. A tap starts Single_NetImageActivity for
 * a result, passing the whole widget under "data" with request code 26742.
 */
package com.dalmevio.mse.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalmevio.mse.activity.Single_NetImageActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

/**
 * A form's one-picture choice ("SingleSelectImage"): shows the chosen picture; a tap opens the
 * picture grid (Single_NetImageActivity, request 26742), whose choice comes back through
 * setSingleView.
 */
public class Single_NetImageView extends ImageView {

    public Single_NetImageView(final Activity activity, final WidgetEntity widget) {
        super(activity);
        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);
        setSingleView(widget.getValue());
        setOnClickListener(v -> {
            Intent intent = new Intent(activity, Single_NetImageActivity.class);
            intent.putExtra("data", widget);
            activity.startActivityForResult(intent, 26742);
        });
    }

    /**
     * Glide loads the value into this view; an empty or null value shows default_img instead.
     */
    public void setSingleView(String value) {
        if (TextUtils.isEmpty(value)) {
            setImageResource(R.drawable.default_img);
        } else {
            Glide.with(getContext()).load(value).into(this);
        }
    }
}
