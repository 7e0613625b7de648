/*
 * A horizontal bar that builds one centred TextView per menu item, taking the title, text colour
 * and icon above the text from the item. Cells get width 0 and weight 1, so they share the bar
 * equally. addItems appends, so replacing the set takes clearItems first. No click handling is set
 * here.
 */
package com.dalmevio.mse.view.qj.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.house.photo.ui.BottomMenuItem;

import java.util.List;

/**
 * A bottom bar: one cell a menu item, its icon above its title.
 */
public class BottomNavigationView extends LinearLayout {

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearItems() {
        removeAllViews();
    }

    public void addItems(List<BottomMenuItem> items) {
        for (BottomMenuItem item : items) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(item.getTitle(getContext()));
            cell.setTextColor(item.getTextColor(getContext()));
            cell.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(getContext()), null, null);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
