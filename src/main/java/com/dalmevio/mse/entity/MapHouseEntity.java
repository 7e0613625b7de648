/*
 * Serializable holder of an int code, a list of SelectHouseEntity and a VersionEntity, with plain
 * getters and setters. It has the same code and version pair as MapConstructionEntity, with a list
 * in place of the navigation and map data.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地图找房页实体类
 */
public class MapHouseEntity implements Serializable {

    /**
     * Defaults to 0 and is stored without validation.
     */
    private int code;

    private List<SelectHouseEntity> data;
    private VersionEntity version;

    public int getCode() {
        return this.code;
    }

    public List<SelectHouseEntity> getData() {
        return this.data;
    }

    public VersionEntity getVersion() {
        return this.version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<SelectHouseEntity> data) {
        this.data = data;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }
}
