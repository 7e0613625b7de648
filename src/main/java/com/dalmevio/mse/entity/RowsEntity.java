/*
 * Holds one row's settings: font size, colour and wrap flag, a type, an id, a progress flag and
 * the list of UnitsEntity cells in the row. All values come in through one constructor and can be
 * changed later through setters. A TempleEntity holds a list of these rows.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 根据配置列表生成的实体类
 */
public class RowsEntity implements Serializable,ParserEntity{
	/** 字体颜色 */
	private String font_color;
	private int font_size;
	private boolean can_wrap;
	private String id;
	private String type;
	private boolean is_progress;
	/**
	 * Public as well as behind getUnits/setUnits; the constructor stores the caller's list
	 * reference as given.
	 */
	public List<UnitsEntity> units;
	
	/**
	 * Parameters are positional and do not follow field order: font_size, can_wrap, type, id,
	 * font_color, is_progress, units. The adjacent type and id strings will take a swapped pair
	 * without any compile error.
	 */
	public RowsEntity(int font_size, boolean can_wrap, String type, String id,
			String font_color, boolean is_progress, List<UnitsEntity> units) {
		this.font_size = font_size;
		this.can_wrap = can_wrap;
		this.units = units;
		this.type = type;
		this.font_color = font_color;
		this.id = id;
		this.is_progress = is_progress;
	}
	public String getFont_color() {
		return font_color;
	}
	public int getFont_size() {
		return font_size;
	}
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	
	public List<UnitsEntity> getUnits() {
		return units;
	}
	public boolean isCan_wrap() {
		return can_wrap;
	}
	/**
	 * Named is_progress() rather than isIs_progress(); the matching setter is setIs_progress, so
	 * the getter and setter names do not pair up.
	 */
	public boolean is_progress() {
		return is_progress;
	}
	public void setCan_wrap(boolean can_wrap) {
		this.can_wrap = can_wrap;
	}
	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_progress(boolean is_progress) {
		this.is_progress = is_progress;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}

	
}
