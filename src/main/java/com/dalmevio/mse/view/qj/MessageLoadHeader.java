/*
 * Variant of the classic header that starts its animation as soon as a pull begins and never shows
 * a completion message.
 */
package com.dalmevio.mse.view.qj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class MessageLoadHeader extends CommonClassicsHeader {

    public MessageLoadHeader(Context context) {
        super(context);
    }

    public MessageLoadHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        svgaImage.stopAnimation();
        svgaImage.setVisibility(GONE);
        // Returning 0 lets the layout close the header right after the animation stops.
        return 0;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Any visible text is hidden as soon as the header moves.
        if (statusText.getVisibility() == View.VISIBLE) {
            statusText.setVisibility(GONE);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Does not call the parent version, so Refreshing changes nothing here; the animation is
        // already running from the pull.
        switch (newState) {
            case PullDownToRefresh:
                svgaImage.startAnimation();
                statusText.setVisibility(GONE);
                svgaImage.setVisibility(VISIBLE);
                break;
        }
    }
}
