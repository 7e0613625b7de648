// Stand-in for TUIKit's MessageInfoUtil (not served): builds messages through the IM SDK's message
// manager and gives received ones their summary text.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(V2TIMManager.getMessageManager().createTextMessage(text), text);
    }

    /** data is the custom payload (the app's JSON); description is the text shown in lists and pushes. */
    public static MessageInfo buildCustomMessage(String data, String description) {
        V2TIMMessage msg = V2TIMManager.getMessageManager()
                .createCustomMessage(data.getBytes(StandardCharsets.UTF_8), description, null);
        return new MessageInfo(msg, description);
    }

    public static MessageInfo createMessageInfo(V2TIMMessage msg) {
        return new MessageInfo(msg, summary(msg));
    }

    static String summary(V2TIMMessage msg) {
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return msg.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                V2TIMCustomElem custom = msg.getCustomElem();
                return TextUtils.isEmpty(custom.getDescription()) ? "[自定义消息]" : custom.getDescription();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return "[视频]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return "[文件]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return "[表情]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return "[群消息]";
            default:
                return "";
        }
    }
}
