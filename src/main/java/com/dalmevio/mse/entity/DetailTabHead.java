/*
 * Holds the styling and the entries for a row of tabs: colors as strings, a font size and two
 * heights as ints, a bold flag, and a list of TabHeadData items that each pair an int id with a
 * title. Every method is a plain getter or setter with no validation. Until they are set, the ints
 * read 0, the flag reads false, and the strings and the list read null. Unlike most classes in
 * this package, it does not implement Serializable.
 */
package com.dalmevio.mse.entity;

import java.util.ArrayList;

/**
 * 详情页上部分的选项卡
 *
 */
public class DetailTabHead {

    private String background_color;
    /**
     * The list is stored and returned as the same reference, so a caller that adds to the result
     * of getData changes this object; it stays null until setData is called, and callers that
     * iterate it must allow for that.
     */
    private ArrayList<TabHeadData> data;
    private boolean font_bold;
    private String font_color;
    private String font_on_color;
    private int font_size;
    private int height;
    private String line_color;
    private int line_height;

    /**
     * It is a static nested class, so instances can be created without an enclosing DetailTabHead.
     */
    public static class TabHeadData {
        private int id;
        private String title;

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public String getBackground_color() {
        return this.background_color;
    }

    public ArrayList<TabHeadData> getData() {
        return this.data;
    }

    public String getFont_color() {
        return this.font_color;
    }

    public String getFont_on_color() {
        return this.font_on_color;
    }

    public int getFont_size() {
        return this.font_size;
    }

    public int getHeight() {
        return this.height;
    }

    public String getLine_color() {
        return this.line_color;
    }

    public int getLine_height() {
        return this.line_height;
    }

    public boolean isFont_bold() {
        return this.font_bold;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public void setData(ArrayList<TabHeadData> data) {
        this.data = data;
    }

    public void setFont_bold(boolean font_bold) {
        this.font_bold = font_bold;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setFont_on_color(String font_on_color) {
        this.font_on_color = font_on_color;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLine_color(String line_color) {
        this.line_color = line_color;
    }

    public void setLine_height(int line_height) {
        this.line_height = line_height;
    }
}
