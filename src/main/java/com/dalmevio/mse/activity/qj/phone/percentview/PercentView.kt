/*
 * setData stores the list and asks for a redraw. onDraw recomputes the stroke width and bounds
 * from the current size on every pass, then draws one arc per share, each starting where the last
 * one ended.
 */
package com.dalmevio.mse.activity.qj.phone.percentview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalmevio.mse.entity.model.phone.CircularPercent

/**
 * A ring split into the given shares, each drawn in its colour clockwise from the top.
 */
class PercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var data: List<CircularPercent> = emptyList()

    fun setData(list: List<CircularPercent>) {
        data = list
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is an eighth of the shorter side thick; a 200 px wide view gives 25 px.
        val stroke = minOf(width, height) / 8f
        paint.strokeWidth = stroke
        // The stroke is centred on the arc, so insetting by half of it keeps the ring inside the
        // view.
        bounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        // -90 degrees is the top in canvas angles.
        var start = -90f
        for (part in data) {
            // percent is a fraction: 0.25 sweeps 90 degrees. Shares adding up to more than 1
            // overlap, and shares adding up to less leave a gap.
            val sweep = (part.percent * 360).toFloat()
            paint.color = part.percentColor
            canvas.drawArc(bounds, start, sweep, false, paint)
            start += sweep
        }
    }
}
