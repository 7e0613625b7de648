/*
 * Draws a circular play/pause button from one boolean. Every public state method funnels into
 * setPlaying, which stores the flag and invalidates, and onDraw picks the bars or the triangle
 * from it. play, stop, reset and the show methods only change the picture. The paint starts in the
 * app's main colour, and setBtnColor recolours the outline and the icon together.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.taizou.yfsaas.R

/**
 * The round play/pause button of the recording rows. It only shows the state: a triangle while
 * paused, two bars while playing; the callers start and stop the player themselves.
 */
class PlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var playing = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.main_color) }
    private val path = Path()

    fun isPlaying() = playing

    fun showPlaying() = setPlaying(true)

    fun showPaused() = setPlaying(false)

    fun play() = showPlaying()

    fun pause() = showPaused()

    fun stop() = showPaused()

    fun reset() = showPaused()

    fun setBtnColor(color: Int) {
        paint.color = color
        invalidate()
    }

    private fun setPlaying(value: Boolean) {
        playing = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The icon fits the largest square inside the padding; a view with no room inside its
        // padding draws nothing.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val r = size / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = r / 8
        // The ring is pulled in by one stroke width so that it stays inside the square; e.g. r 40
        // gives a stroke of 5 and a ring radius of 35.
        canvas.drawCircle(cx, cy, r - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        if (playing) {
            val bar = r / 5
            // Two bars r/5 wide with an r/5 gap, centred on cx, each reaching r/2.5 above and
            // below the centre.
            canvas.drawRect(cx - bar * 1.5f, cy - r / 2.5f, cx - bar / 2, cy + r / 2.5f, paint)
            canvas.drawRect(cx + bar / 2, cy - r / 2.5f, cx + bar * 1.5f, cy + r / 2.5f, paint)
        } else {
            path.reset()
            // The triangle's back edge sits r/3 left of centre and its tip r/2 right, so the shape
            // leans right of centre.
            path.moveTo(cx - r / 3, cy - r / 2.2f)
            path.lineTo(cx + r / 2, cy)
            path.lineTo(cx - r / 3, cy + r / 2.2f)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
