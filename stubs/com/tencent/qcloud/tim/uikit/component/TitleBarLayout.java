// Stand-in for TUIKit's TitleBarLayout (not served), with the app's subhead line: a title bar with a
// back control on the left, a title (and subhead) in the middle and a text or icon on the right.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final LinearLayout leftGroup;
    private final TextView leftTitle;
    private final TextView middleTitle;
    private final TextView subheadTitle;
    private final LinearLayout rightGroup;
    private final TextView rightTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.dp2px(48));
        setBackgroundColor(Color.WHITE);
        int pad = ScreenUtil.dp2px(12);

        leftGroup = new LinearLayout(context);
        leftGroup.setGravity(Gravity.CENTER_VERTICAL);
        leftGroup.setPadding(pad, 0, pad, 0);
        leftTitle = text(context, "‹", 22);
        leftGroup.addView(leftTitle);
        addView(leftGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        middleTitle = text(context, "", 17);
        subheadTitle = text(context, "", 11);
        subheadTitle.setTextColor(Color.GRAY);
        subheadTitle.setVisibility(GONE);
        middle.addView(middleTitle);
        middle.addView(subheadTitle);
        addView(middle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        rightGroup.setPadding(pad, 0, pad, 0);
        rightTitle = text(context, "", 15);
        rightIcon = new ImageView(context);
        rightGroup.addView(rightTitle);
        rightGroup.addView(rightIcon, new LayoutParams(ScreenUtil.dp2px(24), ScreenUtil.dp2px(24)));
        addView(rightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView text(Context context, String s, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    public void setTitle(String title, ITitleBarLayout.POSITION position) {
        switch (position) {
            case LEFT:
                leftTitle.setText(title);
                break;
            case RIGHT:
                rightTitle.setText(title);
                break;
            default:
                middleTitle.setText(title);
        }
    }

    /** A second line under the title, such as the peer's online state; empty hides it. */
    public void setSubheadTitle(String text) {
        subheadTitle.setText(text);
        subheadTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightGroup.setOnClickListener(listener);
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public TextView getRightTitle() {
        return rightTitle;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
}
