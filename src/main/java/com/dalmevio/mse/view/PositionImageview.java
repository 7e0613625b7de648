package com.dalmevio.mse.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image of a picture choice grid that knows its place in the grid (also kept as its tag).
 */
public class PositionImageview extends ImageView {
    private final int position;

    public PositionImageview(Context context, int position) {
        super(context);
        this.position = position;
        setTag(position);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public int getPosition() {
        return position;
    }
}
