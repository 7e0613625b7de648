/*
 * Holds one cell of a row: its text, id, alignment, font settings, size, an optional icon with
 * width and uri, and flags for tag, link, image and full width. A row's units list holds these
 * cells. One 17-argument constructor sets everything, and each value has a setter. Unlike the
 * other entities here, action is private.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 根据配置列表生成的实体类
 */
public class UnitsEntity implements Serializable,ParserEntity{
	/** 字体颜色 */
	private String font_color;
	private String id;
	private String align;
	private String text;
	/**点击按钮 后触发事件*/
	private ActionEntity action;
	/**
	 * Its getter is is_tag() rather than isIs_tag(), while its setter is setIs_tag.
	 */
	private boolean is_tag;
	/**是否启用*/
	private String enabled;
	/**是否下划线*/
	private boolean link;
	/**字体大小*/
	private int font_size;
	/** 是否宽屏*/
	private boolean full_width;
    /**宽度*/
	private int width;
	/** 高度*/
	private int height;
	/**是否加粗*/
	private boolean font_bold;
	/**是否icon*/
	private boolean icon;
	/**icon宽度*/
	private int icon_width;
	/**链接*/
	private String icon_uri;
	/** 是否图片 */
	private boolean img;
	/**
	 * Parameters follow the field declaration order. The adjacent ints width and height, and the
	 * run of booleans font_bold and icon, will accept a swapped pair without any compile error.
	 * The last parameter, isImage, fills the field img.
	 */
	public UnitsEntity(String font_color, String id, String align,
			String text, ActionEntity action, boolean is_tag, String enabled,
			boolean link, int font_size, boolean full_width, int width,
			int height, boolean font_bold, boolean icon, int icon_width,
			String icon_uri,boolean isImage) {
		this.font_color = font_color;
		this.id = id;
		this.align = align;
		this.text = text;
		this.action = action;
		this.is_tag = is_tag;
		this.enabled = enabled;
		this.link = link;
		this.font_size = font_size;
		this.full_width = full_width;
		this.width = width;
		this.height = height;
		this.font_bold = font_bold;
		this.icon = icon;
		this.icon_width = icon_width;
		this.icon_uri = icon_uri;
		// The parameter is named isImage, but it is read back through isImg and changed through
		// setImg.
		this.img = isImage;
	}
	public ActionEntity getAction() {
		return action;
	}
	public String getAlign() {
		return align;
	}
	public String getEnabled() {
		return enabled;
	}
	public String getFont_color() {
		return font_color;
	}
	public int getFont_size() {
		return font_size;
	}
	public int getHeight() {
		return height;
	}
	public String getIcon_uri() {
		return icon_uri;
	}
	public int getIcon_width() {
		return icon_width;
	}
	public String getId() {
		return id;
	}
	public String getText() {
		return text;
	}
	public int getWidth() {
		return width;
	}
	public boolean isFont_bold() {
		return font_bold;
	}
	public boolean isFull_width() {
		return full_width;
	}
	/**
	 * This flag is separate from icon_uri and icon_width; nothing here requires a uri when the
	 * flag is true.
	 */
	public boolean isIcon() {
		return icon;
	}
	public boolean isImg() {
		return img;
	}
	public boolean isLink() {
		return link;
	}
	public boolean is_tag() {
		return is_tag;
	}
	public void setAction(ActionEntity action) {
		this.action = action;
	}
	public void setAlign(String align) {
		this.align = align;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public void setFont_bold(boolean font_bold) {
		this.font_bold = font_bold;
	}
	
	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public void setFull_width(boolean full_width) {
		this.full_width = full_width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setIcon(boolean icon) {
		this.icon = icon;
	}
	
	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}
	public void setIcon_width(int icon_width) {
		this.icon_width = icon_width;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg(boolean img) {
		this.img = img;
	}
	public void setIs_tag(boolean is_tag) {
		this.is_tag = is_tag;
	}
	public void setLink(boolean link) {
		this.link = link;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	
}
