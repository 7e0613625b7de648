package app.house.callback

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.dialog.hideKeyboard

const val REQUEST_CODE_CHOOSE = 9999
const val REQUEST_CODE_SUBMIT = 8888


const val HOUSE_PROPERTY = "HOUSE_PROPERTY"
const val SUBMIT_SUCCESS = "SUBMIT_SUCCESS"


/**
 * Returns true when the touch falls outside EditText v: the keyboard is hidden and focus moves to
 * focusView. Returns false otherwise, or when v is not an EditText.
 */
fun Activity.hideKeyboardIfTouchedOutside(v: View?,
                                          event: MotionEvent,
                                          focusView: View): Boolean {

    if (v is EditText) {
        val location = intArrayOf(0, 0)
        v.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + v.height
        val right = left + v.width
        val eventX = event.x
        val eventY = event.y

        // 点击在EditText外面
        if (eventX > left && eventX < right && eventY > top && eventY < bottom) {
        } else {
            hideKeyboard(this, v)
            focusView.requestFocus()
            return true
        }
    }
    return false
}
