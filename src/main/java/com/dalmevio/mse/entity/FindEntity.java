/*
 * Wraps a list of FindDataEntity in a public field that the getter and setter read and write as
 * the same reference.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class FindEntity implements Serializable, ParserEntity {

    public List<FindDataEntity> data;

    public List<FindDataEntity> getData() {
        return this.data;
    }

    public void setData(List<FindDataEntity> data) {
        this.data = data;
    }
}
