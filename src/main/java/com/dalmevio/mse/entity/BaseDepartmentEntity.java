package com.dalmevio.mse.entity;

import java.io.Serializable;

/** One department of the department list: its name, category and id. */
public class BaseDepartmentEntity implements Serializable, ParserEntity {
	private final String department;
	private final String category;
	private final String department_id;

	public BaseDepartmentEntity(String department, String category, String department_id) {
		this.department = department;
		this.category = category;
		this.department_id = department_id;
	}
}
