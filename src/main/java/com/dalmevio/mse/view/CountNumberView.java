/*
 * Shows a number counting up from zero in a TextView: animateTo picks the format and starts an
 * animator that calls setNumber on each frame, and setNumber formats the value and displays it.
 */
package com.dalmevio.mse.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 *
 * 跳动数字的TextView
 */
public class CountNumberView extends TextView{
	/**
	 * Zero decimal places with rounding, so 12.6 shows as "13".
	 */
	public static final String FORMAT_INT="%1$01.0f";
	/**
	 * Two decimal places, so 3.456 shows as "3.46".
	 */
	public static final String FORMAT_FLOAT="%1$01.2f";


	public CountNumberView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CountNumberView(Context context) {
		super(context);
	}

	private int duration=1500;
	/**
	 * 当前的值
	 */
	private float number;

	private String format;


	/**
	 * 设置那个类型的浮点格式
	 *
	 * @param format
	 */
	public void setRegex(String format) {
		this.format = format;
	}

	/**
	 * 跳动到指定的数字
	 *
	 * @param number
	 */
	public void animateTo(float number,String pattern) {
		// A null or empty pattern falls back to whole numbers, and this replaces any format set
		// earlier by setRegex.
		if (TextUtils.isEmpty(pattern)){
			format=FORMAT_INT;
		}else{
			format=pattern;
		}
		// The property name "number" makes the animator call setNumber through reflection on each
		// frame, always starting from 0 and not from the current value.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "number", 0, number);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();

	}

	public float getNumber() {
		return number;
	}

	/**
	 * 设置跳动的时间
	 *
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * format must already be set by setRegex or animateTo before this runs.
	 */
	public void setNumber(float number) {
		this.number = number;
		setText(String.format(format, number));
	}


}
