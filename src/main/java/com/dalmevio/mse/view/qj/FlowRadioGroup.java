/*
 * RadioGroup that flows its children into wrapping rows, left to right. onMeasure measures each
 * visible child at its preferred size and gives an index id only to children without one. It also
 * sets this group as each child's click listener, so onClick reports the clicked view's id as the
 * position. onLayout places children row by row using horizontalSpacing and verticalSpacing, both
 * 2 px unless setSpacing changes them.
 */
package com.dalmevio.mse.view.qj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup implements View.OnClickListener {

	public interface OnLineLayoutItemListener {
		public void onItemClick(ViewGroup parent, View v, int position);
	}

	private OnLineLayoutItemListener listener;
	
	private static final int DEFAULT_SPACING = 2;

	private int horizontalSpacing = DEFAULT_SPACING;
	private int verticalSpacing = DEFAULT_SPACING;

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpacing(int horizontal, int vertical) {
		horizontalSpacing = horizontal;
		verticalSpacing = vertical;
	}
	@Override
	public void onClick(View v) {
		if (null != listener){
		     // The position equals the child index only when onMeasure assigned the id; a child
		     // with its own id reports that id.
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
			int newLeft = lineWidth + horizontalSpacing + childWidth;
			// Bottom edge of the child is row × (childHeight + spacing) + spacing + childHeight +
			// top padding. With row 1, height 30, spacing 2 and no padding, that is 64, so the
			// child spans 34–64.
			int newTop = row * (childHeight + verticalSpacing)
					+ verticalSpacing + childHeight + getPaddingTop();

			// The wrap test uses the full width without subtracting the right padding.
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
			    // Existing ids are kept because RadioGroup tracks the checked button by view id.
			    if (child.getId() == View.NO_ID){
				    child.setId(i);
			    }
			    child.setOnClickListener(this);
			    // Inside RadioGroup, LayoutParams resolves to RadioGroup.LayoutParams.
			    LayoutParams lp = (LayoutParams) child.getLayoutParams();
			    child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.UNSPECIFIED),
		          MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED));
			    int childwidth = child.getMeasuredWidth();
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
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			// UNSPECIFIED uses the content height plus trailing spacing. AT_MOST uses that sum
			// when the content is under the limit, otherwise the limit. EXACTLY uses the given
			// size.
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
