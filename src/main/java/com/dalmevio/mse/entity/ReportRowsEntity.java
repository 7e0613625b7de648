/*
 * Describes one report row group: a department name, background and font colors, and a public list
 * of ReportRowsUserEntity cells. The getters hand back stored values as they are. users is null
 * until set and is shared by reference after setUsers.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class ReportRowsEntity implements Serializable {

    private String department;
    private String back_ground;
    private String font_color;
    public List<ReportRowsUserEntity> users;

    public String getBack_ground() {
        return back_ground;
    }

    public String getDepartment() {
        return department;
    }

    public String getFont_color() {
        return font_color;
    }

    public List<ReportRowsUserEntity> getUsers() {
        return users;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setUsers(List<ReportRowsUserEntity> users) {
        this.users = users;
    }
}
