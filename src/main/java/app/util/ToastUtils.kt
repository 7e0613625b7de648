package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import basic.app.AppContext

object ToastUtils {

    @JvmStatic
    fun show(msg: CharSequence?) = show(AppContext.getContext(), msg)

    /** Shows msg on the main thread (called from any); with an icon the text sits under it in the middle of the screen. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, msg: CharSequence?, icon: Int = 0, isLong: Boolean = false, yOffset: Int = 0) {
        if (context == null || msg == null) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show(context, msg, icon, isLong, yOffset) }
            return
        }
        val duration = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        if (icon == 0) {
            Toast.makeText(context, msg, duration).show()
            return
        }
        val text = TextView(context).apply {
            this.text = msg
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        }
        Toast(context).apply {
            @Suppress("DEPRECATION")
            view = text
            setGravity(Gravity.CENTER, 0, yOffset)
            this.duration = duration
        }.show()
    }
}

fun Context.showToast(msg: CharSequence?, icon: Int = 0, isLong: Boolean = false) =
    ToastUtils.show(this, msg, icon, isLong)

/** The form some screens call with the toast's vertical offset from the centre as third value. */
fun Context.showToast(msg: CharSequence?, icon: Int, yOffset: Int, isLong: Boolean) =
    ToastUtils.show(this, msg, icon, isLong, yOffset)
