// Stand-in for TUIKit's MessageInfo (not served): an IM SDK message with the summary text the kit
// shows for it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    private final V2TIMMessage timMessage;
    private final Object extra;

    MessageInfo(V2TIMMessage timMessage, Object extra) {
        this.timMessage = timMessage;
        this.extra = extra;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    /** The sender's user id. */
    public String getFromUser() {
        return timMessage.getSender();
    }

    /** The message as one line of text: the text itself, or a summary such as "[图片]". */
    public Object getExtra() {
        return extra;
    }
}
