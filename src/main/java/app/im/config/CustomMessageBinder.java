/*
 * Sets the chat message text size and colours and installs a draw listener for custom messages.
 * The listener decodes a custom element's byte payload as JSON into a CustomMessage with Gson and
 * hands it to HouseCardBuilder to build the card view. If the payload fails to parse or yields
 * null, it is logged and nothing is drawn.
 */
package app.im.config;

import android.content.Context;
import android.graphics.Color;

import com.galveren.tim.helper.CustomMessage;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import android.util.Log;
import com.google.gson.Gson;

public class CustomMessageBinder {

    private final static String TAG = "a";
    private Context context;

    public CustomMessageBinder(Context context) {
        this.context = context;
    }

    public static String getTag() {
        return TAG;
    }

    public void applyChatStyle(ChatLayout chatLayout) {
        MessageLayoutUI messageLayout = chatLayout.getMessageLayout();

        messageLayout.setChatContextFontSize(15);  //设置消息体字体大小
        messageLayout.setRightChatContentFontColor(Color.WHITE);  //设置消息体字体颜色
        messageLayout.setLeftChatContentFontColor(Color.parseColor("#333333"));  //设置消息体字体颜色

        // From this point on, every custom message this layout draws goes through
        // CustomMessageDrawListener.onDraw.
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDrawListener());
    }

    public static class CustomMessageDrawListener implements IOnCustomMessageDrawListener {

        public CustomMessageDrawListener() {
        }

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            // only custom elements (type 2) are drawn here
            if (messageInfo.getTimMessage().getElemType() != 2) {
                return;
            }

            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            CustomMessage customMessage = null;
            try {
                Gson parser = new Gson();
                // The payload bytes are decoded with the platform default charset. Gson returns
                // null for an empty payload and throws on malformed JSON; both cases end in the
                // early return below.
                customMessage = parser.fromJson(new String(customElem.getData()), CustomMessage.class);
            } catch (Exception e) {
                Log.w(getTag(), "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            if (customMessage == null) {
                Log.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }

            // Only a successfully parsed message reaches the card builder, so bindCustomMessage
            // never receives null from here.
            HouseCardBuilder.bindCustomMessage(parent, customMessage);
        }
    }
}
