package com.galveren.tim.chat;

import android.content.Intent;
import android.os.Bundle;

import com.galveren.tim.BaseActivity;
import com.galveren.tim.helper.CustomMessage;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import androidx.annotation.Nullable;

import app.im.TimInitializer;
import app.im.chat.ChatFragment;
import com.taizou.yfsaas.R;

/**
 * One chat, one-to-one or in a group: hosts ChatFragment with the "chatInfo" the caller passes,
 * and the "customInfo" card to send on open when there is one.
 */
public class ChatActivity extends BaseActivity {

    /** Opens the one-to-one chat with the user, sending the card when one is given. */
    public static void C2CChat(String chatName, String chatId, CustomMessage customMessage) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(chatId);
        chatInfo.setChatName(chatName);
        Intent intent = new Intent(TimInitializer.getApplication(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        if (customMessage != null) {
            intent.putExtra("customInfo", customMessage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimInitializer.getApplication().startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }
}
