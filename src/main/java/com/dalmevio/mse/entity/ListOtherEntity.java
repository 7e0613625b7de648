/*
 * Serializable holder of a list of DetailDataEntity, a list of ListHeadEntity and a no_data_desc
 * string, all with plain accessors.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索列表页
 */
public class ListOtherEntity implements Serializable,ParserEntity {
    private List<DetailDataEntity> detail;
    /**
     * A separate string rather than a value derived from the lists; nothing here sets it when
     * detail is empty or null.
     */
    private String no_data_desc;
    private List<ListHeadEntity> view;

    public List<DetailDataEntity> getDetail() {
        return this.detail;
    }

    public String getNo_data_desc() {
        return this.no_data_desc;
    }

    public List<ListHeadEntity> getView() {
        return this.view;
    }

    public void setDetail(List<DetailDataEntity> detail) {
        this.detail = detail;
    }

    public void setNo_data_desc(String no_data_desc) {
        this.no_data_desc = no_data_desc;
    }

    public void setView(List<ListHeadEntity> view) {
        this.view = view;
    }
}
