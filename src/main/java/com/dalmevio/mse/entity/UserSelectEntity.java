/*
 * Holds id and username with both a department string and a department_id; unlike UserEntity it
 * carries the department text itself, with a plain getter and setter for each of the four fields.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class UserSelectEntity implements Serializable, ParserEntity {
	private String department;
	private String department_id;
	private String id;
	private String username;

	public String getDepartment() { return department; }
	public void setDepartment(String department) { this.department = department; }
	public String getDepartment_id() { return department_id; }
	public void setDepartment_id(String department_id) { this.department_id = department_id; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
}
