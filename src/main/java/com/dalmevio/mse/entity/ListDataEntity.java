/*
 * Wraps a list of ListDataDetailEntity in a public field that the getter and setter read and write
 * as the same reference.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索后的列表数据
 * 
 */
public class ListDataEntity implements Serializable, ParserEntity {

	public List<ListDataDetailEntity> data;

	public List<ListDataDetailEntity> getData() {
		return data;
	}

	public void setData(List<ListDataDetailEntity> data) {
		this.data = data;
	}
}
