/*
 * Swipe-refresh container that lets mostly horizontal drags pass to its children. It saves where
 * each touch goes down. On a move with a larger horizontal than vertical offset it declines to
 * intercept. Every other event goes to SwipeRefreshLayout's normal handling.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class MySwipeRefreshLayout constructor(context: Context?, attrs: AttributeSet?) : SwipeRefreshLayout(context!!, attrs) {

    /*内部拦截竖向滑动事件*/
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> { // 每次进行 down 操作记得把上次保存的 xy 坐标清除掉
                lastDownX = ev.x
                lastDownY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val offsetX: Float = ev.x - lastDownX
                val offsetY: Float = ev.y - lastDownY
                // Example: dx 30, dy 10 declines to intercept; dx 10, dy 30 falls through to the
                // base class.
                if (abs(offsetX) > abs(offsetY)) { //水平移动，不拦截事件
                    return false
                }
            }
            else -> {}
        }
        return super.onInterceptTouchEvent(ev)
    }

    open fun reset() {}

    /**
     * Kept between calls, so each move is measured from the last down point.
     */
    private var lastDownX = 0f
    private var lastDownY = 0f

}
