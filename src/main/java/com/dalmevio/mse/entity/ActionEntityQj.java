/*
 * Lighter action form whose uri_param is a string map; toActionEntity turns it into an
 * ActionEntity by copying six values and serialising the map to JSON text.
 */
package com.dalmevio.mse.entity;

import app.file.JsonUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Action 路由
 */
public class ActionEntityQj implements Serializable {

    private String type;
    private String uri;
    private boolean post;
    private boolean isLocation;// 是否定位
    private boolean wifi;//是否需在wifi状态下分享
    /**
     * Kept as a map here, unlike the String uri_param in ActionEntity.
     */
    private Map<String, String> uri_param;// 参数

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public Map<String, String> getUri_param() {
        return uri_param;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUri_param(Map<String, String> uri_param) {
        this.uri_param = uri_param;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    /**
     * @return ActionEntity 实体对象
     */
    public ActionEntity toActionEntity() {
        // Only type, uri_param, uri, post, wifi and isLocation are copied; every other
        // ActionEntity field stays null, false or 0.
        ActionEntity entity = new ActionEntity();
        entity.setType(getType());
        // For example, a map holding key id with value 7 is passed whole to JsonUtils.toJson, and
        // the String it returns is stored as uri_param.
        entity.setUri_param(JsonUtils.toJson(getUri_param()));
        entity.setUri(getUri());
        entity.setPost(isPost());
        entity.setIsWifi(isWifi());
        entity.setIsLocation(isLocation());
        return entity;
    }
}
