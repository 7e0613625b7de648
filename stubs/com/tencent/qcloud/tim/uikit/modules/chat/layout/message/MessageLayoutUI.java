// Stand-in for TUIKit's MessageLayoutUI (not served): the message list's text style and the drawer of
// custom messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;

public class MessageLayoutUI extends RecyclerView {
    protected int chatContextFontSize = 15;
    protected int rightChatContentFontColor = Color.WHITE;
    protected int leftChatContentFontColor = Color.BLACK;
    protected IOnCustomMessageDrawListener onCustomMessageDrawListener;

    public MessageLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In sp. */
    public void setChatContextFontSize(int size) {
        chatContextFontSize = size;
    }

    /** The text colour of the user's own messages. */
    public void setRightChatContentFontColor(int color) {
        rightChatContentFontColor = color;
    }

    /** The text colour of the other side's messages. */
    public void setLeftChatContentFontColor(int color) {
        leftChatContentFontColor = color;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
    }
}
