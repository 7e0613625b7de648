/*
 * Holds the state of one uploaded image: its url, original path, a list of allowed type strings, a
 * selected type, an int state code, a type, a type image id and a delete flag. It has plain
 * accessors only.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class UploadImageEntity implements Serializable,ParserEntity{
	
	/**
	 * This is the only string field given an initial value, so getImageUrl returns an empty string
	 * while the other string getters return null until set.
	 */
	private String imageUrl="";
	/**原url*/
	private String imagepath;
	/**上传图片type*/
	private List<String> imagetype;
	/** 状态码 */
	private int state;
	/**类型*/
	private String type;
	
	private String typeImageId;
	public String getTypeImageId() {
		return typeImageId;
	}
	public void setTypeImageId(String typeImageId) {
		this.typeImageId = typeImageId;
	}
	/** 删除 */
	private boolean ifDelate;

	
	public String getImageUrl() {
		return imageUrl;
	}
	public String getImagepath() {
		return imagepath;
	}
	public List<String> getImagetype() {
		return imagetype;
	}
	/**
	 * Reads selectedType, which is declared at the end of the class; its position does not affect
	 * when it is set, and it is null until setSelectedType runs.
	 */
	public String getSelectedType() {
		return selectedType;
	}
	public int getState() {
		return state;
	}
	public String getType() {
		return type;
	}
	public boolean isIfDelate() {
		return ifDelate;
	}
	
	public void setIfDelate(boolean ifDelate) {
		this.ifDelate = ifDelate;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public void setImagetype(List<String> imagetype) {
		this.imagetype = imagetype;
	}
	public void setSelectedType(String selectedType) {
		this.selectedType = selectedType;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setType(String type) {
		this.type = type;
	}
	private  String selectedType;

}
