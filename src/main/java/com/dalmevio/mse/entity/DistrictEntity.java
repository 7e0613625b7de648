/*
 * Wraps a list of AreaEntity in a public field, so direct field access and the getter or setter
 * all read and write the same reference.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DistrictEntity implements Serializable, ParserEntity {
    public List<AreaEntity> data;

    public List<AreaEntity> getData() {
        return this.data;
    }

    public void setData(List<AreaEntity> data) {
        this.data = data;
    }
}
