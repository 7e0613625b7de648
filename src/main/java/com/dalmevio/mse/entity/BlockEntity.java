/*
 * Holds the display settings and optional action of one block as mutable fields filled through
 * setters; nothing is validated, so any value a caller sets, including null, is kept as given.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class BlockEntity implements Serializable, ParserEntity {
	/**
	 * Serializing a block with a non-null action succeeds only if ActionEntity is itself
	 * Serializable.
	 */
	private ActionEntity action;
	private String align;
	/**
	 * Duration, icon, icon_uri, icon_width and is_tag can be set but have no getter here, so code
	 * reading a block sees only action, align, bold, color, size, hidden and text.
	 */
	private int duration;
	private boolean font_bold;
	private String font_color;
	private int font_size;
	private boolean hidden;
	private boolean icon;
	private String icon_uri;
	private int icon_width;
	private boolean is_tag;
	private String text;

	public ActionEntity getAction() { return action; }
	public void setAction(ActionEntity action) { this.action = action; }
	public void setAlign(String align) { this.align = align; }
	public void setDuration(int duration) { this.duration = duration; }
	public void setFont_bold(boolean font_bold) { this.font_bold = font_bold; }
	public void setFont_color(String font_color) { this.font_color = font_color; }
	public void setFont_size(int font_size) { this.font_size = font_size; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public void setIcon(boolean icon) { this.icon = icon; }
	public void setIcon_uri(String icon_uri) { this.icon_uri = icon_uri; }
	public void setIcon_width(int icon_width) { this.icon_width = icon_width; }
	public void setIs_tag(boolean is_tag) { this.is_tag = is_tag; }
	public void setText(String text) { this.text = text; }
	public String getAlign() { return align; }
	public boolean isFont_bold() { return font_bold; }
	public String getFont_color() { return font_color; }
	public int getFont_size() { return font_size; }
	public boolean isHidden() { return hidden; }
	public String getText() { return text; }
}
