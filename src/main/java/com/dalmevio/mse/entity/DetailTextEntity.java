/*
 * Serializable pair of an int font size and a list of UnitsEntity, exposed through plain getters
 * and setters; font_size reads 0 and units reads null until they are set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DetailTextEntity implements Serializable {
    private int font_size;
    private List<UnitsEntity> units;

    public int getFont_size() {
        return this.font_size;
    }

    public List<UnitsEntity> getUnits() {
        return this.units;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }
}
