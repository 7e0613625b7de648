/*
 * Serializable record of three strings, im_user, avatar and username, with plain getters and
 * setters and no validation; any field that has not been set reads null.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class IMEntity implements Serializable, ParserEntity {
    private String im_user;
    private String avatar;
    private String username;

    public String getAvatar() {
        return this.avatar;
    }

    public String getIm_user() {
        return this.im_user;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
