/*
 * Hosts a friend-profile layout filled from the intent's "content" extra and handles its two
 * buttons. The delete button goes to MessageActivity. The start-conversation button builds a
 * one-to-one ChatInfo and launches ChatActivity from the application context.
 */
package com.galveren.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galveren.tim.BaseActivity;
import com.galveren.tim.chat.ChatActivity;
import com.dalmevio.mse.activity.MessageActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileLayout;

import androidx.annotation.Nullable;

import app.im.TimInitializer;
import com.taizou.yfsaas.R;

public class FriendProfileActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_friend_profile_activity);
        FriendProfileLayout profileLayout = findViewById(R.id.friend_profile);
        // The extra is what callers put under "content": the ContactItemBean of a contact, or the chat's ChatInfo.
        profileLayout.initData(getIntent().getSerializableExtra("content"));
        profileLayout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onDeleteFriendClick(String id) {
                // Only navigates. This activity is not finished, so it stays on the back stack.
                Intent intent = new Intent(TimInitializer.getApplication(), MessageActivity.class);
                startActivity(intent);
            }

            @Override
            public void onStartConversationClick(ContactItemBean contactBean) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId(contactBean.getId());
                String chatName;
                // The chat title is the first non-empty value of remark, nickname and ID. For
                // example, an empty remark and the nickname "Ann" give "Ann".
                if (!TextUtils.isEmpty(contactBean.getRemark())) {
                    chatName = contactBean.getRemark();
                } else if (!TextUtils.isEmpty(contactBean.getNickname())) {
                    chatName = contactBean.getNickname();
                } else {
                    chatName = contactBean.getId();
                }
                chatInfo.setChatName(chatName);
                Intent intent = new Intent(TimInitializer.getApplication(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // Android requires NEW_TASK when an activity is started from a non-activity
                // context such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TimInitializer.getApplication().startActivity(intent);
            }
        });
    }
}
