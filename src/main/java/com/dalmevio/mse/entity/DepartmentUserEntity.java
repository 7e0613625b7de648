/*
 * Groups a list of DepartmentEntity, a list of UserEntity and the string department_start into one
 * serializable holder. The setters store the list they are given, not a copy, so a later change to
 * that list shows through the getter.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DepartmentUserEntity implements Serializable, ParserEntity {
	private List<DepartmentEntity> department;
	private String department_start;
	private List<UserEntity> user;

	public List<DepartmentEntity> getDepartment() { return department; }
	public void setDepartment(List<DepartmentEntity> department) { this.department = department; }
	public String getDepartment_start() { return department_start; }
	public void setDepartment_start(String department_start) { this.department_start = department_start; }
	public List<UserEntity> getUser() { return user; }
	public void setUser(List<UserEntity> user) { this.user = user; }
}
