/*
 * A ViewPager whose height follows its tallest child and which ignores touch while swipeEnabled is
 * false, its initial value. onMeasure measures each child with unlimited height, takes the largest
 * result, and passes it to ViewPager as an exact height. The one-argument setCurrentItem changes
 * page without animation.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {
    private boolean
            swipeEnabled = false;



    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    @Override
    public void setCurrentItem(int item) {
        // Sends the one-argument form on with smoothScroll set to false, so page changes jump
        // instead of scrolling.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    /**
     * 重写onInterceptTouchEvent，根据swipeEnabled决定是否将滑动事件上传。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets child views keep the gesture and keeps the pager from starting a
        // drag.
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the touch as unhandled, so the event goes to the parent.
        if (this.swipeEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }




    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Only the pages the ViewPager currently holds as children are counted.
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height against the pager's
            // own width spec. Example: children of 300 and 450 px make the pager exactly 450 px
            // tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if(h > height) height = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
