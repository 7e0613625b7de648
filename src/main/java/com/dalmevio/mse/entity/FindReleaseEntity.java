/*
 * Serializable pair of two strings, url and show_url, each with a plain getter and setter and no
 * check that either is well formed.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class FindReleaseEntity implements Serializable,ParserEntity {
    private String url;
    private String show_url;

    public String getShow_url() {
        return show_url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
