/*
 * Titled group of menu entries; menu is public and getMenu returns the stored list itself, so
 * edits through either reach this object.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 应用中心菜单
 */
public class ApplicationEntity implements Serializable,ParserEntity{
    private String title;
    public List<MenuEntity> menu;

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public String getTitle() {
        return title;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
