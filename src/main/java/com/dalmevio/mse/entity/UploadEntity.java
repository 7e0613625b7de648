package com.dalmevio.mse.entity;

import android.view.View;

import java.util.Map;

import okhttp3.Call;

/**
 * Holds one upload's state: its view, title, target url, parameter map, path and HTTP Call. Not
 * Serializable; it holds a View and a Call.
 */
public class UploadEntity {
	private View view;
	private String title;
	private String url;
	/**
	 * Starts false and changes only through setSuccess.
	 */
	private boolean isSuccess=false;
	private Map<String, String> map;
	private  Call call;
	
	public Call getCall() {
		return call;
	}


	
	public void setCall(Call call) {
		this.call = call;
	}


	public Map<String, String> getMap() {
		return map;
	}

	
	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	private String path;
	
	public String getPath() {
		return path;
	}

	public View getView() {
		return view;
	}

	public boolean isSuccess() {
		return isSuccess;
	}


	public void setPath(String path) {
		this.path = path;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setView(View view) {
		this.view = view;
	}	

}
