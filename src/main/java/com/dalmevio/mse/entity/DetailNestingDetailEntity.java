/*
 * Holds the layout values x, y and width, the border values borderColor, borderWidth and
 * borderRadius, a background_color string, an ActionEntity and a list of DetailDataEntity. Every
 * member is a plain accessor, so values are kept exactly as given, with no range checks.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DetailNestingDetailEntity implements Serializable, ParserEntity {
	/**
	 * Named actionEntity, unlike the action field of the other entities, so its accessors are
	 * getActionEntity and setActionEntity.
	 */
	private ActionEntity actionEntity;
	private String background_color;
	private String borderColor;
	/**
	 * The int fields default to 0 when never set, so a missing value cannot be told apart from a
	 * real zero.
	 */
	private int borderRadius;
	private int borderWidth;
	private List<DetailDataEntity> detailDataEntities;
	private int width;
	private int x;
	private int y;

	public void setActionEntity(ActionEntity actionEntity) { this.actionEntity = actionEntity; }
	public void setBackground_color(String background_color) { this.background_color = background_color; }
	public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
	public void setBorderRadius(int borderRadius) { this.borderRadius = borderRadius; }
	public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
	public void setDetailDataEntities(List<DetailDataEntity> detailDataEntities) { this.detailDataEntities = detailDataEntities; }
	public void setWidth(int width) { this.width = width; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public ActionEntity getActionEntity() { return actionEntity; }
	public String getBackground_color() { return background_color; }
	public String getBorderColor() { return borderColor; }
	public int getBorderRadius() { return borderRadius; }
	public int getBorderWidth() { return borderWidth; }
	public List<DetailDataEntity> getDetailDataEntities() { return detailDataEntities; }
	public int getWidth() { return width; }
	public int getX() { return x; }
	public int getY() { return y; }
}
