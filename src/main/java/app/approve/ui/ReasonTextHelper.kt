package app.approve.ui

import android.animation.LayoutTransition
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import app.util.getColorCompat

/**
 * An approval's reason in its row: the reason followed by a "more" text, part of it a coloured
 * link that opens the whole reason; the row's parent animates the change of its size.
 */
class ReasonTextHelper(val textView: TextView) {

    private var text: CharSequence = ""
    private var more: CharSequence = ""
    private var built: SpannableStringBuilder? = null

    val layoutTransition: LayoutTransition? = LayoutTransition()

    fun setText(text: String) {
        this.text = text
    }

    fun appendMore(more: String) {
        this.more = more
    }

    /** The reason and the "more" text, shown in the text view. */
    fun buildSpannable(): SpannableStringBuilder? {
        built = SpannableStringBuilder(text).append(more)
        textView.text = built
        return built
    }

    /** Makes [start, end) of the built text a link in the colour, calling onClick when tapped. */
    fun setClickSpan(start: Int, end: Int, @ColorRes colorResId: Int, onClick: (View) -> Unit) {
        val spannable = built ?: return
        val color = textView.context.getColorCompat(colorResId)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start.coerceAtMost(end), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun attachTo(parent: ViewGroup) {
        parent.layoutTransition = layoutTransition
    }

    /** Whether the parent also animates changes that no view's adding or removing caused. */
    fun setAutoTransition(enabled: Boolean) {
        if (enabled) {
            layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        } else {
            layoutTransition?.disableTransitionType(LayoutTransition.CHANGING)
        }
    }
}
