/*
 * Holds three version strings, for community, config and department, through plain getters and
 * setters.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable,ParserEntity {
	private String community;
	private String config;
	private String department;
	public String getCommunity() {
		return community;
	}
	public String getConfig() {
		return config;
	}
	public String getDepartment() {
		return department;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	
}
