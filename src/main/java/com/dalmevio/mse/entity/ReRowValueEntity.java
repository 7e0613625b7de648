/*
 * Pairs a text string with an int width; width defaults to 0 when it is never set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReRowValueEntity implements Serializable, ParserEntity {
	private String text;
	private int width;

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
}
