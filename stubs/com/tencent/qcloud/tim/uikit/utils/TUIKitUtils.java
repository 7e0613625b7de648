// Stand-in for TUIKit's TUIKitUtils (not served): which received messages need no notification.
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TUIKitUtils {
    /** The user's own messages and group tips are not notified. */
    public static boolean ignoreNotification(V2TIMMessage msg) {
        return msg.isSelf() || msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
    }
}
