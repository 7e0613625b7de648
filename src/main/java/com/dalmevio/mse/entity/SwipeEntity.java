/*
 * Holds the settings for a swipe-to-delete button: its label, background colour, text colour and
 * the ActionEntity to run when the button is pressed.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 编辑page页面删除按钮配置
 */
public class SwipeEntity implements Serializable,ParserEntity {
	/**滑动删除删除按钮文本 */
	private String title;
	/** 	删除按钮背景色*/
	private String background_color;
	/** 删除按钮文本颜色*/
	private String font_color;
	/**点击删除后 触发事件*/
	public ActionEntity action;
	/**
	 * action is also a public field, so this getter and direct field access read the same
	 * reference.
	 */
	public ActionEntity getAction() {
		return action;
	}
	public String getBackground_color() {
		return background_color;
	}
	public String getFont_color() {
		return font_color;
	}
	public String getTitle() {
		return title;
	}
	public void setAction(ActionEntity action) {
		this.action = action;
	}
	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}
	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	



}
