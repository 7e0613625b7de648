/*
 * Wraps a MyListDataEntity with a status code, a version, a navigation bar, search bar widgets and
 * a remind flag. It implements ParserEntity alongside Serializable and only stores references.
 * Unset fields are null, code is 0 and remind is false.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class MyListEntity implements Serializable,ParserEntity {
    private int code;
    private MyListDataEntity data;
    private VersionEntity version;
    private NavigationEntity Navigation;
    private List<WidgetEntity> SearchBar;
    /**
     * This flag is read through isRemind and stored by setRemind. False is both its default and an
     * explicit off, so the two cannot be told apart.
     */
    private  boolean remind;

    public int getCode() {
        return code;
    }

    public MyListDataEntity getData() {
        return data;
    }

    public NavigationEntity getNavigation() {
        return Navigation;
    }

    public boolean isRemind() {
        return remind;
    }

    public List<WidgetEntity> getSearchBar() {
        return SearchBar;
    }

    public VersionEntity getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(MyListDataEntity data) {
        this.data = data;
    }

    public void setNavigation(NavigationEntity navigation) {
        Navigation = navigation;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public void setSearchBar(List<WidgetEntity> searchBar) {
        SearchBar = searchBar;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }
}
