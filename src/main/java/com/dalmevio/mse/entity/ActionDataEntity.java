/*
 * Serializable holder for one selector choice: a title, a name, a post flag and the nested
 * ActionEntity to run.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * 选择器数据 data
 */
public class ActionDataEntity implements Serializable,ParserEntity{
    private String title;
    private String name;
    private boolean post;
    private ActionEntity action;

    /**
     * Leaves every field null or false, for code that fills the object through setters.
     */
    public ActionDataEntity() {
        super();
    }

    public ActionEntity getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPost() {
        return post;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The argument order is name before title, the reverse of the field order, so callers must not
     * swap them.
     */
    public ActionDataEntity(String name, String title, boolean post, ActionEntity action) {
        this.name=name;
        this.title=title;
        this.post=post;
        this.action=action;
    }
}
