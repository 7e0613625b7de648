/*
 * ViewGroup that places children left to right and wraps to a new row when the next child would
 * pass the available width. onMeasure measures each visible child at its preferred size, gives it
 * its index as view id and makes this layout its click listener. onClick then reports that id as
 * the position. onLayout repeats the same wrapping rule to place the children, using
 * horizontalSpacing and verticalSpacing as gaps.
 */
package com.dalmevio.mse.view.qj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup implements View.OnClickListener {

	public interface OnLineLayoutItemListener {
		public void onItemClick(ViewGroup parent, View v, int position);
	}

	private OnLineLayoutItemListener listener;
	
	/**
	 * In pixels, applied before each child and between rows.
	 */
	private static final int DEFAULT_SPACING = 2;

	private int horizontalSpacing = DEFAULT_SPACING;
	private int verticalSpacing = DEFAULT_SPACING;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}




	public void setSpacing(int horizontal, int vertical) {
		horizontalSpacing = horizontal;
		verticalSpacing = vertical;
	}
	@Override
	public void onClick(View v) {
		if (null != listener){
		     // The id is the index among all children, GONE ones included, because onMeasure
		     // assigns it from the loop counter.
		     int position = v.getId();
		     listener.onItemClick(this, v, position);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		int row = 0;
		int lineWidth = getPaddingLeft();

		final int width = r - l;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// newLeft and newTop are the child's right and bottom edges. With no padding, spacing
			// 2 and 50×30 children, the first child spans 2–52 across and 2–32 down; a second-row
			// child spans 34–64 down.
			int newLeft = lineWidth + horizontalSpacing + childWidth;
			int newTop = row * (childHeight + verticalSpacing)
					+ verticalSpacing + childHeight + getPaddingTop();

			if (newLeft > width) {
				lineWidth = getPaddingLeft() + horizontalSpacing + childWidth;
				row++;
				newLeft = lineWidth;
				newTop = row * (childHeight + verticalSpacing)
						+ verticalSpacing + childHeight + getPaddingTop();
			} else {
				lineWidth = newLeft;
			}

			child.layout(newLeft - childWidth, newTop - childHeight, newLeft,
					newTop);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec) + getPaddingBottom()
				+ getPaddingTop();
		int maxLineWidth = width;

		int linewidth = getPaddingLeft();
		int lineheight = 0;
		int sumLineHeight = getPaddingTop();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE){
			    child.setId(i);
			    child.setOnClickListener(this);
			    LayoutParams lp = child.getLayoutParams();
			    child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.UNSPECIFIED),
		          MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED));
			    int childwidth = child.getMeasuredWidth();
			    // Not reset when a row wraps, so each wrap adds the tallest child height seen so
			    // far plus spacing.
			    lineheight = Math.max(lineheight,
					    child.getMeasuredHeight() + verticalSpacing);
	
			    if (linewidth + childwidth + horizontalSpacing > maxLineWidth) {
				    linewidth = getPaddingLeft();
				    sumLineHeight += lineheight;
			    }
			    linewidth += childwidth + horizontalSpacing;
	
		    }
	    }

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Example: width 100, spacing 2, no padding, three 40×20 children. The first two fit
		// (right edges 42 and 84) and the third wraps, so the UNSPECIFIED height is 22 + 22 + 2 =
		// 46.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = sumLineHeight + lineheight + verticalSpacing;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			int contentHeight = sumLineHeight + lineheight;
			height = contentHeight < height ? contentHeight + verticalSpacing : height;
		} else {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	public void setOnLineLayoutItemListener(OnLineLayoutItemListener listener){
		this.listener = listener;
	}
}
