/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps their colours in
 * step with the pager's current item through refresh. A tap goes through setSelectItem, which
 * moves the pager. Because this view registers itself as the pager's page-change listener, those
 * changes re-colour the titles and are forwarded to the TabChangeListener. setViewPager rebuilds
 * the titles, and setTabColors may come before or after it, since both refresh.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.detail.TabChangeListener;

/**
 * A scrolling strip of the pager's page titles: tapping a title shows its page, and the title of
 * the page shown takes the selected colours.
 */
public class HorizontalIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's only child; child i is page i's title, and refresh depends on that order
     * and casts each child to TextView.
     */
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private TabChangeListener tabChangeListener;
    private int selectedColor = Color.BLACK;
    private int unselectedColor = Color.GRAY;
    private int selectedBackground = Color.TRANSPARENT;
    private int unselectedBackground = Color.TRANSPARENT;
    private int fontSize = 14;

    public HorizontalIndicator(Context context) {
        this(context, null);
    }

    public HorizontalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabColors(int selectedColor, int unselectedColor, int selectedBackground, int unselectedBackground) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.selectedBackground = selectedBackground;
        this.unselectedBackground = unselectedBackground;
        refresh();
    }

    public void setViewPager(ViewPager viewPager, int fontSize) {
        // A size of zero or less falls back to 14; TextView.setTextSize(float) reads it as sp.
        this.fontSize = fontSize > 0 ? fontSize : 14;
        this.viewPager = viewPager;
        // Registering here lets swipes and setCurrentItem reach onPageSelected.
        viewPager.addOnPageChangeListener(this);
        // Clears the old titles so a second call replaces them instead of appending.
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp of side padding, e.g. 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A null adapter leaves the strip empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(this.fontSize);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            final int page = i;
            title.setOnClickListener(v -> setSelectItem(page));
            tabs.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refresh();
    }

    public void setTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setSelectItem(int position) {
        boolean reportedByPager = false;
        if (viewPager != null) {
            // When the position changes, the pager calls onPageSelected, which already informs the
            // listener; only a tap on the current page is reported here, so each selection is
            // reported once.
            reportedByPager = viewPager.getCurrentItem() != position;
            viewPager.setCurrentItem(position);
        }
        // By now getCurrentItem returns the new position, so refresh colours the right title.
        refresh();
        if (tabChangeListener != null && !reportedByPager) {
            tabChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabChangeListener != null) {
            tabChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Colours are updated before the listener runs.
        refresh();
        if (tabChangeListener != null) {
            tabChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (tabChangeListener != null) {
            tabChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void refresh() {
        // Without a pager, the first title shows as selected.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = (TextView) tabs.getChildAt(i);
            title.setTextColor(i == current ? selectedColor : unselectedColor);
            title.setBackgroundColor(i == current ? selectedBackground : unselectedBackground);
        }
    }
}
