/*
 * Holds a user's department_id, id, username, avatar, im_user and tel as strings.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class UserEntity implements Serializable, ParserEntity {
	private String department_id;
	private String id;
	private String username;
	private String avatar;
	private String im_user;
	private String tel;

	public String getDepartment_id() { return department_id; }
	public void setDepartment_id(String department_id) { this.department_id = department_id; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	/**
	 * avatar, im_user and tel have setters but no getters, so other classes cannot read them back
	 * through this class's methods.
	 */
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public void setIm_user(String im_user) { this.im_user = im_user; }
	public void setTel(String tel) { this.tel = tel; }
}
