/*
 * Describes one report column: a title, font and background colors, and a public list of
 * ReportUnitsEntity. The units list is held by reference, so the getter returns the same list the
 * setter received, and it is null until set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class ReportDataColsEntity implements Serializable {

    private String title;
    private String font_color;
    private String back_ground;
    public List<ReportUnitsEntity> units;

    public String getBack_ground() {
        return back_ground;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getTitle() {
        return title;
    }

    public List<ReportUnitsEntity> getUnits() {
        return units;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnits(List<ReportUnitsEntity> units) {
        this.units = units;
    }
}
