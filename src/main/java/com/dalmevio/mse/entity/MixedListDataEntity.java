/*
 * Holds the settings of one mixed list: spacing, a request uri with its parameter, paging numbers,
 * an empty-state text, frame colors and a frame flag, a swipe list and a click action. Every value
 * is set through the setters or the public click field and read back unchanged, and nothing is
 * validated or derived. The class is Serializable with no declared serialVersionUID, so the stream
 * version is computed from the class shape. Adding, removing or renaming a field therefore makes
 * older serialized copies unreadable.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class MixedListDataEntity implements Serializable {

    /**
     * The int fields default to 0 and is_frame to false when never set, so an unset value cannot
     * be told apart from an explicit zero or false.
     */
    private int gap_left;
    private int gap_top;
    private String uri;
    private String uri_param;
    private int page_size;
    private int page;
    private String no_data_desc;
    private boolean is_frame;
    private String frame_background_color;
    private String frame_line_color;
    private List<SwipeEntity> swipe;
    /**
     * This field is public and also has accessors, so callers may read or replace it directly, and
     * both routes reach the same reference.
     */
    public ActionEntity click;

    public ActionEntity getClick() {
        return click;
    }

    public String getFrame_background_color() {
        return frame_background_color;
    }

    public String getFrame_line_color() {
        return frame_line_color;
    }

    public int getGap_left() {
        return gap_left;
    }

    public int getGap_top() {
        return gap_top;
    }

    public String getNo_data_desc() {
        return no_data_desc;
    }

    public int getPage() {
        return page;
    }

    public int getPage_size() {
        return page_size;
    }

    public List<SwipeEntity> getSwipe() {
        return swipe;
    }

    public String getUri() {
        return uri;
    }

    public String getUri_param() {
        return uri_param;
    }

    public boolean is_frame() {
        return is_frame;
    }

    public void setClick(ActionEntity click) {
        this.click = click;
    }

    public void setFrame_background_color(String frame_background_color) {
        this.frame_background_color = frame_background_color;
    }

    public void setFrame_line_color(String frame_line_color) {
        this.frame_line_color = frame_line_color;
    }

    public void setGap_left(int gap_left) {
        this.gap_left = gap_left;
    }

    public void setGap_top(int gap_top) {
        this.gap_top = gap_top;
    }

    public void setIs_frame(boolean is_frame) {
        this.is_frame = is_frame;
    }

    public void setNo_data_desc(String no_data_desc) {
        this.no_data_desc = no_data_desc;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setSwipe(List<SwipeEntity> swipe) {
        this.swipe = swipe;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

}
