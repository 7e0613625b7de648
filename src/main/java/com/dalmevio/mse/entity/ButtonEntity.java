package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * Holds a button's name, icon, hidden flag and optional action; here the icon is a String, unlike
 * the boolean icon flag of BlockEntity.
 */
public class ButtonEntity implements Serializable, ParserEntity {
	private ActionEntity action;
	/**
	 * Defaults to false, so a button is not hidden unless set.
	 */
	private boolean hidden;
	private String icon;
	private String name;

	public void setAction(ActionEntity action) { this.action = action; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public void setIcon(String icon) { this.icon = icon; }
	public void setName(String name) { this.name = name; }
	public ActionEntity getAction() { return action; }
	public boolean isHidden() { return hidden; }
	public String getIcon() { return icon; }
	public String getName() { return name; }
}
