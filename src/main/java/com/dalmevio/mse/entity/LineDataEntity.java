/*
 * Holds a colour string, a title and a list of value strings; the values stay text, and setValues
 * keeps the given list, not a copy.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class LineDataEntity implements Serializable, ParserEntity {
	private String color;
	private String title;
	private List<String> values;

	public void setColor(String color) { this.color = color; }
	public void setTitle(String title) { this.title = title; }
	public void setValues(List<String> values) { this.values = values; }
	public String getColor() { return color; }
	public String getTitle() { return title; }
	public List<String> getValues() { return values; }
}
