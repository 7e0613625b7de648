package app.ui.district.select

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) :
    InputFilter {

    var pattern: Pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?")

    /**
     * @param source:新输入的字符串
     * @param start：新输入的字符串起始下标，一般为0
     * @param end：新输入的字符串终点下标
     * @param dest：输入之前文本框内容
     * @param dstart:原内容起始坐标
     * @param dend:原内容终点坐标
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() +
            source.subSequence(start, end) +
            dest.subSequence(dend, dest.length)
        val matcher = pattern.matcher(result)

        // The check runs on the text as it would read after this edit. Returning "" drops the
        // incoming text; null keeps it as typed.
        return if (!matcher.matches()) {
            ""
        } else null
    }
}
