/*
 * Collects what a tabbed detail page needs: bottom bars, navigation, version, tool bars, tab
 * titles, one list of DetailDataEntity per tab and a bottom list bar. The fields are public and
 * also have getters and setters, and both routes reach the same references. Nothing keeps tabTitle
 * and tablist the same length.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class NewTabDetailEntity implements Serializable {

    public List<BottomBarEntity> BottomBar;
    public NavigationEntity Navigation;
    public VersionEntity version;
    public List<ToolBarEntity> ToolBar;
    public List<String> tabTitle;
    public List<List<DetailDataEntity>> tablist;
    public BottomListBarEntity BottomListBar;

    public List<BottomBarEntity> getBottomBar() {
        return BottomBar;
    }

    public BottomListBarEntity getBottomListBar() {
        return BottomListBar;
    }

    public NavigationEntity getNavigation() {
        return Navigation;
    }

    public List<String> getTabTitle() {
        return tabTitle;
    }

    public List<List<DetailDataEntity>> getTablist() {
        return tablist;
    }

    public List<ToolBarEntity> getToolBar() {
        return ToolBar;
    }

    public VersionEntity getVersion() {
        return version;
    }

    /**
     * The parameter names start lowercase, so these setters assign the capitalized fields without
     * this.
     */
    public void setBottomBar(List<BottomBarEntity> bottomBar) {
        BottomBar = bottomBar;
    }

    public void setBottomListBar(BottomListBarEntity bottomListBar) {
        BottomListBar = bottomListBar;
    }

    public void setNavigation(NavigationEntity navigation) {
        Navigation = navigation;
    }

    public void setTabTitle(List<String> tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setTablist(List<List<DetailDataEntity>> tablist) {
        this.tablist = tablist;
    }

    public void setToolBar(List<ToolBarEntity> toolBar) {
        ToolBar = toolBar;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints tablist, Navigation, version, BottomBar, ToolBar and tabTitle in that order and
        // leaves out BottomListBar. Nested objects and lists appear through their own toString.
        return "NewTabDetailEntity{"
                + "tablist=" + tablist
                + ", Navigation=" + Navigation
                + ", version=" + version
                + ", BottomBar=" + BottomBar
                + ", ToolBar=" + ToolBar
                + ", tabTitle=" + tabTitle
                + '}';
    }
}
