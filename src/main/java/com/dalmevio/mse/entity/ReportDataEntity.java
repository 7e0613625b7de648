/*
 * Gathers one report body: an action, a list of title cells, rows and columns. All four fields are
 * public and also have getters and setters. The class does not relate the number of titles, rows
 * or columns to each other.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class ReportDataEntity implements Serializable {

    public ActionEntity action;
    public List<ReportDataTitleEntity> title;
    public List<ReportRowsEntity> rows;
    public List<ReportDataColsEntity> cols;

    public ActionEntity getAction() {
        return action;
    }

    public List<ReportDataColsEntity> getCols() {
        return cols;
    }

    public List<ReportRowsEntity> getRows() {
        return rows;
    }

    public List<ReportDataTitleEntity> getTitle() {
        return title;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setCols(List<ReportDataColsEntity> cols) {
        this.cols = cols;
    }

    public void setRows(List<ReportRowsEntity> rows) {
        this.rows = rows;
    }

    public void setTitle(List<ReportDataTitleEntity> title) {
        this.title = title;
    }
}
