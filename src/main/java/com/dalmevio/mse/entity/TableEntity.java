/*
 * Holds a label and a text value for a list item, each with its own colour string.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**列表项配置实体类*/
public class TableEntity implements Serializable,ParserEntity {
	
	private String text;
	private String label;
	/**
	 * Colour strings are stored as given; nothing here checks or parses their format.
	 */
	private String text_color;
	/**label 字体颜色*/
	private String label_color;
	public String getLabel() {
		return label;
	}
	public String getLabel_color() {
		return label_color;
	}
	public String getText() {
		return text;
	}
	public String getText_color() {
		return text_color;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLabel_color(String label_color) {
		this.label_color = label_color;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	
	

}
