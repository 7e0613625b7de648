package app.util

import android.app.Activity
import android.view.View
import android.widget.TextView

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/** Visible when visible is true, otherwise gone. */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Gone when gone is true, otherwise visible. */
fun View?.goneIf(gone: Boolean) {
    setVisible(!gone)
}

/** Bold text, as the dialogs' and calendar headers' labels show it. */
fun TextView.applyTextStyle() {
    paint.isFakeBoldText = true
    invalidate()
}

/** Tapping the view closes the screen it is on. */
fun View.setupBack() {
    setOnClickListener { (context as? Activity)?.onBackPressed() }
}
