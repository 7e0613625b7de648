/*
 * Limits an edit field to decimal text by matching the full text an edit would produce against a
 * regex and rejecting edits that fail.
 */
package app.chart.widget

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    /**
     * With 3 and 2, "123.45" and "12." match; "1234" and "1.234" do not.
     */
    var mPattern: Pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)|(\\.)?")
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = "${dest.subSequence(0, dstart)}${source.subSequence(start, end)}${dest.subSequence(dend, dest.length)}"
        val matcher = mPattern.matcher(result)
        // Returning "" drops the edit; null keeps the input as typed.
        return if (!matcher.matches()) {
            ""
        } else {
            if (source == "." && dest.length == 0) {
                //处理输入首位是.的情况
                return "0."
            }
            null
        }
    }
}
