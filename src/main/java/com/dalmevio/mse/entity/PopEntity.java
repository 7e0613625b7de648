/*
 * Holds a height and three DetailDataEntity lists: topDetail, data and bottomDetail. The fields
 * are public and also have getters and setters. Height defaults to 0 and each list to null when
 * never set, so readers must handle both.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class PopEntity implements Serializable{

    public int height;
    public List<DetailDataEntity> topDetail;
    public List<DetailDataEntity> bottomDetail;
    public List<DetailDataEntity> data;

    public List<DetailDataEntity> getBottomDetail() {
        return bottomDetail;
    }

    public List<DetailDataEntity> getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public List<DetailDataEntity> getTopDetail() {
        return topDetail;
    }

    public void setBottomDetail(List<DetailDataEntity> bottomDetail) {
        this.bottomDetail = bottomDetail;
    }

    public void setData(List<DetailDataEntity> data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTopDetail(List<DetailDataEntity> topDetail) {
        this.topDetail = topDetail;
    }
}
