/*
 * Serializable wrapper holding a public list of BaseConfigEntity items, null until set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class BaseConfigListEntity implements Serializable {

    public List<BaseConfigEntity> data;

    public List<BaseConfigEntity> getData() {
        return data;
    }

    public void setData(List<BaseConfigEntity> data) {
        this.data = data;
    }
}
