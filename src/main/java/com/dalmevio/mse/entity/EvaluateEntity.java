/*
 * Serializable record of content, document_id and username strings plus a can_del flag, each with
 * an unvalidated getter and setter.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class EvaluateEntity implements Serializable, ParserEntity{
    private String content;
    private String document_id;
    private String username;

    /**
     * Defaults to false, so an object filled without this value reports false from isCan_del.
     */
    private boolean can_del;

    public String getContent() {
        return this.content;
    }

    public String getDocument_id() {
        return this.document_id;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
