/*
 * Serializable profile and menu record with company, department, name, head image, tel, userId and
 * username strings, a location flag, a LeftTabEntity and a list of MeMenuEntity. The tab and menu
 * fields are public, so they can be changed directly as well as through the setters, and both
 * paths share the same references.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class MeEntity implements Serializable, ParserEntity {

	private String company;
	private String department;
	private String departmentName;
	private String head_image;
	public LeftTabEntity left_tab;
	/**
	 * Defaults to false, and isLocation only reports this stored flag.
	 */
	private boolean location;
	public List<MeMenuEntity> menu;
	private String tel;
	/**
	 * A String here, unlike the int userId in LoginResultEntity, so moving the value between the
	 * two needs a conversion.
	 */
	private String userId;
	private String username;

	public String getCompany() {
		return this.company;
	}

	public String getDepartment() {
		return this.department;
	}

	public String getDepartmentName() {
		return this.departmentName;
	}

	public String getHead_image() {
		return this.head_image;
	}

	public LeftTabEntity getLeft_tab() {
		return this.left_tab;
	}

	public List<MeMenuEntity> getMenu() {
		return this.menu;
	}

	public String getTel() {
		return this.tel;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getUsername() {
		return this.username;
	}

	public boolean isLocation() {
		return this.location;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public void setLeft_tab(LeftTabEntity left_tab) {
		this.left_tab = left_tab;
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

	public void setMenu(List<MeMenuEntity> menu) {
		this.menu = menu;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
