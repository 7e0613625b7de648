/*
 * Stacks an image view and the crop frame overlay at full size, and gives both the same horizontal
 * padding so they agree on the crop area. The default padding of 20 dp is converted to pixels in
 * the constructor. clip returns the image view's clipped bitmap.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.io.File;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private int horizontalPadding = 20;


	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// Add order sets drawing order, so the frame added second is drawn above the image.
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);

		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		mZoomImageView.setHorizontalPadding(horizontalPadding);
		mClipImageView.setHorizontalPadding(horizontalPadding);

	}

	/**
	 * 设置边距
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		// Stores the value and passes it to both children.
		this.horizontalPadding = horizontalPadding;
		// The value is used as pixels as given, with none of the dp conversion the constructor
		// applies.
		mZoomImageView.setHorizontalPadding(horizontalPadding);
		mClipImageView.setHorizontalPadding(horizontalPadding);

	}
	
	/**
	 * 根据path设置图片
	 */
	public void setImageView(String path){
		// The path is wrapped as a file Uri and handed to the image view.
		File file = new File(path);
		mZoomImageView.setImageURI(Uri.fromFile(file));
	}

	/**
	 * 裁剪图片
	 */
	public Bitmap clip()
	{
		return mZoomImageView.getClippedBitmap();
	}

}
