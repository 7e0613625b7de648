/*
 * Holds two string lists, photo_url and down_url, and a type string. The class does not keep the
 * sizes of the two lists in step.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoNewEntity implements Serializable, ParserEntity {
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances.
     */
    private ArrayList<String> photo_url;
    private ArrayList<String> down_url;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getDown_url() {
        return down_url;
    }

    public ArrayList<String> getPhoto_url() {
        return photo_url;
    }

    public void setDown_url(ArrayList<String> down_url) {
        this.down_url = down_url;
    }

    public void setPhoto_url(ArrayList<String> photo_url) {
        this.photo_url = photo_url;
    }
}
