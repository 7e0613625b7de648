/*
 * Builds a standalone text-only placeholder view from layout_empty_view_text and sets its message
 * and background color.
 */
package app.approve.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import app.util.getColorCompat
import com.taizou.yfsaas.R

fun Context.createTextErrorView(
    errorContent: String,
    @ColorRes color: Int = R.color.white
): View {
    // The view is inflated with a null parent, so the root's layout params are not applied and the
    // caller must attach the view itself.
    val layoutView =
        LayoutInflater.from(this).inflate(R.layout.layout_empty_view_text, null)
    // 根据id进行后续的操作
    val tvError = layoutView.findViewById<TextView>(R.id.tvError)
    val llError = layoutView.findViewById<LinearLayout>(R.id.llError)
    tvError.text = errorContent
    llError.setBackgroundColor(getColorCompat(color))
    return layoutView
}
