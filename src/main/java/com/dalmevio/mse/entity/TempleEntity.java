/*
 * Holds the layout settings for one template block: a type, the number of cells per row,
 * full-width and size flags, image sizes, text styling, an ActionEntity and a list of RowsEntity.
 * Each row holds UnitsEntity cells, which gives a tree of template, rows and units. One
 * constructor sets every value, and setters can change them later.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class TempleEntity implements Serializable,ParserEntity{
	/** 行格子数 */
	private int text_num=1;
	private String type;
	/** 是否全宽 */
	private boolean full_width;
	/**
	 * Public as well as behind getRows/setRows; the constructor stores the caller's list reference
	 * directly.
	 */
	public List<RowsEntity> rows;
	/**type为img时，图片宽度  */
	private int width;
	/** type为img时，图片高度 */
	private int height;
	/** img下拉标记id */
	private String id;
	/** 背景图片圆角 */
	private boolean circular;
	/** 是否开启圆角文本背景 */
	private boolean round_text;
	/** 背景 */
	private String back_ground;
	/** 字体大小 */
	private int font_size;
	/** 是否加粗 */
	private boolean font_blod;
	/** 圆角半径 */
	private int radius;
	/** 是否限制字数 */
	private boolean limit_wrap;
	/** 与上边距偏离值  */
	private int v_top;
	/**  颜色 */
	private String font_color;
	/**
	 * Public, like rows, so direct field access and getAction/setAction read the same reference.
	 */
	public ActionEntity action;
	/** type为img时，图片高度 */
	private int frontImage_height;
	/**  type为img时，图片宽度 */
	private int frontImage_width;
	/**
	 * Takes 19 positional arguments. The last two are frontImage_width and then frontImage_height,
	 * the reverse of the field order. Runs of same-typed parameters (width and height; circular
	 * and round_text; font_size, radius and v_top across booleans) will accept a swapped pair
	 * without a compile error.
	 */
	public TempleEntity(int text_num, String type, boolean full_width,
			List<RowsEntity> rows, int width, int height, String id,
			boolean circular, boolean round_text, String back_ground,
			int font_size, boolean font_blod, int radius, boolean limit_wrap,
			int v_top, String font_color,ActionEntity action,int frontImage_width,int frontImage_height) {
		this.text_num = text_num;
		this.type = type;
		this.full_width = full_width;
		this.rows = rows;
		this.width = width;
		this.height = height;
		this.id = id;
		this.circular = circular;
		this.round_text = round_text;
		this.back_ground = back_ground;
		this.font_size = font_size;
		this.font_blod = font_blod;
		this.radius = radius;
		this.limit_wrap = limit_wrap;
		this.v_top = v_top;
		this.font_color = font_color;
		this.action = action;
		// Each assignment is made by name, so the order of these two lines does not matter; each
		// argument lands in its matching field.
		this.frontImage_height=frontImage_height;
		this.frontImage_width = frontImage_width;
	}
	public ActionEntity getAction() {
		return action;
	}
	public String getBack_ground() {
		return back_ground;
	}
	public String getFont_color() {
		return font_color;
	}
	public int getFont_size() {
		return font_size;
	}
	public int getFrontImage_height() {
		return frontImage_height;
	}
	public int getFrontImage_width() {
		return frontImage_width;
	}
	public int getHeight() {
		return height;
	}
	public String getId() {
		return id;
	}
	public int getRadius() {
		return radius;
	}
	public List<RowsEntity> getRows() {
		return rows;
	}
	public int getText_num() {
		return text_num;
	}
	/**
	 * The existing field comments tie width, height and the frontImage sizes to the "img" type;
	 * this class itself does not check type against them.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the v_top
	 */
	public int getV_top() {
		return v_top;
	}
	public int getWidth() {
		return width;
	}
	public boolean isCircular() {
		return circular;
	}
	public boolean isFont_blod() {
		return font_blod;
	}
	public boolean isFull_width() {
		return full_width;
	}
	public boolean isLimit_wrap() {
		return limit_wrap;
	}
	public boolean isRound_text() {
		return round_text;
	}
	public void setAction(ActionEntity action) {
		this.action = action;
	}
	public void setBack_ground(String back_ground) {
		this.back_ground = back_ground;
	}
	public void setCircular(boolean circular) {
		this.circular = circular;
	}
	public void setFont_blod(boolean font_blod) {
		this.font_blod = font_blod;
	}
	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public void setFrontImage_height(int frontImage_height) {
		this.frontImage_height = frontImage_height;
	}
	public void setFrontImage_width(int frontImage_width) {
		this.frontImage_width = frontImage_width;
	}
	public void setFull_width(boolean full_width) {
		this.full_width = full_width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLimit_wrap(boolean limit_wrap) {
		this.limit_wrap = limit_wrap;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public void setRound_text(boolean round_text) {
		this.round_text = round_text;
	}
	public void setRows(List<RowsEntity> rows) {
		this.rows = rows;
	}
	public void setText_num(int text_num) {
		this.text_num = text_num;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param v_top the v_top to set
	 */
	public void setV_top(int v_top) {
		this.v_top = v_top;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	
}
