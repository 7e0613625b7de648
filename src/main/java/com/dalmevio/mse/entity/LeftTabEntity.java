/*
 * Serializable pairing of a title with an ActionEntity, each stored and returned as given through
 * plain getters and setters.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class LeftTabEntity implements Serializable,ParserEntity {
    private ActionEntity action;
    private String title;

    public ActionEntity getAction() {
        return this.action;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
