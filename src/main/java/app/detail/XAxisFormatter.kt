/*
 * Turns x-axis values into labels taken from xValues by index.
 */
package app.detail

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisFormatter : ValueFormatter {

    private lateinit var xValues: ArrayList<String>

    constructor() : super()

    constructor(xValues: ArrayList<String>) : this() {
        this.xValues = xValues
    }

    // 返回需要显示的值
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // 2.7 picks entry 2; a label "3.0" loses ".0" and all after it, giving "3". A missing or
        // empty entry shows "2.7".
        return if (!xValues.getOrNull(value.toInt()).isNullOrEmpty()) {
            xValues.getOrNull(value.toInt())!!.split(".0")[0]
        } else {
            value.toString()
        }
    }
}
