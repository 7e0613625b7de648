package app.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import app.util.getColorCompat
import com.taizou.yfsaas.R
import ui.dimension.spToPxDefault

/**
 * Styles a "value\nlabel" figure of a detail's header: the value large, bold and in the main
 * colour, its last labelLength characters (the label) small and grey.
 */
object SpanStyler {

    fun applyDefaultStyle(context: Context, text: SpannableString, labelLength: Int) {
        val split = (text.length - labelLength).coerceIn(0, text.length)
        text.setSpan(AbsoluteSizeSpan(17f.spToPxDefault()), 0, split, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(StyleSpan(Typeface.BOLD), 0, split, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(context.getColorCompat(R.color.main_color)), 0, split, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(AbsoluteSizeSpan(12f.spToPxDefault()), split, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(context.getColorCompat(R.color.color_99)), split, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}
