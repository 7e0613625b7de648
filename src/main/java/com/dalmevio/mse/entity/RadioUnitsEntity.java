/*
 * Holds display values: text, font_color and font_size, width and height, a type and a url. The
 * colour, type and url stay strings, and the three int sizes default to 0 when never set, so an
 * unset size cannot be told apart from zero.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class RadioUnitsEntity implements Serializable, ParserEntity {
	private String font_color;
	private int font_size;
	private int height;
	private String text;
	private String type;
	private String url;
	private int width;

	public String getFont_color() { return font_color; }
	public void setFont_color(String font_color) { this.font_color = font_color; }
	public int getFont_size() { return font_size; }
	public void setFont_size(int font_size) { this.font_size = font_size; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
}
