package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 容易崩溃的ViewPager
 * <p/>
 * onInterceptTouchEvent may throw IllegalArgumentException: pointerIndex out
 * of range; the exception is caught and ignored.
 */
public class HackyViewPager extends ViewPager
{

	private boolean locked;

	public HackyViewPager(Context context) {
		super(context);
		this.locked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		// locked still starts false here through the field default.
		super(context, attrs);
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void toggleLocked()
	{
		locked = !locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While locked, touches are neither intercepted nor handled, so swipes never change pages.
		if (!locked) {
			try
			{
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				// Returning false hands the event to the children instead of letting the exception
				// propagate.
				return false;
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!locked)
		{
			return super.onTouchEvent(event);
		}

		return false;
	}

	/**
	 * If the parameter is true, sliding pictures will be disable, And if
	 * parameter is false, enable sliding.
	 * 
	 * @param locked
	 */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
}
