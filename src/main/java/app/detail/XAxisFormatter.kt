package app.detail

import i.o.a.a.e.a_2
import i.o.a.a.h.l_2

class XAxisFormatter : l_2 {

    private lateinit var xValues: ArrayList<String>

    constructor() : super()

    constructor(xValues: ArrayList<String>) : this() {
        this.xValues = xValues
    }

    // 返回需要显示的值
    override fun c(value: Float, axis: a_2?): String {
        // The value is truncated to an index; a missing or empty label falls back to the number's
        // own text.
        return if (!xValues.getOrNull(value.toInt()).isNullOrEmpty()) {
            // Keeps the text before the first ".0", so "3.0" shows as "3" and "10.05" as "10".
            xValues.getOrNull(value.toInt())!!.split(".0")[0]
        } else {
            value.toString()
        }
    }
}
