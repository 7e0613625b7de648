/*
 * Holds one response: an int status code, a list of TestViewEntity modules, a remind flag, a raw
 * data string, a JS code string, and the version and navigation entities. It has plain accessors
 * only, and objects stay null until set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class TestEntity implements Serializable,ParserEntity{
	/** 返回状态码 */
	private int code;
	private List<TestViewEntity> data;
	private boolean remind;
	private String dataStr;
	
	private VersionEntity version;
	/**
	 * Its accessors are getJSCode/setJSCode; the field itself starts with a lowercase j.
	 */
	private String jSCode;
	/**
	 * The field name starts with a capital letter, so setNavigation can assign it without "this."
	 * even though its parameter is lowercase navigation.
	 */
	private NavigationEntity Navigation;
	public int getCode() {
		return code;
	}
	public List<TestViewEntity> getData() {
		return data;
	}
	public String getDataStr() {
		return dataStr;
	}
	public String getJSCode() {
		return jSCode;
	}
	public NavigationEntity getNavigation() {
		return Navigation;
	}
	public VersionEntity getVersion() {
		return version;
	}
	public boolean isRemind() {
		return remind;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<TestViewEntity> data) {
		this.data = data;
	}
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}
	public void setJSCode(String jSCode) {
		this.jSCode = jSCode;
	}
	public void setNavigation(NavigationEntity navigation) {
		Navigation = navigation;
	}
	public void setRemind(boolean remind) {
		this.remind = remind;
	}
	public void setVersion(VersionEntity version) {
		this.version = version;
	}
	
	

}
