// Stand-in for TUIKit's ConversationInfo (not served): one row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class ConversationInfo {
    private String id;
    private String conversationId;
    private String title;
    private String iconUrl;
    private String lastMessage;
    private long lastMessageTime;
    private int unRead;
    private boolean isGroup;
    private boolean top;

    public ConversationInfo(V2TIMConversation conversation) {
        conversationId = conversation.getConversationID();
        isGroup = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        id = isGroup ? conversation.getGroupID() : conversation.getUserID();
        title = TextUtils.isEmpty(conversation.getShowName()) ? id : conversation.getShowName();
        iconUrl = conversation.getFaceUrl();
        unRead = conversation.getUnreadCount();
        V2TIMMessage last = conversation.getLastMessage();
        if (last != null) {
            lastMessage = MessageInfoUtil.createMessageInfo(last).getExtra().toString();
            lastMessageTime = last.getTimestamp();
        }
    }

    /** The peer's user id, or the group id. */
    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /** In seconds. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getUnRead() {
        return unRead;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
