/*
 * Carries the data of a message card, with image, title, price, house and community fields, as a
 * serializable value object. Callers fill it through the fourteen-argument constructor or by
 * assigning the public fields directly. Only five fields have getters and setters.
 */
package com.galveren.tim.helper;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    /**
     * Neither constructor sets this; it stays null until setAgentId or a direct assignment.
     */
    public String agentId;
    /**
     * 消息卡片类型
     */
    public int cardType = 0;
    /**
     * 消息卡片的内容
     */
    public String cardContent = "";
    public String imgUrl;
    public String title;
    public String subTitle;
    public String salePrice;
    public String avgPrice;
    public String label;
    public String houseId;
    public String houseCode;
    public String houseTypeCode;
    /**
     * Boxed and defaulting to 0, but the full constructor can store null here, so code that
     * unboxes it must check first.
     */
    public Integer communityId = 0;
    public String communityName;
    public String classCode;
    public String houseType;
    /**
     * Starts at 1 and no constructor touches it; only setVersion or direct assignment changes it.
     */
    public int version = 1;

    /**
     * Leaves the defaults: cardType 0, cardContent empty, communityId 0, version 1, other strings
     * null.
     */
    public CustomMessage() {
    }

    public String getAgentId() {
        return agentId;
    }

    public int getCardType() {
        return cardType;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public String getHouseType() {
        return houseType;
    }

    public int getVersion() {
        return version;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Sets every field except agentId, cardContent and version, which keep their defaults.
     */
    public CustomMessage(int cardType, String imgUrl, String title, String subTitle, String salePrice, String avgPrice, String label,
                         String houseId, String houseCode, String houseTypeCode, Integer communityId, String communityName,
                         String classCode, String houseType) {
        this.cardType = cardType;
        this.imgUrl = imgUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.salePrice = salePrice;
        this.avgPrice = avgPrice;
        this.label = label;
        this.houseId = houseId;
        this.houseCode = houseCode;
        this.houseTypeCode = houseTypeCode;
        this.communityId = communityId;
        this.communityName = communityName;
        this.classCode = classCode;
        this.houseType = houseType;
    }
}
