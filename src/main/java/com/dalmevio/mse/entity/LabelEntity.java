/*
 * Serializable triple of a color string, an int size and the text itself, with plain getters and
 * setters; the size defaults to 0 and the strings to null.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 *  标签
 */
public class LabelEntity implements Serializable,ParserEntity {
    private String font_color;
    private int font_size;
    private String text;

    public String getFont_color() {
        return this.font_color;
    }

    public int getFont_size() {
        return this.font_size;
    }

    public String getText() {
        return this.text;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setText(String text) {
        this.text = text;
    }
}
