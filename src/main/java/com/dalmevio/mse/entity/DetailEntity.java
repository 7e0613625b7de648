/*
 * Groups what a detail page is built from: lists of DetailDataEntity items for the body and the
 * top areas, navigation, version, tool and bottom bar settings, plus a script string. It only
 * stores and returns references. Public fields and accessors reach the same state, and no method
 * validates, copies or links the parts.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DetailEntity implements Serializable,ParserEntity {
    /**
     * The body items. Each DetailDataEntity here can nest more entities, so this list is the root
     * of that tree.
     */
    public List<DetailDataEntity> data;
    /**
     * The capitalised field names Navigation, BottomListBar, BottomBar, ToolBar and TopBar differ
     * from their setter parameters, which is why those setters assign without this.
     */
    public NavigationEntity Navigation;
    public VersionEntity version;

    public BottomListBarEntity BottomListBar;
    public List<BottomBarEntity> BottomBar;
    public List<ToolBarEntity> ToolBar;
    public List<DetailDataEntity> TopBar;

    /**
     * A separate list from data, TopBar and topDetailbar. Setting one does not fill the others.
     */
    public List<DetailDataEntity> detailDataEntities;
    /**
     * The only private field. Its accessors are getJSCode and setJSCode, and it starts null.
     */
    private String jSCode;

    public List<DetailDataEntity> topDetailbar;

    public List<DetailDataEntity> getTopBar() {
        return TopBar;
    }

    public void setTopBar(List<DetailDataEntity> topBar) {
        TopBar = topBar;
    }

    public String getJSCode() {
        return jSCode;
    }

    public void setJSCode(String jSCode) {
        this.jSCode = jSCode;
    }

    public List<DetailDataEntity> getDetailDataEntities() {
        return detailDataEntities;
    }

    public void setDetailDataEntities(List<DetailDataEntity> detailDataEntities) {
        this.detailDataEntities = detailDataEntities;
    }

    public List<BottomBarEntity> getBottomBar() {
        return BottomBar;
    }

    public void setBottomBar(List<BottomBarEntity> bottomBar) {
        BottomBar = bottomBar;
    }

    public List<ToolBarEntity> getToolBar() {
        return ToolBar;
    }

    public void setToolBar(List<ToolBarEntity> toolBar) {
        ToolBar = toolBar;
    }

    public BottomListBarEntity getBottomListBar() {
        return BottomListBar;
    }

    public void setBottomListBar(BottomListBarEntity bottomListBar) {
        BottomListBar = bottomListBar;
    }

    public List<DetailDataEntity> getData() {
        return data;
    }

    public void setData(List<DetailDataEntity> data) {
        this.data = data;
    }

    public NavigationEntity getNavigation() {
        return Navigation;
    }

    public void setNavigation(NavigationEntity navigation) {
        Navigation = navigation;
    }

    public VersionEntity getVersion() {
        return version;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }

    public List<DetailDataEntity> getTopDetailbar() {
        return topDetailbar;
    }

    public void setTopDetailbar(List<DetailDataEntity> topDetailbar) {
        this.topDetailbar = topDetailbar;
    }

    /**
     * Prints data, Navigation, version and the three bar fields only. TopBar, detailDataEntities,
     * jSCode and topDetailbar do not appear in this text.
     */
    @Override
    public String toString() {
        return "DetailEntity{" +
                "data=" + data +
                ", Navigation=" + Navigation +
                ", version=" + version +
                ", BottomListBar=" + BottomListBar +
                ", BottomBar=" + BottomBar +
                ", ToolBar=" + ToolBar +
                '}';
    }
}
