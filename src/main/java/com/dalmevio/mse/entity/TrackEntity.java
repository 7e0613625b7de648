package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * Holds one location point, with longitude, latitude, distance, address and description all kept
 * as strings. It is Serializable but does not implement ParserEntity.
 */
public class TrackEntity implements Serializable {

	public String getAddress() {
		return address;
	}

	public String getDesc() {
		return desc;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLen() {
		return len;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * These fields are declared after the accessors but still set when an instance is built, so
	 * each getter returns an empty string rather than null until a setter stores another value,
	 * which may be null.
	 */
	private String longitude = "";// 经度
	private String latitude = "";// 纬度
	private String len = "";// 距离
	private String address = "";// 地址
	private String desc = "";// 详细描述

}
