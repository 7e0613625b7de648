package app.dialog

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatUtil {

    /** value rounded half up to at most scale decimals, without trailing zeros ("" for null). */
    @JvmStatic
    @JvmOverloads
    fun format(value: Number?, scale: Int = 2): String {
        if (value == null) return ""
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
