// Stand-in for TUIKit's ChatLayout (not served), with the app's three tool buttons (fast reply,
// customer track, phone card): a title bar, the message list and the input bar of one conversation.
// History, sending, read marks and new messages go through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private static final int HISTORY_COUNT = 20;

    /** The text field and send button under the messages. */
    public static class InputLayout extends LinearLayout {
        private final EditText inputText;
        final Button sendButton;

        /**
         * Builds an input bar with only a text field and a send button. TUIKit's input bar also
         * offers voice input, emoji and a panel of more actions, and none of these exist here.
         */
        InputLayout(Context context) {
            super(context);
            inputText = new EditText(context);
            addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            sendButton = new Button(context);
            sendButton.setText("发送");
            addView(sendButton);
        }

        public EditText getInputText() {
            return inputText;
        }
    }

    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final TextView frButton;
    private final TextView ctButton;
    private final TextView cpButton;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;

    private final IMEventListener newMessages = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            if (chatInfo == null) return;
            boolean group = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
            String peer = group ? msg.getGroupID() : (TextUtils.isEmpty(msg.getGroupID()) ? msg.getUserID() : null);
            if (!chatInfo.getId().equals(peer)) return;
            messageLayout.addMessage(MessageInfoUtil.createMessageInfo(msg));
            markRead();
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        messageLayout.setBackgroundColor(Color.parseColor("#F2F3F5"));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tools = new LinearLayout(context);
        int pad = ScreenUtil.dp2px(8);
        tools.setPadding(pad, pad / 2, pad, pad / 2);
        frButton = tool(tools, "快捷回复");
        ctButton = tool(tools, "客户追踪");
        ctButton.setVisibility(GONE);
        cpButton = tool(tools, "交换电话");
        addView(tools);
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView tool(LinearLayout parent, String label) {
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextColor(Color.parseColor("#1F7CFF"));
        tv.setPadding(ScreenUtil.dp2px(8), ScreenUtil.dp2px(4), ScreenUtil.dp2px(8), ScreenUtil.dp2px(4));
        parent.addView(tv);
        return tv;
    }

    /** Wires the send button and starts listening for the chat's new messages. */
    public void initDefault() {
        inputLayout.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputLayout.getInputText().getText().toString();
                if (TextUtils.isEmpty(text.trim())) return;
                sendMessage(MessageInfoUtil.buildTextMessage(text), false);
                inputLayout.getInputText().setText("");
            }
        });
        TUIKit.addIMEventListener(newMessages);
    }

    /** Shows the chat's name and loads its latest messages, then marks them read. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.setTitle(info.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        // The right button: the peer's profile in a one-to-one chat, the group's members in a group.
        titleBar.getRightGroup().setVisibility(VISIBLE);
        V2TIMValueCallback<List<V2TIMMessage>> history = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                List<MessageInfo> infos = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) infos.add(MessageInfoUtil.createMessageInfo(list.get(i)));
                messageLayout.setMessages(infos);
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        };
        // History is fetched once, as the latest 20 messages. Nothing here loads older pages when
        // the list is scrolled to the top, as TUIKit's chat does.
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getId(), HISTORY_COUNT, null, history);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), HISTORY_COUNT, null, history);
        }
    }

    private boolean isGroup() {
        return chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    private void markRead() {
        V2TIMCallback ignore = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), ignore);
        else V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), ignore);
    }

    /** Shows the message at once and sends it to the chat's peer or group; retry resends a failed one in place. */
    public void sendMessage(final MessageInfo info, boolean retry) {
        if (!retry) messageLayout.addMessage(info);
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), isGroup() ? null : chatInfo.getId(),
                isGroup() ? chatInfo.getId() : null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        messageLayout.refreshMessage(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        messageLayout.refreshMessage(info);
                        ToastUtil.toastShortMessage(desc);
                    }
                });
    }

    /** Stops listening for the chat's messages and stops any sound being played. */
    public void exitChat() {
        TUIKit.removeIMEventListener(newMessages);
        AudioPlayer.getInstance().stopPlay();
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** The fast-reply button. */
    public TextView getFRBtn() {
        return frButton;
    }

    /** The customer-track button, hidden until the app shows it. */
    public TextView getCTBtn() {
        return ctButton;
    }

    /** The button that sends the phone-number card. */
    public TextView getCPBtn() {
        return cpButton;
    }
}
