/*
 * Describes one unit inside a report column: an id, text, font and background colors, and a width.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReportUnitsEntity implements Serializable {

    private String id;
    private String text;
    private String font_color;
    private String back_ground;
    /**
     * This int defaults to 0 when never set. No range is enforced, so a zero or negative width is
     * stored unchanged.
     */
    private int width;

    public String getBack_ground() {
        return back_ground;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
