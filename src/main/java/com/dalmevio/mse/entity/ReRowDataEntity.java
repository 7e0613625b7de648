/*
 * Holds one cell of a row: text, a width, a font color, a background and an action.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReRowDataEntity implements Serializable {
    /**
     * This field is public alongside its getter and setter, so it can be read or replaced without
     * the accessors. Width, by contrast, defaults to 0 when never set.
     */
    public ActionEntity action;

    private String text;
    private int width;
    private String font_color;
    private String back_ground;

    public ActionEntity getAction() {
        return action;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
