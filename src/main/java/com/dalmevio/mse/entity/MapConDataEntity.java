/*
 * Serializable pair of a MapDataMapEntity and a uri string; the map field is public, so it can be
 * replaced without going through the setter.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 地图页Data实体类
 */
public class MapConDataEntity implements Serializable {
    public MapDataMapEntity map;
    private String uri;

    public MapDataMapEntity getMap() {
        return this.map;
    }

    public String getUri() {
        return this.uri;
    }

    public void setMap(MapDataMapEntity map) {
        this.map = map;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
