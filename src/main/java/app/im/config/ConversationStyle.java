/*
 * Applies fixed styling to a conversation list: text sizes for the item title, subtitle and
 * timestamp, a rounded avatar corner, and the unread dot left enabled. Only the list returned by
 * getConversationList is changed.
 */
package app.im.config;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

public class ConversationStyle {

    public static void applyConversationStyle(ConversationLayout conversationLayout) {
        ConversationListLayout listLayout = conversationLayout.getConversationList();
        listLayout.setItemTopTextSize(16); // 会话列表item中主标题字体大小
        listLayout.setItemBottomTextSize(12); //会话列表item中副标题字体大小
        listLayout.setItemDateTextSize(10); // 会话列表item中的时间线字体大小
        listLayout.setItemAvatarRadius(5); //设置会话Item默认头像圆角
        listLayout.disableItemUnreadDot(false); //不禁用会话Item未读红点
    }

}
