/*
 * Serializable record of desc, down_url, url and big_url strings and an ActionEntity, which can be
 * filled either through the four-argument constructor or through the setters.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable,ParserEntity {
    private String desc;
    private String down_url;
    private String url;
    private String big_url;
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public String getBig_url() {
        return big_url;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDown_url() {
        return this.down_url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Assigns url, big_url, desc and action in that parameter order; down_url is not a parameter,
     * so it stays null until setDown_url is called.
     */
    public ImageEntity(String url, String big_url, String desc, ActionEntity action) {
        this.url = url;
        this.big_url = big_url;
        this.desc = desc;
        this.action = action;
    }

    /**
     * Leaves every field null, so instances can be created empty and then filled through the
     * setters.
     */
    public ImageEntity() {
    }
}
