/*
 * Draws the overlay for an image crop screen: a square frame centred in the view, a translucent
 * dark mask over everything outside it and a white outline around it. The square's side is the
 * view width minus the horizontal padding on both sides. The vertical padding is recomputed on
 * every draw to centre that square.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{
	/**
	 * 水平方向与View的边距
	 */
	private int mHorizontalPadding;
	private int mVerticalPadding;
	/**
	 * 边框的颜色，默认为白色
	 */
	private int mBorderColor = Color.parseColor("#FFFFFF");
	/**
	 * 边框的宽度 单位：px
	 */
	private int mBorderWidth = 1;
	private Paint mPaint;
	/**
	 * 裁剪框的宽度。 单位：px
	 */
	private int mWidth;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		
		// The 1 dp border width is converted to pixels once.
		mBorderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
						.getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		mWidth = getWidth() - mHorizontalPadding * 2;
		// Example: a 1080 by 1920 view with padding 60 gives a 960 px square and vertical padding
		// 480, so the mask covers 60 px side bands and 480 px top and bottom bands.
		mVerticalPadding = (getHeight() - mWidth) / 2;
		// 绘制左边1
		mPaint.setColor(Color.parseColor("#aa000000"));
		mPaint.setStyle(Paint.Style.FILL);
		// The left and right bands cover the full height, while the top and bottom bands span only
		// the width between them, so no area is dimmed twice.
		canvas.drawRect(0, // left
				0, // top
				mHorizontalPadding, // right
				getHeight(), // bottom
				mPaint);
		// 绘制右边2
		canvas.drawRect(getWidth() - mHorizontalPadding, // left
				0, // top
				getWidth(), // right
				getHeight(), // bottom
				mPaint);

		
		// 绘制上边1
		canvas.drawRect(mHorizontalPadding, // left
				0, // top
				getWidth() - mHorizontalPadding, // right
				mVerticalPadding, // bottom
				mPaint);
		// 绘制下边2
		canvas.drawRect(mHorizontalPadding, // left
				getHeight() - mVerticalPadding, // top
				getWidth() - mHorizontalPadding, // right
				getHeight(), // bottom
				mPaint);

		mPaint.setColor(mBorderColor);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth()
				- mHorizontalPadding, getHeight() - mVerticalPadding, mPaint);
	}

	/**
	 * 设置左右两边的空白区域
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// No redraw is requested; the value, in pixels, takes effect at the next draw.
		this.mHorizontalPadding = mHorizontalPadding;
	}
}
