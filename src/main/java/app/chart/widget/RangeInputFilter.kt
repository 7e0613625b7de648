/*
 * Accepts an edit only when the resulting text parses to an integer from min to max inclusive;
 * other edits are dropped.
 */
package app.chart.widget

import android.text.InputFilter
import android.text.Spanned

class RangeInputFilter(val min: Int, val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The candidate is the old text with the selection (or cursor position) replaced by the
        // new input.
        val result = "${dest.subSequence(0, dstart)}${source.subSequence(start, end)}${dest.subSequence(dend, dest.length)}"
        // With max 100, "1000" is rejected here, since 4 digits exceed 3.
        if (result.length > max.toString().length) {
            return ""
        }

        // For an edit that empties the field, the replacement is already empty, so the field still
        // clears.
        if (result == "") {
            return ""
        }

        try {
            val value = result.toInt()
            return if (value <= max && min <= value) {
                null
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
