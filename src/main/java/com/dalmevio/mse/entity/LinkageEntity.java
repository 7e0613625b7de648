package com.dalmevio.mse.entity;

import java.io.Serializable;
import org.json.JSONArray;

public class LinkageEntity implements Serializable, ParserEntity {
	private JSONArray children;
	private String key;
	private String label;
	private String value;

	public JSONArray getChildren() { return children; }
	public void setChildren(JSONArray children) { this.children = children; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
