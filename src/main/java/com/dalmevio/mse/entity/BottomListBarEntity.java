package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a click action, a data String and a nested list of TempleEntity rows for a bottom list
 * bar.
 */
public class BottomListBarEntity implements Serializable, ParserEntity {
	private ActionEntity click;
	private String data;
	private List<List<TempleEntity>> temples;

	public ActionEntity getClick() { return click; }
	public void setClick(ActionEntity click) { this.click = click; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public List<List<TempleEntity>> getTemples() { return temples; }
	/**
	 * Keeps the caller's list, not a copy, so later changes to it show in this object.
	 */
	public void setTemples(List<List<TempleEntity>> temples) { this.temples = temples; }
}
