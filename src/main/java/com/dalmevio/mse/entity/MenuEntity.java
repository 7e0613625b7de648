/*
 * Holds an ActionEntity, the strings desc, icon, id and name, and a checked flag; the fields match
 * DeskMenuEntity's with checked added.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class MenuEntity implements Serializable, ParserEntity {
	private ActionEntity action;
	private String desc;
	private String icon;
	private String id;
	private String name;
	/**
	 * Starts false; setChecked is the only member that changes it, and isChecked reads it back.
	 */
	private boolean checked;

	public ActionEntity getAction() { return action; }
	public void setAction(ActionEntity action) { this.action = action; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
