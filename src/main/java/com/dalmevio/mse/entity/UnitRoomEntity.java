package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * Holds one unit's name, id and room code, all as strings with plain accessors.
 */
public class UnitRoomEntity implements Serializable,ParserEntity{
	private String unit;
	private String room_code;
	private String unit_id;
	public String getRoom_code() {
		return room_code;
	}
	public String getUnit() {
		return unit;
	}
	public String getUnit_id() {
		return unit_id;
	}
	public void setRoom_code(String room_code) {
		this.room_code = room_code;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}
	
}
