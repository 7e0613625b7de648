/*
 * Serializable holder of an ActionEntity, a description and a URL string, stored exactly as given.
 * Serialization succeeds only if the referenced action object is itself serializable.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 相册中的图片视频信息
 */
public class GalleryEntity implements Serializable{
    private ActionEntity action;
    private String desc;
    private String url;

    public ActionEntity getAction() {
        return this.action;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
