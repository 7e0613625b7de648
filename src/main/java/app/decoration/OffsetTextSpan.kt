/*
 * Draws the covered text shifted right by marginLeft and up by marginTop. It reports a width that
 * includes the left margin, so the text after it starts past the shift.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class OffsetTextSpan(private val marginLeft: Int, private val marginTop: Int) : ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Canvas y grows downward, so subtracting marginTop from the baseline raises the text.
        canvas.drawText(text, start, end, x + marginLeft.toFloat(), y.toFloat() - marginTop, paint)
    }

    override fun getSize(paint: Paint, charSequence: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Width is marginLeft plus the measured text width, truncated to Int. fm is not modified.
        return (marginLeft + paint.measureText(charSequence?.subSequence(start, end).toString())).toInt()
    }
}
