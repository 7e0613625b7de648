/*
 * Three badge counts are set from outside, and each setter stores its count and redraws the grid.
 * getView builds a new item view for each position. It puts the icon, loaded by Glide from its url
 * or taken from a default image, in a frame, and overlays a badge when badge gives a positive
 * count. A tap hands the item's action and name to ActionHandler.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalmevio.mse.entity.DeskMenuEntity;
import com.taizou.yfsaas.R;

import java.util.List;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;

/**
 * The workbench's menu grid: each menu item's icon and name; a tap runs its action. Items
 * whose action is "approve", "visitlist" or "assistList" carry a badge with the count of
 * waiting approvals, viewings or client-helper alerts.
 */
public class DeskTopAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<DeskMenuEntity> menus;
    /**
     * Each count is 0 until set; a value of 0 or below shows no badge. This one feeds the
     * "approve" item.
     */
    private int approvalCount;
    /**
     * Feeds the "visitlist" item's badge.
     */
    private int houseCount;
    /**
     * Feeds the "assistList" item's badge.
     */
    private int customerCount;

    public DeskTopAdapter(Activity activity, List<DeskMenuEntity> menus) {
        this.activity = activity;
        this.menus = menus;
    }

    public void setApprovalCount(int count) {
        approvalCount = count;
        notifyDataSetChanged();
    }

    public void setHouseCount(int count) {
        houseCount = count;
        notifyDataSetChanged();
    }

    public void setCustomerCount(int count) {
        customerCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null menu list reports no items.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public DeskMenuEntity getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeskMenuEntity menu = menus.get(position);
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, dp(10), 0, dp(10));

        FrameLayout iconFrame = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        // A null or empty icon url shows the default image directly; otherwise Glide shows it as a
        // placeholder while loading.
        if (TextUtils.isEmpty(menu.getIcon())) {
            icon.setImageResource(R.drawable.default_img);
        } else {
            Glide.with(activity).load(menu.getIcon()).placeholder(R.drawable.default_img).into(icon);
        }
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        int count = badge(menu);
        if (count > 0) {
            TextView badge = new TextView(activity);
            // Counts above 99 are capped in the text, so 150 shows "99+" while 99 shows "99".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setTextSize(10);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundResource(R.drawable.shape_label_red);
            // The badge sits at the frame's top-end corner, over the 40 dp icon centred in the
            // 56×44 dp frame.
            iconFrame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        item.addView(iconFrame, new LinearLayout.LayoutParams(dp(56), dp(44)));

        TextView name = new TextView(activity);
        name.setText(menu.getName());
        name.setTextSize(13);
        name.setTextColor(activity.getResources().getColor(R.color.font_text));
        name.setGravity(Gravity.CENTER);
        item.addView(name);

        item.setOnClickListener(v -> {
            // Items without an action do nothing when tapped.
            if (menu.getAction() != null) {
                new ActionHandler(activity, menu.getAction(), v, null, null, menu.getName()).performAction();
            }
        });
        return item;
    }

    private int badge(DeskMenuEntity menu) {
        // A missing action gives an empty type, which matches no case, so there is no badge.
        String type = menu.getAction() == null ? "" : menu.getAction().getType();
        if ("approve".equals(type)) {
            return approvalCount;
        }
        if ("visitlist".equals(type)) {
            return houseCount;
        }
        // Type matching is exact and case-sensitive; any other type gets 0.
        return "assistList".equals(type) ? customerCount : 0;
    }

    private int dp(int value) {
        // Converts dp to pixels for this activity's display.
        return DimensionKt.dpToPx(activity, value);
    }
}
