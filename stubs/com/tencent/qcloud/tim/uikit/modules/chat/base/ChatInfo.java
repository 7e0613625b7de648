// Stand-in for TUIKit's ChatInfo (not served): which conversation a chat screen shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String chatName;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String id;
    private String conversationId;
    private String topId;
    private int listIndex;
    private int unRead;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** V2TIMConversation.V2TIM_C2C (1) or V2TIM_GROUP (2). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The peer's user id, or the group id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
