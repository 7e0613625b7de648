/*
 * Groups a list of SortModel entries with a NavigationEntity, a VersionEntity and a list of index
 * strings. It has plain accessors only. Unlike most classes here it is not Serializable, and every
 * field stays null until its setter runs.
 */
package com.dalmevio.mse.entity;

import java.util.ArrayList;

public class SortEntity {
	/**
	 * Public as well as behind getSourceDateList/setSourceDateList; it is declared as ArrayList,
	 * so setters accept no other List type.
	 */
	public ArrayList<SortModel> sourceDateList;
	private NavigationEntity navigation;
	private VersionEntity version;
	private ArrayList<String> indexString;
	public ArrayList<String> getIndexString() {
		return indexString;
	}
	public NavigationEntity getNavigation() {
		return navigation;
	}
	public ArrayList<SortModel> getSourceDateList() {
		return sourceDateList;
	}
	public VersionEntity getVersion() {
		return version;
	}
	public void setIndexString(ArrayList<String> indexString) {
		this.indexString = indexString;
	}
	public void setNavigation(NavigationEntity navigation) {
		this.navigation = navigation;
	}
	public void setSourceDateList(ArrayList<SortModel> sourceDateList) {
		this.sourceDateList = sourceDateList;
	}
	public void setVersion(VersionEntity version) {
		this.version = version;
	}
	
	
	

}
