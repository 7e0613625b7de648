/*
 * Pairs a title string with a value string, both null until set, with plain accessors only.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ListSort implements Serializable, ParserEntity {
	private String title;
	private String value;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
