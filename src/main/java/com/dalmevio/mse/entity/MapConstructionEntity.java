/*
 * Serializable top-level holder for an int code, a NavigationEntity, a list of WidgetEntity, a
 * MapConDataEntity and a VersionEntity, each with a plain getter and setter that store and return
 * references as given.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地图页首层结构类
 */
public class MapConstructionEntity implements Serializable {

    /**
     * Defaults to 0 and is not checked against any set of values.
     */
    private int code;

    /**
     * Navigation and SearchBar start with a capital letter while their accessors are getNavigation
     * and getSearchBar, so anything that binds by field name sees the capitalised names and
     * anything that binds by accessor sees navigation and searchBar.
     */
    private NavigationEntity Navigation;
    private List<WidgetEntity> SearchBar;

    private MapConDataEntity data;
    private VersionEntity version;

    public int getCode() {
        return this.code;
    }

    public MapConDataEntity getData() {
        return this.data;
    }

    public NavigationEntity getNavigation() {
        return this.Navigation;
    }

    public List<WidgetEntity> getSearchBar() {
        return this.SearchBar;
    }

    public VersionEntity getVersion() {
        return this.version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(MapConDataEntity data) {
        this.data = data;
    }

    public void setNavigation(NavigationEntity navigation) {
        this.Navigation = navigation;
    }

    public void setSearchBar(List<WidgetEntity> searchBar) {
        this.SearchBar = searchBar;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }
}
