/*
 * Holds the look, size and optional action of a bottom bar as plain mutable fields, each with a
 * matching getter and setter and no checks on the values stored.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class BottomBarEntity implements Serializable, ParserEntity {
	private ActionEntity action;
	private String align;
	private String background_color;
	private boolean font_bold;
	private String font_color;
	private int font_size;
	/**
	 * Kept separately from width, and both are stored as given; nothing in this class decides
	 * which applies when full_width is true and width is also set.
	 */
	private boolean full_width;
	/**
	 * Height, width and font_size are primitive ints, so they read 0 until set, while unset
	 * Strings stay null.
	 */
	private int height;
	private String text;
	private int width;

	public void setAction(ActionEntity action) { this.action = action; }
	public void setAlign(String align) { this.align = align; }
	public void setBackground_color(String background_color) { this.background_color = background_color; }
	public void setFont_bold(boolean font_bold) { this.font_bold = font_bold; }
	public void setFont_color(String font_color) { this.font_color = font_color; }
	public void setFont_size(int font_size) { this.font_size = font_size; }
	public void setFull_width(boolean full_width) { this.full_width = full_width; }
	public void setHeight(int height) { this.height = height; }
	public void setText(String text) { this.text = text; }
	public void setWidth(int width) { this.width = width; }
	public ActionEntity getAction() { return action; }
	public String getAlign() { return align; }
	public String getBackground_color() { return background_color; }
	public boolean isFont_bold() { return font_bold; }
	public String getFont_color() { return font_color; }
	public int getFont_size() { return font_size; }
	public boolean isFull_width() { return full_width; }
	public int getHeight() { return height; }
	public String getText() { return text; }
	public int getWidth() { return width; }
}
