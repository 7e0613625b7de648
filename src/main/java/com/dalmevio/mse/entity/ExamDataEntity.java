/*
 * Holds six strings, id, rule, select, title, type and unit, with a plain getter and setter for
 * each. Every value stays a String, and no member here parses or checks rule, select or unit.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ExamDataEntity implements Serializable, ParserEntity {
	private String id;
	private String rule;
	private String select;
	private String title;
	private String type;
	private String unit;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getRule() { return rule; }
	public void setRule(String rule) { this.rule = rule; }
	public String getSelect() { return select; }
	public void setSelect(String select) { this.select = select; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUnit() { return unit; }
	public void setUnit(String unit) { this.unit = unit; }
}
