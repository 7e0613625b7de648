/*
 * Draws a TextView's text centered inside a rounded tag made of two shapes: a stroked outer border
 * and a filled inner rectangle inset by padding. onMeasure enlarges TextView's measured size and
 * recomputes both rectangles from it. onDraw paints the rectangles and then the text, using
 * borderPaint switched from stroke to fill. setGap, setLineColor and setNeedGap change the shape
 * or colors and then invalidate so the view redraws.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends TextView {

	/**边框颜色*/
	private int borderColor =Color.parseColor( "#4a4a4a");
	/**字体背景色*/
	private int backgroundColor =Color.parseColor( "#00FFFFFF");
	/**边框宽度*/
	private int borderWidth = 5;
	/**间距宽度*/
	private int gapWidth = 2;
	/**是否需要间距*/
	private boolean needGap = true;// 是否需要做中间间隔
	/**
	 * Inset in px of innerRect from each edge. It is also part of the extra size that onMeasure
	 * adds.
	 */
	private int padding =2;
	
	private Paint borderPaint;
	private Paint backgroundPaint;
	private Paint innerPaint;

	private RectF outerRect;// 外部矩形（大矩形）
	private RectF innerRect;// 里面的矩形（小矩形）


	private String text;
	/** 宽度 */
	private int viewWidth;
	/** 高度 */
	private int viewHeight;
	
	/**外加空间*/
	private int extraSpace = 20;


	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	/** 初始化画笔颜色等 */
	private void initPaints() {
		// The rectangles are created once here and are only changed afterwards by onMeasure and
		// setGap, so they stay empty until the first measure pass.
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		borderPaint.setDither(true);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);

		innerPaint = new Paint();
		innerPaint.setColor(backgroundColor);
		innerPaint.setStrokeWidth(gapWidth);
		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);

		outerRect = new RectF();
		innerRect = new RectF();
	}


	/** 获取文字长度 */
	public float measureTextWidth(String text) {
		// Reuses borderPaint, so this call also sets that paint's text size. onDraw sets the same
		// size before drawing, so the result matches.
		Paint paint = borderPaint;
		paint.setTextSize(getTextSize());
		float textWidth = paint.measureText(text);
		return textWidth;
	}

	/**
	 * Does not call super.onDraw, so the drawing here replaces TextView's own text rendering.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 设置边框线宽
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		text = getText().toString();


			// The outer border is drawn only when needGap is true. The inner rectangle is filled
			// on every draw.
			if (needGap)
			{
				canvas.drawRoundRect(outerRect, 20, 20, borderPaint);
			}

			canvas.drawRoundRect(innerRect, 10, 10, backgroundPaint);


		borderPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = borderPaint.getFontMetrics();
		// Gives the baseline y that centers the glyphs vertically: half the height minus the
		// midpoint of ascent, which is negative, and descent. Example: height 60, ascent -30 and
		// descent 8 give 30 - (-11) = 41.
		float centerYStart = getMeasuredHeight() / 2 - (fm.ascent + fm.descent) / 2;
		float textWidth = borderPaint.measureText(text);
		float centerXStart = (viewWidth -textWidth) / 2;
		// Switches to a filled 1 px paint for the text. The top of the next onDraw restores the
		// stroke settings.
		borderPaint.setStrokeWidth(1);
		borderPaint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, centerXStart, centerYStart, borderPaint);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Adds extraSpace + padding (22 px) to both the width and height measured by TextView and
		// forces the size. Example: a 100 px exact spec gives 122 px.
		setMeasuredDimension(width + extraSpace + padding, height + extraSpace + padding);

		// Stores the enlarged size, which setGap and the horizontal text centering use.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		// 外边大矩形
		outerRect.left = 0;
		outerRect.top = 0;
		outerRect.right = viewWidth;
		outerRect.bottom = viewHeight;
		// 里面的小矩形
		innerRect.left = padding;
		innerRect.top = padding;
		innerRect.right = viewWidth-padding;
		innerRect.bottom = viewHeight-padding;

	}


	/** 设置边距 */
	public void setGap(int gap) {
		// Sets the inner inset to gap px from the last measured size. A later onMeasure resets the
		// inset back to padding.
		innerRect.top = innerRect.left = gap;
		innerRect.right = viewWidth - gap;
		innerRect.bottom = viewHeight - gap;
		invalidate();
	}
	

	/** 更改边框线颜色 */
	public void setLineColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	/** 设置是否需要断开 */
	public void setNeedGap(boolean needGap) {
		this.needGap = needGap;
		invalidate();
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(10, 10);
  }
	
}
