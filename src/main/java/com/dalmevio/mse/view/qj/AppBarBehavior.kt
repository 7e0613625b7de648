/*
 * Lets the app bar skip mostly horizontal drags. The down position is remembered, and a later move
 * or up event whose horizontal travel exceeds its vertical travel is not intercepted. All other
 * events go to the stock AppBarLayout behavior.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class AppBarBehavior : AppBarLayout.Behavior {

    constructor() : super()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var lastX: Float = 0f
    private var lastY: Float = 0f

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP -> {
                // Offsets are measured from the last down point. For example, down at (10,10) and
                // move to (40,20) gives 30 against 10, so false is returned.
                val offsetX = ev.x - lastX
                val offsetY = ev.y - lastY
                //水平位移大于垂直位移时不处理
                if (Math.abs(offsetX) > Math.abs(offsetY)) return false
            }
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

}
