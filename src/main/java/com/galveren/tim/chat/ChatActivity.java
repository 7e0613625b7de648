package com.galveren.tim.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.galveren.tim.BaseActivity;
import com.galveren.tim.contact.TransferGroupActivity;
import com.galveren.tim.helper.CustomMessage;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import androidx.annotation.Nullable;

import app.im.TimInitializer;
import app.im.chat.ChatFragment;
import com.taizou.yfsaas.R;

/**
 * One chat, one-to-one or in a group: hosts ChatFragment with the "chatInfo" the caller passes,
 * and the "customInfo" card to send on open when there is one. In a group chat the title bar's
 * right button opens the group's members, the removal of members, or the transfer of ownership.
 */
public class ChatActivity extends BaseActivity {

    private ChatFragment fragment;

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
        fragment = new ChatFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }

    /** The fragment wires a one-to-one chat's title bar; a group chat's is wired here. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        if (fragment.getChatLayoutView() == null || chatInfo == null || chatInfo.getType() != V2TIMConversation.V2TIM_GROUP) {
            return;
        }
        final String groupId = chatInfo.getId();
        fragment.getChatLayoutView().getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(ChatActivity.this, v);
                menu.getMenu().add(0, 0, 0, R.string.im_group_members);
                menu.getMenu().add(0, 1, 1, R.string.im_group_remove_members);
                menu.getMenu().add(0, 2, 2, R.string.im_group_transfer);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        openGroupScreen(groupId, item.getItemId());
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    /** Loads the group with its members and opens the members (0), their removal (1) or the transfer (2). */
    private void openGroupScreen(String groupId, final int screen) {
        new GroupInfoProvider().loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent();
                if (screen == 2) {
                    intent.setClass(ChatActivity.this, TransferGroupActivity.class);
                } else {
                    intent.setClassName(ChatActivity.this, "com.dalmevio.mse.activity.qj.contacts.GroupMemberV2Activity");
                    intent.putExtra("isSelected", screen == 1);
                }
                intent.putExtra("groupInfo", (GroupInfo) data);
                startActivity(intent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }
}
