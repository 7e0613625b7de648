/*
 * Turns HorizontalIndicator into a tab strip driven by a ViewPager. The constructor fixes its
 * colours, and the pager-style methods hand on to HorizontalIndicator's own setViewPager,
 * setTabChangeListener and setSelectItem. Page events reach the caller's
 * ViewPager.OnPageChangeListener through a TabChangeListener wrapper.
 */
package com.dalmevio.mse.tabviewpager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.view.HorizontalIndicator;
import com.taizou.yfsaas.R;

import app.detail.TabChangeListener;

/**
 * The tab strip of the tabbed detail page (TabDetailActivity): the pager's page titles, the one
 * shown in the app's main colour.
 */
public class TabPageIndicator extends HorizontalIndicator {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The four colours go in this order: main_color, dark grey, then two transparent values;
        // HorizontalIndicator decides what each one paints.
        setTabColors(getResources().getColor(R.color.main_color), Color.DKGRAY, Color.TRANSPARENT, Color.TRANSPARENT);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, 15);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // The wrapper lets HorizontalIndicator report to a plain pager listener; each of the three
        // events passes its arguments on unchanged.
        setTabChangeListener(new TabChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Named like ViewPager.setCurrentItem, but it selects the tab through HorizontalIndicator's
     * setSelectItem.
     */
    public void setCurrentItem(int position) {
        setSelectItem(position);
    }
}
