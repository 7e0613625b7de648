/*
 * Wraps a MixedListDataEntity with a status code, a version, a navigation bar and search bar
 * widgets. It only stores and returns these references; each stays null, and code stays 0, until
 * set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class MixedListEntity implements Serializable{
    private int code;
    private MixedListDataEntity data;
    private VersionEntity version;
    private NavigationEntity Navigation;
    private List<WidgetEntity> SearchBar;

    public int getCode() {
        return code;
    }

    public MixedListDataEntity getData() {
        return data;
    }

    public NavigationEntity getNavigation() {
        return Navigation;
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

    public void setData(MixedListDataEntity data) {
        this.data = data;
    }

    /**
     * The parameter is lowercase while the field is capitalized, so the plain assignment reaches
     * the field without this.
     */
    public void setNavigation(NavigationEntity navigation) {
        Navigation = navigation;
    }


    public void setSearchBar(List<WidgetEntity> searchBar) {
        SearchBar = searchBar;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }
}
