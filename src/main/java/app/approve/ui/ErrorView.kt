/*
 * Builds a standalone placeholder view from layout_empty_view with a message, an image and a
 * background color; the caller attaches the returned view to its own parent.
 */
package app.approve.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import app.util.getColorCompat
import com.taizou.yfsaas.R

fun Context.createImageErrorView(
    errorContent: String,
    @ColorRes color: Int = R.color.white,
    drawable: Int = R.drawable.ic_empty_group
): View {
    val layoutView =
        LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null)
    // 根据id进行后续的操作
    val tvError = layoutView.findViewById<TextView>(R.id.tvError)
    val ivError = layoutView.findViewById<ImageView>(R.id.ivError)
    val llError = layoutView.findViewById<LinearLayout>(R.id.llError)

    tvError.text = errorContent
    // The drawable is set as the ImageView's background rather than its source, so it is scaled to
    // fill the view's bounds.
    ivError.setBackgroundResource(drawable)
    llError.setBackgroundColor(getColorCompat(color))
    return layoutView
}
