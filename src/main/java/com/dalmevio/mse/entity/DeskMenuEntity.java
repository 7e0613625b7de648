/*
 * Holds an ActionEntity together with the strings desc, icon, id and name; DeskTopEntity keeps a
 * list of these as its menu.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class DeskMenuEntity implements Serializable, ParserEntity {
	/**
	 * Java serialization writes this field with the rest of the object, so a non-null value whose
	 * class is not Serializable makes writing throw NotSerializableException.
	 */
	private ActionEntity action;
	private String desc;
	private String icon;
	private String id;
	private String name;

	public void setAction(ActionEntity action) { this.action = action; }
	public void setDesc(String desc) { this.desc = desc; }
	public void setIcon(String icon) { this.icon = icon; }
	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
	public ActionEntity getAction() { return action; }
	public String getDesc() { return desc; }
	public String getIcon() { return icon; }
	public String getId() { return id; }
	public String getName() { return name; }
}
