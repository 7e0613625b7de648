/*
 * Serializable holder combining an ActionEntity, a list of ExamDataEntity and an int time, each
 * with a plain getter and setter.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class ExamEntity implements Serializable {

    private ActionEntity action;
    private List<ExamDataEntity> data;
    /**
     * This class fixes no unit or range for time; it defaults to 0 and accepts any int, negatives
     * included.
     */
    private int time;

    public ActionEntity getAction() {
        return this.action;
    }

    public List<ExamDataEntity> getData() {
        return this.data;
    }

    public int getTime() {
        return this.time;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setData(List<ExamDataEntity> data) {
        this.data = data;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
