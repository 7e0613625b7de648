/*
 * Pairs an int type with a String value; type defaults to 0 and value to null until set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class InputImageEntity implements Serializable, ParserEntity {
	private int type;
	private String value;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
