/*
 * Draws a progress ring, or a filled pie when the paint style is FILL, with the progress
 * percentage centered inside. The constructor reads XML attributes over the field defaults and
 * builds the paints. onMeasure fits a square, inset by the stroke width, into the middle of the
 * view. onDraw paints the full track, then the progress arc from twelve o'clock, then the text, so
 * it needs arcBounds from an earlier onMeasure.
 */
package com.dalmevio.mse.activity.qj.approve

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.taizou.yfsaas.R


/**
 * 圆形文字进度条
 */
class CircleWithTextProgress(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    // 圆弧画笔
    private var arcPaint: Paint? = null
    // 文字画笔
    private var textPaint: Paint? = null
    // 圆弧左上右下的位置区域对象
    private var arcBounds: RectF? = null
    // 圆弧角度
    private var sweepAngle = 360f
    // 圆环宽度
    private var strokeWidth = 5
    // 未点亮部分的背景颜色
    private var trackColor = Color.parseColor("#A5A5A5")
    // 点亮进度颜色
    private var progressColor = Color.parseColor("#FA9025")
    // 默认字体的颜色
    private var textColor = trackColor
    // 默认字体的大小
    private var textSize = 20f
    // 默认字体的内容
    private var text = "100%"
    // 画笔填充风格
    private var paintStyle = Paint.Style.STROKE
    // 百分比值
    private var progress = 0f
    //画布区域高度
    private var viewHeight = 0
    //画布区域宽度
    private var viewWidth = 0

    init{
        // Each getter below returns the current field value when the attribute is absent from the
        // XML, so unset attributes keep the defaults above.
        var typedArray =  context.obtainStyledAttributes(attrs, R.styleable.CircleWithTextProgress)
        textSize = typedArray.getDimension(R.styleable.CircleWithTextProgress_circleTextSize, textSize)
        textColor = typedArray.getColor(R.styleable.CircleWithTextProgress_circleTextColor, textColor)
        // Whatever text is read here is replaced on every draw by the progress percentage.
        text = typedArray.getString(R.styleable.CircleWithTextProgress_circleText)?:text
        strokeWidth = typedArray.getInteger(R.styleable.CircleWithTextProgress_circleStrokeWidth, strokeWidth)
        trackColor = typedArray.getColor(R.styleable.CircleWithTextProgress_circleTrackColor, trackColor)
        progressColor = typedArray.getColor(R.styleable.CircleWithTextProgress_circleProgressColor, progressColor)
        progress = typedArray.getFloat(R.styleable.CircleWithTextProgress_circleProgress, progress)
        // A circlePaintStyle of 0, or none at all, selects STROKE; any other value selects FILL.
        paintStyle = if ( typedArray.getInt(R.styleable.CircleWithTextProgress_circlePaintStyle, 0) == 0) Paint.Style.STROKE else Paint.Style.FILL
        typedArray.recycle()
        // Runs after the attributes are read because the paints copy the fields' colors, stroke
        // width and text size.
        initPaints()
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        // 创建画笔
        arcPaint = Paint()
        // 设置画笔背景颜色
        arcPaint?.color = trackColor
        // 去除画笔锯齿
        arcPaint?.isAntiAlias = true
        // 设置画笔填充风格
        arcPaint?.style = paintStyle
        // 设置圆环宽度
        arcPaint?.strokeWidth = strokeWidth.toFloat()
        // 创建画笔
        textPaint = Paint()
        // 设置字体大小
        textPaint?.textSize = textSize
        // 去锯齿
        textPaint?.isAntiAlias = true
        // 设置画笔颜色
        textPaint?.color = textColor
    }

    /**
     * 设置百分比进度值
     */
    fun setProgress( percent: Float ) {
        // The value is a fraction: 0.25 yields a 90 degree arc and "25%".
        this.progress = percent
        invalidate()
    }

    /**
     * 重置，空实现
     */
    fun reset() {
    }

    /**
     * 绘制实现百分比进度显示
     */
    override fun onDraw(canvas: Canvas) {
        // 设置画笔颜色
        arcPaint!!.color = trackColor
        // 圆弧背景
        canvas.drawArc(arcBounds!!, -90f, sweepAngle, paintStyle == Paint.Style.FILL, arcPaint!!)
        // 设置画笔颜色为高光颜色
        arcPaint!!.color = progressColor
        // 圆弧高光
        canvas.drawArc(arcBounds!!, -90f, sweepAngle * progress, paintStyle == Paint.Style.FILL, arcPaint!!)
        // Truncates: 0.257 gives 25.7, shown as "25%".
        text = "${(progress*100).toInt()}%"
        // 获取标题文字的宽度
        val textWidth = textPaint!!.measureText(text)
        // 获取文本高度
        val ascent = textPaint!!.ascent()
        val descent = textPaint!!.descent()
        // Not a true height: ascent is negative, so this is twice the offset from the baseline to
        // the middle of the glyph box. Subtracting half of it from viewHeight/2 below puts that
        // middle at the view's center.
        val textHeight = ascent + descent
        // 修改标题文字
        text = "${(progress*100).toInt()}%"
        // 绘制标题文字
        canvas.drawText( text,  viewWidth/2 - textWidth/2.0f, viewHeight/2 - textHeight/2.0f, textPaint!!)
    }

    /**
     * 测量并计算圆弧区域
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度宽度修正获取
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Only the spec sizes are used, so the arc fits whatever size the parent offers;
        // super.onMeasure still sets the measured size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // 取宽高中较小的一边，居中得到正方形区域
        arcBounds = if (viewHeight > viewWidth) {
            // Taller than wide: width 200, height 300 and stroke 5 give left 5, top 55, right 195,
            // bottom 245, a 190 square centered vertically.
            RectF(
                    strokeWidth.toFloat(),
                    strokeWidth + (viewHeight/2 - viewWidth/2).toFloat(),
                    (viewWidth - strokeWidth).toFloat(),
                    (viewHeight/2 + viewWidth/2 - strokeWidth).toFloat())
        } else if (viewWidth > viewHeight) {
            // Wider than tall: the same inset, with the square centered horizontally instead.
            RectF(
                    strokeWidth + (viewWidth/2 - viewHeight/2).toFloat(),
                    strokeWidth.toFloat(),
                    (viewWidth/2 + viewHeight/2 - strokeWidth).toFloat(),
                    (viewHeight - strokeWidth).toFloat())
        } else {
            RectF(strokeWidth.toFloat(),strokeWidth.toFloat(),
                    (viewWidth - strokeWidth).toFloat(),
                    (viewHeight - strokeWidth).toFloat())
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
