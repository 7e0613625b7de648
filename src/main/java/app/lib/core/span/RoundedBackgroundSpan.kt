/*
 * Draws its text span as a badge: a rounded background as tall as the line, with the text inset by
 * radius on each side.
 */
package app.lib.core.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text in textColor on a rounded rectangle of backgroundColor (a badge), the corners
 * rounded by radius pixels.
 */
class RoundedBackgroundSpan(
    private val textColor: Int,
    private val backgroundColor: Int,
    private val radius: Int
) : ReplacementSpan() {

    /**
     * Width is the text width plus radius on both sides: 40 px of text with radius 8 measures 56.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * radius).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = backgroundColor
        // The rectangle spans the line from top to bottom, and its width is recomputed with the
        // same getSize sum.
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + radius, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its colour is restored.
        paint.color = color
    }
}
