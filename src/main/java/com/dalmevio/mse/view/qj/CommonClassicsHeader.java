/*
 * Pull-to-refresh header: a FrameLayout holding a centered 20 dp SVGA loading animation and a
 * status TextView that starts hidden. The constructor decodes the animation from the asset
 * load.svga. The refresh layout drives the header through its callbacks. onStateChanged swaps the
 * pull hint text for the running animation, and onStartAnimator hides the text. onFinish stops and
 * hides the animation, may show a completion message, and sets how long the layout waits before
 * closing. The view fields are public and shared with subclasses that override these callbacks.
 */
package com.dalmevio.mse.view.qj;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taizou.yfsaas.R;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import org.jetbrains.annotations.NotNull;

public class CommonClassicsHeader extends FrameLayout implements RefreshHeader {
    /**
     * Public so subclasses such as MessageLoadHeader, and outside code, can toggle the animation
     * and the text directly.
     */
    public SVGAImageView svgaImage;
    public TextView statusText;
    public int textResId;

    public CommonClassicsHeader(Context context) {
        this(context, null);
    }

    public CommonClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        statusText = new TextView(context);
        // Full width and a fixed 40 dp height in pixels. The text starts gone and is shown only by
        // onStateChanged or onFinish.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40.0F));
        statusText.setVisibility(GONE);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.color_99));
        statusText.setGravity(Gravity.CENTER);
        statusText.setLayoutParams(textParams);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        svgaImage = new SVGAImageView(context);
        svgaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        SVGAParser loader = new SVGAParser(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(20.0F), SizeUtils.dp2px(20.0F));
        svgaImage.setLayoutParams(imageParams);
        // Decoding runs asynchronously, so the image has no drawable until onComplete sets one. If
        // decoding fails, onError does nothing and the image stays blank.
        loader.decodeFromAssets("load.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);
            }
        });
        layout.addView(svgaImage);
        // The animation column fills the header. statusText is added after it, so the text is
        // drawn on top.
        addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(statusText);
        // Animates children appearing and disappearing as the refresh callbacks toggle their
        // visibility.
        LayoutTransition layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // Clears text left over from the previous pull or finish, so only the animation shows
        // while the refresh runs.
        statusText.setVisibility(GONE);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    /**
     * The return value is the delay in milliseconds before the layout closes the header: 1000 when
     * the network is connected, otherwise 0.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        svgaImage.stopAnimation();
        svgaImage.setVisibility(GONE);

        // The completion text needs both a successful refresh and a connection; otherwise the header only
        // hides the image.
        if (success && NetworkUtils.isConnected()) {
            statusText.setVisibility(VISIBLE);
            statusText.setText(R.string.load_completed);
        }

        // For example, a successful refresh with no connection shows no text and returns 0, so the
        // header closes at once without a message.
        return NetworkUtils.isConnected() ? 1000 : 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only two states are handled; for every other state, visibility is left as it was.
        // Refreshing does not hide the pull hint text; onStartAnimator does that.
        switch (newState) {
            case PullDownToRefresh:
                svgaImage.setVisibility(GONE);
                statusText.setVisibility(VISIBLE);
                statusText.setText("松开刷新");
                break;
            case Refreshing:
                svgaImage.startAnimation();
                svgaImage.setVisibility(VISIBLE);
                break;
        }
    }

    public void setText(int textResId) {
        this.textResId = textResId;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }
}
