/*
 * Holds one department as three strings, department, id and pid, each with a plain getter and
 * setter; Java serialization writes all three fields.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class DepartmentEntity implements Serializable, ParserEntity {
	private String department;
	private String id;
	private String pid;

	public String getDepartment() { return department; }
	public void setDepartment(String department) { this.department = department; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
}
