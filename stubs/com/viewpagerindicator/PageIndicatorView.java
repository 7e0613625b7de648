// Part of the ViewPagerIndicator stand-in (com.viewpagerindicator): what both indicators share, a
// view that follows an androidx ViewPager's pages and passes its page changes on.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

abstract class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    int currentPage;
    /** While scrolling: the page left of the view's centre, and how far the scroll has moved on. */
    int scrollPage;
    float pageOffset;
    private ViewPager.OnPageChangeListener listener;

    PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows this pager's pages; the indicator becomes the pager's page-change listener. */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) return;
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = scrollPage = view.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
        viewPager.setCurrentItem(item);
        currentPage = scrollPage = item;
        invalidate();
    }

    /** The listener that gets the bound pager's page changes through this indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
