/*
 * A FrameLayout that makes itself clickable and focusable in every constructor. While its private
 * interceptTouches flag is true, it takes each gesture from its children by intercepting
 * ACTION_DOWN.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class InterceptFrameLayout : FrameLayout {
    private var interceptTouches: Boolean = false
    constructor(context: Context) : super(context) {
        isClickable = true
        isFocusable = true
    }

     fun onHookInit() {
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isClickable = true
        isFocusable = true
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        isClickable = true
        isFocusable = true
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        isClickable = true
        isFocusable = true
    }

    /**
     * Returning true on ACTION_DOWN sends the rest of the gesture to this layout's onTouchEvent,
     * so children receive none of it. All other cases use FrameLayout's default.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (interceptTouches) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                true
            } else super.onInterceptTouchEvent(ev)
        } else super.onInterceptTouchEvent(ev)
    }
}
