/*
 * Draws a tag: a TextView whose text sits on a rounded rectangle with a rim. onMeasure grows the
 * normal size by padding plus gapSize and builds two rectangles, an outer one and an inner one
 * inset by gapSize. onDraw fills the outer one in the border colour when showGap is set, fills the
 * inner one with the background colour, then centres the text by hand. One Paint serves for both
 * the border and the text.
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

public class ItemTagView extends TextView {

	private int borderColor = Color.parseColor("#4a4a4a");
	private Paint textPaint;

	private int backgroundColor = Color.parseColor("#fafafa");
	private Paint backgroundPaint;

	private String text;

	/**
	 * 测量后的视图宽度
	 */
	private int textWidth;

	private int viewHeight;

	private int strokeWidth = 8;

	private RectF outerRect;
	private RectF innerRect;

	private boolean showGap = true;

	private int gapSize = 2;

	private int padding = 8;



	public ItemTagView(Context context) {
		this(context, null);
	}

	public ItemTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemTagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(strokeWidth);
		textPaint.setColor(borderColor);
		textPaint.setDither(true);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);

		outerRect = new RectF();
		innerRect = new RectF();

	}

	/**
	 * 测量文本长度
	 */
	public float measureTextWidth(String text) {

		// Matching the TextView's text size keeps this result in step with the width onDraw uses.
		textPaint.setTextSize(getTextSize());
		return textPaint.measureText(text);

	}

	@Override
	public void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only this drawing appears, not TextView's own text.
		text = getText().toString();
		if (showGap)
			canvas.drawRoundRect(outerRect, 10, 10, textPaint);
		canvas.drawRoundRect(innerRect, 10, 10, backgroundPaint);

		textPaint.setTextSize(getTextSize());
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Centres the text vertically, e.g. height 40, ascent -20, descent 5 gives 20 - 5 + 12.5 =
		// 27.5; the height is halved in integer arithmetic.
		float baseline = getMeasuredHeight()/2 - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent))/2;
		float textWidth = textPaint.measureText(text);
		// Centres horizontally, e.g. width 110 and text 80 gives a start of 15.
		float start = (this.textWidth - textWidth)/2;
		canvas.drawText(text, start, baseline, textPaint);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Adds 8 + 2 = 10 pixels to each dimension for the rim and the spacing.
		setMeasuredDimension(width + padding + gapSize, height + padding + gapSize);

		textWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		outerRect.left = 0;
		outerRect.top = 0;
		outerRect.right = textWidth;
		outerRect.bottom = viewHeight;

		innerRect.left = gapSize;
		innerRect.top = gapSize;
		innerRect.right = textWidth -gapSize;
		innerRect.bottom = viewHeight - gapSize;
	}

	public void setGap(int strokeWidth) {
		// The next onMeasure resets these insets to gapSize, so a later layout pass undoes this
		// value.
		innerRect.left = strokeWidth;
		innerRect.top =  strokeWidth;
		innerRect.right =  textWidth - strokeWidth;
		innerRect.bottom = viewHeight - strokeWidth;
		invalidate();
	}

	/**
	 * 绘制外围线条颜色
	 */
	public void setLineColor(int color) {
		// The text is drawn with the same paint, so this recolours the text too.
		textPaint.setColor(color);
		invalidate();
	}

	/**
	 * 决定是否需要绘制内间隙
	 */
	public void setNeedGap(boolean need) {
		this.showGap = need;
		invalidate();
		new LinearLayout.LayoutParams(10, 10);
	}

}
