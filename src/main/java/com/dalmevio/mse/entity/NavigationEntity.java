/*
 * Describes a navigation bar: a title, a back limit and back action, one right button plus a list
 * of right buttons, two colors, a widget, line and title visibility flags, and a remind action.
 * All members are plain stored values with no logic linking them. rightBtn and rightBtnArray are
 * kept separately, so setting one leaves the other as it was.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationEntity implements Serializable, ParserEntity {

    private String title;
    private boolean limit_back;
    private RightBtnEntity rightBtn;
    private String background_color;
    private String main_color;
    private ActionEntity back_action;
    private WidgetEntity widgetEntity;
    private boolean hidden_line;
    private boolean hideTitle;

    public boolean isLimit_back() {
        return limit_back;
    }

    public ArrayList<RightBtnEntity> getRightBtnArray() {
        return rightBtnArray;
    }

    public void setRightBtnArray(ArrayList<RightBtnEntity> rightBtnArray) {
        this.rightBtnArray = rightBtnArray;
    }

    /**
     * This field is declared after its accessors; Java lets methods use a field declared later, so
     * its place in the file has no effect.
     */
    private ArrayList<RightBtnEntity> rightBtnArray;

    public void setLimit_back(boolean limit_back) {
        this.limit_back = limit_back;
    }

    public String getMain_color() {
        return main_color;
    }

    public void setMain_color(String main_color) {
        this.main_color = main_color;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RightBtnEntity getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(RightBtnEntity rightBtn) {
        this.rightBtn = rightBtn;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public ActionEntity getBack_action() {
        return back_action;
    }

    public void setBack_action(ActionEntity back_action) {
        this.back_action = back_action;
    }

    public WidgetEntity getWidgetEntity() {
        return widgetEntity;
    }

    public void setWidgetEntity(WidgetEntity widgetEntity) {
        this.widgetEntity = widgetEntity;
    }

    public boolean isHidden_line() {
        return hidden_line;
    }

    public void setHidden_line(boolean hidden_line) {
        this.hidden_line = hidden_line;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    /**
     * Like rightBtnArray, this field sits below the methods that use it with no effect on
     * behavior. It stays null until setRemindAction is called.
     */
    private ActionEntity remindAction;

    public ActionEntity getRemindAction() {
        return remindAction;
    }

    public void setRemindAction(ActionEntity remindAction) {
        this.remindAction = remindAction;
    }

    @Override
    public String toString() {
        // Lists only title, limit_back, rightBtn, background_color and back_action. The text
        // leaves out main_color, the widget, both visibility flags, the button list and
        // remindAction. rightBtn and back_action are printed through their own toString.
        return "NavigationEntity{"
                + "title='" + title + '\''
                + ", limit_back=" + limit_back
                + ", rightBtn=" + rightBtn
                + ", background_color='" + background_color + '\''
                + ", back_action=" + back_action
                + '}';
    }
}
