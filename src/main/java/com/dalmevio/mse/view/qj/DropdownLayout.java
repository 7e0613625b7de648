/*
 * Vertical LinearLayout that fades two mask views in with open and out with close. The masks are
 * not passed in. onMeasure takes the first child of the first child as the top mask and the second
 * child as the bottom mask. So open and close work only after a measure pass has set both. The
 * drop speed comes from the dropSpeed attribute or from setDropSpeed.
 */
package com.dalmevio.mse.view.qj;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.taizou.yfsaas.R;

public class DropdownLayout extends LinearLayout {
    private static final String TAG = "DropdownLayout";
    private View maskTop;
    private View maskBottom;
    private int dropSpeed;
    private int spare;
    private Context context;

    public DropdownLayout(Context context) {
        this(context, null);
        setOrientation(VERTICAL);
    }

    public DropdownLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        setOrientation(VERTICAL);
    }

    public DropdownLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        setOrientation(VERTICAL);

        // 300 is used when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DropdownLayout);
        dropSpeed = typedArray.getInteger(R.styleable.DropdownLayout_dropSpeed, 300);
        typedArray.recycle();
    }

    public void close() {
        maskTop.setVisibility(View.GONE);
        maskTop.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dd_mask_out));

        maskBottom.setVisibility(View.GONE);
        maskBottom.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dd_mask_out));
    }

    public void open() {
        maskTop.setVisibility(View.VISIBLE);
        maskTop.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dd_mask_in));

        maskBottom.setVisibility(View.VISIBLE);
        maskBottom.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dd_mask_in));
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure, so the masks follow the current children. If the first child is
        // not a ViewGroup, the previous masks are kept, and these are null before any match.
        if (getChildAt(0)!=null&&getChildAt(0) instanceof ViewGroup) {
            maskTop = ((ViewGroup) getChildAt(0)).getChildAt(0);
            // With fewer than two children this is null.
            maskBottom = getChildAt(1);
        }
    }

    public void setDropSpeed(int dropSpeed) {
        this.dropSpeed = dropSpeed;
    }

}
