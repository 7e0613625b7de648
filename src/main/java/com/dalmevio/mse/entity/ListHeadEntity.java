/*
 * Serializable triple of text, font size and font color, built through its only constructor and
 * changeable afterwards through the setters.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 列表页头布局
 */
public class ListHeadEntity implements Serializable,ParserEntity {
    private String font_color;
    private int font_size;
    private String text;

    /**
     * This is the only constructor, so every instance needs all three values up front. The
     * parameter order is text, size, color, which differs from the field order, and swapping the
     * two String arguments still compiles.
     */
    public ListHeadEntity(String text, int font_size,
                          String font_color) {
        this.text = text;
        this.font_color = font_color;
        this.font_size = font_size;
    }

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
