/*
 * Serializable holder of values about the logged-in session. It has an ActionEntity, strings for
 * ids, names, contact details, token and display texts, ints for user id, lock time, operating
 * mode and voice account status, and a boolean image flag. Every method is a direct getter or
 * setter with no validation or derived value, so unset ints read 0, the flag reads false and the
 * rest read null. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and adding or removing fields makes earlier serialized copies unreadable.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class LoginResultEntity implements Serializable,ParserEntity {
	
	private ActionEntity action;
	/**欠费信息*/
	private String arrearsTips;

	private String baseUrl;

	private String brand;
	
	private String city;

	/**
	 * deptId is kept as a String while userId below is an int, so code that moves ids between the
	 * two forms must convert them.
	 */
	private String deptId;
	/**登陆用户部门名称*/
	private String deptName;
	/**登陆用户头像*/
	private String headImage;
	
	 private String imAppKey;

	 /**
	  * imUser, username and userId are independent fields; setting one does not change the others.
	  */
	 private String imUser;

	/**当前登陆的时间锁的时间*/
	 private int lockTime;
    /**
     * Stored as an int code, with its display text held separately in operatingModeName; nothing
     * here keeps the two in step.
     */
    private int operatingMode;//运营模式
    private String operatingModeName;

	/**登陆用户是否上传头像*/
	 private boolean peopleImageFlg;
	 /**
	  * Free text; no set of allowed values is enforced here.
	  */
	 private String status;

	/**登陆用户的手机号*/
	 private String tel;

	/**当前用户的登陆信息*/
	 private String token;

	/**当前的用户ID */
	 private int userId;

	/** 当前登录userName*/
	 private String username;

	 /**
	  * The message and voiceAccountStatus below are independent, so changing the status does not
	  * update the message.
	  */
	 private String voiceAccountMesage;

	private int voiceAccountStatus;

	 private String wx_desc;

	public ActionEntity getAction() {
		return this.action;
	}

	public String getArrearsTips() {
		return this.arrearsTips;
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public String getBrand() {
		return this.brand;
	}

	public String getCity() {
		return this.city;
	}

	public String getDeptId() {
		return this.deptId;
	}

	/**
	 * The accessor pair is spelled getDeptname and setDeptname, so tools that match properties by
	 * method name see a property called deptname even though the field is deptName.
	 */
	public String getDeptname() {
		return this.deptName;
	}

	public String getHeadImage() {
		return this.headImage;
	}

	public String getImAppKey() {
		return this.imAppKey;
	}

	public String getImUser() {
		return this.imUser;
	}

	public int getLockTime() {
		return this.lockTime;
	}

	public int getOperatingMode() {
		return this.operatingMode;
	}

	public String getOperatingModeName() {
		return this.operatingModeName;
	}

	/**
	 * Uses the get prefix for a primitive boolean, which JavaBeans accepts as well as the is
	 * prefix.
	 */
	public boolean getPeopleImageFlg() {
		return this.peopleImageFlg;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTel() {
		return this.tel;
	}

	public String getToken() {
		return this.token;
	}

	public int getUserId() {
		return this.userId;
	}

	public String getUsername() {
		return this.username;
	}

	public String getVoiceAccountMesage() {
		return this.voiceAccountMesage;
	}

	public int getVoiceAccountStatus() {
		return this.voiceAccountStatus;
	}

	public String getWx_desc() {
		return this.wx_desc;
	}

	public void setAction(ActionEntity action) {
		this.action = action;
	}

	public void setArrearsTips(String arrearsTips) {
		this.arrearsTips = arrearsTips;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setDeptname(String deptName) {
		this.deptName = deptName;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setImAppKey(String imAppKey) {
		this.imAppKey = imAppKey;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}

	public void setLockTime(int lockTime) {
		this.lockTime = lockTime;
	}

	public void setOperatingMode(int operatingMode) {
		this.operatingMode = operatingMode;
	}

	public void setOperatingModeName(String operatingModeName) {
		this.operatingModeName = operatingModeName;
	}

	public void setPeopleImageFlg(boolean peopleImageFlg) {
		this.peopleImageFlg = peopleImageFlg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVoiceAccountMesage(String voiceAccountMesage) {
		this.voiceAccountMesage = voiceAccountMesage;
	}

	public void setVoiceAccountStatus(int voiceAccountStatus) {
		this.voiceAccountStatus = voiceAccountStatus;
	}

	public void setWx_desc(String wx_desc) {
		this.wx_desc = wx_desc;
	}
}
