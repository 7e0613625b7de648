package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * Holds a named range whose max and min are kept as Strings; nothing here parses them or checks
 * that min is not above max.
 */
public class BoundEntity implements Serializable, ParserEntity {
	private String max;
	private String min;
	private String name;

	public String getMax() { return max; }
	public void setMax(String max) { this.max = max; }
	public String getMin() { return min; }
	public void setMin(String min) { this.min = min; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
