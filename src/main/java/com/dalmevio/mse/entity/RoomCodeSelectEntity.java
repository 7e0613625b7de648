/*
 * Holds one block's name and id with its list of UnitRoomEntity entries, each giving a unit and a
 * room code, through plain getters and setters.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class RoomCodeSelectEntity implements Serializable,ParserEntity{
	private String block;
	private String block_id;
	/**
	 * Public as well as behind getUnit/setUnit, so code can replace or edit the list directly; it
	 * stays null until something assigns it.
	 */
	public List<UnitRoomEntity> unit;
	public String getBlock() {
		return block;
	}
	public String getBlock_id() {
		return block_id;
	}
	public List<UnitRoomEntity> getUnit() {
		return unit;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public void setBlock_id(String block_id) {
		this.block_id = block_id;
	}
	public void setUnit(List<UnitRoomEntity> unit) {
		this.unit = unit;
	}

	
}
