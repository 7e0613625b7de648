/*
 * Holds one entry of a sorted list: the title shown, its letter key and an ActionEntity. It is not
 * Serializable.
 */
package com.dalmevio.mse.entity;

public class SortModel {

	private String title; // 显示的标题
	private String sortLetters; // 显示数据拼音的首字母
	/**
	 * Has no comment of its own and stays null until setActionEntity is called.
	 */
	private ActionEntity actionEntity;
	public ActionEntity getActionEntity() {
		return actionEntity;
	}

	public void setActionEntity(ActionEntity actionEntity) {
		this.actionEntity = actionEntity;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getTitle() {
		return title;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
