/*
 * Horizontal scroll view that takes over a touch gesture only when the base class would intercept
 * it and a gesture detector also sees a mostly horizontal scroll, so mostly vertical drags stay
 * with the child views. Each constructor builds the detector and removes the fading edges.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView{

	
	
    
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public CustomHorizontalScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    /** 用来处理手势 */
    private GestureDetector gestureDetector;
    
    public float touchStartX;
    
    public float touchStartY;
    
    /** 触摸事件 */
    public View.OnTouchListener touchListener;
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
            // Because of short-circuit evaluation, the detector only receives events for which
            // super returns true, and interception needs both checks to agree.
            return super.onInterceptTouchEvent(event) && (gestureDetector.onTouchEvent(event));
    }

    public class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // A scroll counts as horizontal only when |dx| > |dy|. For example, dx 12 and
                    // dy 5 returns true, and a tie returns false.
                    return Math.abs(distanceY) < Math.abs(distanceX);
            }
    }

}
