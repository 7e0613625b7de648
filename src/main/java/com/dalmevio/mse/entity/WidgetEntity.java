/*
 * Holds one widget's settings as plain mutable fields. They are filled either all at once by the
 * long constructor, or one at a time through the no-argument constructor and the setters, and then
 * read back through the getters. No method checks or changes a value on the way in, except getUnit
 * on the way out. Each instance keeps its own state. It implements Serializable and ParserEntity,
 * so its fields travel with serialized instances.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class WidgetEntity implements Serializable, ParserEntity {
  private String id;
  private String widget;
  private String rule;
  private String unit;
  private String placeholder;
  private String value;
  /**
   * Read through is_must() and written through setIs_must; it stays false unless a constructor
   * argument or the setter sets it.
   */
  private boolean is_must;
  private boolean disabled;
  private String select;
  private String gap;
  private ActionEntity action;
  private int height;
  private boolean is_auto;
  private String uri;
  private String name;
  private String uri_param;
  private int image_num;
  private boolean forbid_album;
  private int image_width;
  /**
   * The only field the full constructor does not take, so it stays 0 unless setWidth is called
   * afterwards.
   */
  private int width;

  /**
   * Arguments are assigned in field order from id to image_width. Several Strings and the booleans
   * sit next to each other, so swapped arguments of the same type still compile and land in the
   * wrong fields; for example, swapping is_must and disabled silently exchanges the two flags.
   */
  public WidgetEntity(String id, String widget, String rule, String unit, String placeholder,
      String value, boolean is_must, boolean disabled, String select, String gap,
      ActionEntity action, int height, boolean is_auto, String uri, String name, String uri_param,
      int image_num, boolean forbid_album, int image_width) {
    this.id = id;
    this.widget = widget;
    this.rule = rule;
    this.unit = unit;
    this.placeholder = placeholder;
    this.value = value;
    this.is_must = is_must;
    this.disabled = disabled;
    this.select = select;
    this.gap = gap;
    this.action = action;
    this.height = height;
    this.is_auto = is_auto;
    this.uri = uri;
    this.name = name;
    this.uri_param = uri_param;
    this.image_num = image_num;
    this.forbid_album = forbid_album;
    this.image_width = image_width;
  }

  /**
   * Leaves every String and the action null, every int 0 and every boolean false until setters are
   * called.
   */
  public WidgetEntity() {

    super();
  }

  public ActionEntity getAction() {
    return action;
  }

  public String getGap() {
    return gap;
  }

  public int getHeight() {
    return height;
  }

  public String getId() {
    return id;
  }

  public int getImage_num() {
    return image_num;
  }

  public int getImage_width() {
    return image_width;
  }

  public String getName() {
    return name;
  }

  public String getPlaceholder() {

    return placeholder;
  }

  public String getRule() {
    return rule;
  }

  public String getSelect() {
    return select;
  }

  public String getUnit() {

    // Concatenating with an empty literal makes a null unit come back as the four-letter string
    // "null". Callers therefore always get a non-null String, but must not take it as blank when
    // unit was never set.
    return unit + "";
  }

  public String getUri() {
    return uri;
  }

  public String getUri_param() {
    return uri_param;
  }

  public String getValue() {
    return value;
  }

  public String getWidget() {

    return widget;
  }

  public int getWidth() {
    return width;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public boolean isForbid_album() {
    return forbid_album;
  }

  /**
   * Named is_auto rather than in the isX pattern of isDisabled, so tools that pair getters and
   * setters by JavaBeans naming do not match it with setIs_auto.
   */
  public boolean is_auto() {

    return is_auto;
  }

  /** 是否必填 */
  public boolean is_must() {
    return is_must;
  }

  public void setAction(ActionEntity action) {
    this.action = action;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;

  }

  public void setForbid_album(boolean forbid_album) {
    this.forbid_album = forbid_album;
  }

  public void setGap(String gap) {
    this.gap = gap;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImage_num(int image_num) {
    this.image_num = image_num;
  }

  public void setImage_width(int image_width) {
    this.image_width = image_width;
  }

  public void setIs_auto(boolean is_auto) {
    this.is_auto = is_auto;
  }

  public void setIs_must(boolean is_must) {
    this.is_must = is_must;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public void setSelect(String select) {
    this.select = select;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  /**
   * uri的请求参数,url后面的拼接字符
   */
  public void setUri_param(String uri_param) {
    this.uri_param = uri_param;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /** 类型(input,check等) */
  public void setWidget(String widget) {
    this.widget = widget;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
