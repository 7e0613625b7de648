/*
 * Touch listener that drags a view placed through WindowManager. Each move adds the raw pointer
 * delta to the layout x and y. On release, a total travel under 15 pixels returns false so the
 * touch is left to click handling. A longer drag snaps the view to the left or right edge and
 * consumes the event.
 */
package app.ui.floating

import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import kotlin.math.abs
import kotlin.math.sqrt

//处理拖动事件
  class FloatViewTouchListener(
      val layoutParams: WindowManager.LayoutParams,
      val windowManager: WindowManager
  ) : View.OnTouchListener {

    /**
     * Last raw pointer position, moved forward on every move so each delta is incremental.
     */
    private var lastRawX: Int = 0
    private var lastRawY: Int = 0
    //记录down时触摸屏幕的初始位置
    private var downRawX: Double = 0.0
    private var downRawY: Double = 0.0

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
      when (motionEvent.action) {
        MotionEvent.ACTION_DOWN -> {
          //手指按下时记录必要数据
          lastRawX = motionEvent.rawX.toInt()
          lastRawY = motionEvent.rawY.toInt()
          //记录down时触摸屏幕的初始位置
          downRawX = motionEvent.rawX.toDouble()
          downRawY = motionEvent.rawY.toDouble()
        }
        MotionEvent.ACTION_MOVE -> {
          val x = motionEvent.rawX.toInt()
          val y = motionEvent.rawY.toInt()
          //获取手指移动的距离
          val dx = x - lastRawX
          // Example: last x 100 and current x 112 give dx 12, so the layout x grows by 12.
          val dy = y - lastRawY
          //不断记录最后一次的位置
          lastRawX = x
          lastRawY = y
          //更新悬浮控件布局
          layoutParams.x += dx
          layoutParams.y += dy
          windowManager?.updateViewLayout(view, layoutParams)
        }
        MotionEvent.ACTION_UP -> {
          val endX = motionEvent.rawX.toDouble()
          val endY = motionEvent.rawY.toDouble()
          //计算按下点到抬起点的距离 如果小于 15则视为点击
          val distance = sqrt(abs(downRawX - endX) * abs(downRawX - endX) + abs(downRawY - endY) * abs(downRawY - endY))
          if (distance < 15) {
            //让出点击事件
            return false
          }
          val displayMetrics = DisplayMetrics()
          windowManager.defaultDisplay.getMetrics(displayMetrics)
          val width = displayMetrics.widthPixels
          //吸附到屏幕左右边缘
          if (layoutParams.x + layoutParams.width / 2 > width / 2) {
            layoutParams.x = width
          } else {
            layoutParams.x = 0
          }
          windowManager?.updateViewLayout(view, layoutParams)
          //消费事件
          return true
        }
      }
      return false //让出点击事件
    }
  }
