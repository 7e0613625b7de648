/*
 * Serializable record of one album image: its path and whether it is selected, which defaults to
 * false.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 相册图片对象
 */
public class AlbumImageEntity implements Serializable,ParserEntity{

    private String imagepath;
    private boolean isSelected;

    public String getImagepath() {
        return imagepath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
