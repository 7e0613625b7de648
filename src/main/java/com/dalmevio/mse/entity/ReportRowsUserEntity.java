/*
 * Holds one user cell in a report row: a display text, font and background colors, and a data
 * string. All four are plain strings with no parsing or checks, and each is null until its setter
 * runs.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReportRowsUserEntity implements Serializable {

    private String text;
    private String font_color;
    private String back_ground;
    private String data;

    public String getBack_ground() {
        return back_ground;
    }

    public String getData() {
        return data;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getText() {
        return text;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setText(String text) {
        this.text = text;
    }
}
