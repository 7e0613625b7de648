/*
 * A horizontally scrolling view that holds a content panel and a side menu panel side by side and
 * snaps between them when a drag ends. onFinishInflate takes the single inflated LinearLayout
 * child and treats its first child as the content and its second as the menu, so the layout XML
 * must put them in that order. The first measure pass stretches the content to the full screen
 * width, which pushes the menu off to the right. Releasing a drag then snaps the scroll to either
 * 0 or menuWidth.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class Celamenu extends HorizontalScrollView {

	private ViewGroup menuLayout;// 菜单
	private ViewGroup contentLayout;
	private LinearLayout container;
	private int screenWidth;
	private int minMenuWidth = 50;
	private boolean mesured = false;
	private boolean menuOpened = false;
	private int menuWidth = 100;

	/***
	 * 向菜单布局中添加选项
	 * 
	 * @param view
	 */
	public void addToMenu(View view) {
		this.menuLayout.addView(view);
	}

	public void addToContent(View view) {
		this.contentLayout.addView(view);
	}

	/**
	 * Keeps menuWidth in step with the menu's layout width, because the snap threshold in
	 * onTouchEvent reads menuWidth. menuLayout must already exist, so call this only after
	 * inflation.
	 */
	public void setMenuWidth(int width) {
		this.menuWidth = width;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = width;
		this.menuLayout.setLayoutParams(layoutParams);
	}

	public Celamenu(Context context) {
		this(context, null);
	}

	public Celamenu(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public Celamenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Converts the 50 held in minMenuWidth from dp to pixels once, using the screen density.
		minMenuWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, minMenuWidth, context
						.getResources().getDisplayMetrics());

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		this.container = (LinearLayout) this.getChildAt(0);
		this.menuLayout = (ViewGroup) this.container.getChildAt(1);
		this.contentLayout = (ViewGroup) this.container.getChildAt(0);

	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first measure pass sets the content width; later passes keep whatever width its
		// layout params hold by then.
		if (!mesured) {
			ViewGroup.LayoutParams params = this.contentLayout
					.getLayoutParams();
			params.width = screenWidth;
			this.mesured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
			int scrollX = this.getScrollX();
			// Example: with menuWidth 100, releasing at scrollX 60 scrolls fully onto the menu at
			// 100, while 50 or less returns to 0. Returning true means the superclass never sees
			// the up event.
			if (scrollX > this.menuWidth / 2) {
				this.smoothScrollTo(this.menuWidth, 0);
			} else {
				this.smoothScrollTo(0, 0);
			}

			return true;
		}

		return super.onTouchEvent(ev);
	}

}
