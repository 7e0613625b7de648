/*
 * Holds one serializable name and value pair as plain Strings; both stay null until their setters
 * run.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class BaseConfigEntity implements Serializable, ParserEntity {
	private String name;
	private String value;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
