/*
 * A code-built dialog: a padded, centred column with a progress spinner above one text line, which
 * starts with a default message that setMessage can replace while the dialog is open.
 */
package app.decoration.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with a short message; outside taps don't close it, the caller dismisses it. */
class LoadingDialog(context: Context) : Dialog(context) {

    private val message = TextView(context)

    init {
        // 16dp in pixels, e.g. 32 px at density 2.0.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(message)
        })
        setCanceledOnTouchOutside(false)
        setMessage("加载中")
    }

    fun setMessage(text: CharSequence?) {
        message.text = text
    }
}
