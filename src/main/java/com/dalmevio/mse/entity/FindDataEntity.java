/*
 * Serializable record of one item: content, document_id, avatar, username and time strings, a
 * can_del flag, lists of ImageEntity, EvaluateEntity and praise strings, and a praised flag. The
 * accessors store and return references as given, with no copying or validation, so changes made
 * to a returned list show up in this object.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class FindDataEntity implements Serializable, ParserEntity {

    private String content;
    private String document_id;
    private String avatar;
    private String username;
    private boolean can_del;
    /**
     * Kept as a String, so this class does no parsing or ordering of times.
     */
    private String time;
    /**
     * Stays null until setImages is called; callers that iterate it must handle null, and the same
     * holds for evaluate and praise.
     */
    private List<ImageEntity> images;
    private List<EvaluateEntity> evaluate;
    /**
     * The praise list and the praised flag are independent fields, and no method here keeps them
     * consistent, so code that changes one must update the other itself.
     */
    private List<String> praise;
    private boolean praised;

    public String getContent() {
        return this.content;
    }

    public String getDocument_id() {
        return this.document_id;
    }

    public List<EvaluateEntity> getEvaluate() {
        return this.evaluate;
    }

    public List<ImageEntity> getImages() {
        return this.images;
    }

    public List<String> getPraise() {
        return this.praise;
    }

    public String getTime() {
        return this.time;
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

    public void setEvaluate(List<EvaluateEntity> evaluate) {
        this.evaluate = evaluate;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    public void setPraise(List<String> praise) {
        this.praise = praise;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPraised() {
        return this.praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }
}
