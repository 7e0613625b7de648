/*
 * Horizontal progress bar drawn as two rounded rectangles with a white percentage label. The
 * paints are built once in init, and onMeasure records the view size and text metrics. setProgress
 * stores the value and invalidates. onDraw then sets the progress rectangle's right edge to width
 * × progress / 100. Drawing requires a prior measure pass, because the rectangles are created
 * there.
 */
package com.dalmevio.mse.update

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.taizou.yfsaas.R

import app.util.getColorCompat
import ui.dimension.dpToPxDefaultInt
import ui.dimension.spToPxDefaultInt

//自定义软件下载进度条
class DownLoadView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Both are created in onMeasure, and onDraw dereferences them with !!.
     */
    private var progressRect: RectF? = null
    private var backgroundRect: RectF? = null
    /**
     * Percentage, expected to be in the range 0..100. onDraw chooses the label position by this
     * range.
     */
    private var progress = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var centerY = 0
    private lateinit var paintLeft: Paint
    private lateinit var paintRight: Paint
    private lateinit var paintText: Paint
    private var textWidth = 0
    private var textY = 0f
    private val textBounds: Rect = Rect()
    private var fullWidth = 0
    /**
     * Assigned in init before initPaints reads it for the color lookup.
     */
    private var context: Context? = null

    private fun initPaints() {
        paintLeft = Paint()
        paintRight = Paint()
        paintText = Paint()
        // Converts a 3dp border width and 11sp text size to pixels.
        val borderWidth: Int = 3.dpToPxDefaultInt()
        val textSize: Int = 11.spToPxDefaultInt()
        paintLeft.color = context!!.getColorCompat(R.color.blueGreen)
        paintLeft.strokeWidth = borderWidth.toFloat()
        paintLeft.isAntiAlias = true
        paintLeft.style = Paint.Style.FILL
        paintRight.color = -0xa0a0b
        paintRight.strokeWidth = borderWidth.toFloat()
        paintRight.isAntiAlias = true
        paintRight.style = Paint.Style.FILL
        paintText.color = Color.WHITE
        paintText.textSize = textSize.toFloat()
        paintText.isAntiAlias = true
    }

    private fun getWidthAndHeight() {

        //将文字的宽度与绘制的位置纵坐标保存下来
        paintText.getTextBounds("000%", 0, 4, textBounds)
        textWidth = textBounds.width()
        // Baseline at half the view height plus half the text height, which roughly centers the
        // glyphs vertically.
        textY = (measuredHeight / 2).toFloat() + textBounds.height() / 2f


        viewHeight = measuredHeight
        viewWidth = measuredWidth
        centerY = viewHeight / 2
        fullWidth = viewWidth
        // Both rectangles span the whole view. progressRect's right edge is overwritten on every
        // draw.
        backgroundRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        progressRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //圆弧占总长度的比
        val percent = progress / 100f
        //根据比例来得到当前圆弧的长度
        val currentWidth = fullWidth * percent

        //刷新圆弧右边界
        progressRect!!.right = currentWidth

        //绘制背景圆角矩形
        canvas.drawRoundRect(backgroundRect!!, 35f, 35f, paintRight)
        // Drawn second, so the filled part covers the background.
        canvas.drawRoundRect(progressRect!!, 35f, 35f, paintLeft)
        //绘制文字
        var textX = currentWidth - textWidth
        if (textX < 0) {
            textX = 0f
        }

        val textProgress = "$progress%"
        // At 0, the label uses a fixed 10px inset. At 100, it shifts 10px further left from the
        // edge.
        if (progress < 1) {
            canvas.drawText(textProgress, 10f, textY, paintText)
        } else if (progress < 100) {
            canvas.drawText(textProgress, textX, textY, paintText)
        } else {
            canvas.drawText(textProgress, textX - 10, textY, paintText)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Recomputes the geometry on every measure pass, so size changes are picked up.
        getWidthAndHeight()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // invalidate schedules onDraw. Nothing clamps the value here, so callers must keep it
        // within 0..100.
        invalidate()
    }

    fun reset() {}

    init {
        this.context = context
        initPaints()
    }
}
