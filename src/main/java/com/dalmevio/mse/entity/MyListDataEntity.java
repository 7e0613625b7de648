/*
 * Carries the data part of a list: swipe items, an empty-state text, a uri with its parameter, an
 * if_verify string, a click action and temples as a list of lists. The getters return the stored
 * lists themselves, so changes made through a returned list show in this object.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class MyListDataEntity implements Serializable, ParserEntity {
    private List<SwipeEntity> swipe;
    private String no_data_desc;
    private String uri;
    private String uri_param;
    private String if_verify;
    /**
     * This field is public like click below, so it can be reached without the accessors. The
     * nesting is kept as given, and no code here checks inner list sizes or nulls.
     */
    public List<List<TempleEntity>> temples;
    public ActionEntity click;

    public ActionEntity getClick() {
        return click;
    }

    public String getIf_verify() {
        return if_verify;
    }

    public String getNo_data_desc() {
        return no_data_desc;
    }

    public List<SwipeEntity> getSwipe() {
        return swipe;
    }

    public List<List<TempleEntity>> getTemples() {
        return temples;
    }

    public String getUri() {
        return uri;
    }

    public String getUri_param() {
        return uri_param;
    }

    public void setClick(ActionEntity click) {
        this.click = click;
    }

    public void setIf_verify(String if_verify) {
        this.if_verify = if_verify;
    }

    public void setNo_data_desc(String no_data_desc) {
        this.no_data_desc = no_data_desc;
    }

    public void setSwipe(List<SwipeEntity> swipe) {
        this.swipe = swipe;
    }

    public void setTemples(List<List<TempleEntity>> temples) {
        this.temples = temples;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }
}
