/*
 * Holds one module: a title, a subtitle string and a list of WidgetEntity. isMust reports whether
 * any widget in it is flagged as required.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class TestViewEntity implements Serializable,ParserEntity{
	/**模块大标题 */
	private String title;
	/**模块子标题 */
	private String gap;
	/** widget */
	public List<WidgetEntity> widget;
	
	public TestViewEntity(String title, String gap, List<WidgetEntity> widget) {
		this.title = title;
		this.gap = gap;
		this.widget = widget;
	}
	public String getGap() {
		return gap;
	}
	public String getTitle() {
		return title;
	}
	public List<WidgetEntity> getWidget() {
		return widget;
	}
	/**
	 * Scans the widgets in order and returns true at the first one whose is_must() is true, or
	 * false for an empty list. For example, flags [false, true, false] return true at index 1. A
	 * null widget list throws NullPointerException. The result is returned as a boxed Boolean.
	 */
	public Boolean isMust(){
		for(int i=0;i<widget.size();i++){
			if(widget.get(i).is_must()){
				return true;
			}
		}
		return false;
	}
	public void setGap(String gap) {
		this.gap = gap;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWidget(List<WidgetEntity> widget) {
		this.widget = widget;
	}
	
}
