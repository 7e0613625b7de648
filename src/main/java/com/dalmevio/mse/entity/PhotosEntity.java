/*
 * Stores a photo's description and big_url as plain strings, both null until set, with no checks
 * on their values.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class PhotosEntity implements Serializable{

    private String desc;
    private String big_url;

    public String getBig_url() {
        return big_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
