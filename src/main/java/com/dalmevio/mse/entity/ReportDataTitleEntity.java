/*
 * Describes one title cell: text, width, font and background colors, and rom_num.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ReportDataTitleEntity implements Serializable {

    private String text;
    private int width;
    private String font_color;
    private String back_ground;
    /**
     * Holds whatever int was set, or 0 when never set. The class applies no range, so any sign or
     * size is kept as is.
     */
    private int rom_num;

    public String getBack_ground() {
        return back_ground;
    }

    public String getFont_color() {
        return font_color;
    }

    public int getRom_num() {
        return rom_num;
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

    public void setRom_num(int rom_num) {
        this.rom_num = rom_num;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
