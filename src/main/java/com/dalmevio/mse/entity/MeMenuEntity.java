/*
 * Serializable menu entry holding an icon string, an ActionEntity and a list of UnitsEntity;
 * action and units are public fields as well as being exposed through the accessors.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的界面菜单返回数据
 */
public class MeMenuEntity implements Serializable,ParserEntity {

	private String icon;
	public ActionEntity action;
	public List<UnitsEntity> units;

	/**
	 * This is the only constructor, with parameters in the order icon, units, action, so every
	 * instance needs these three values up front.
	 */
	public MeMenuEntity(String icon, List<UnitsEntity> units,
			ActionEntity action) {
		this.icon = icon;
		this.units = units;
		this.action = action;
	}

    public ActionEntity getAction() {
		return this.action;
	}
    public String getIcon() {
		return this.icon;
	}
	public List<UnitsEntity> getUnits() {
		return this.units;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}

}
