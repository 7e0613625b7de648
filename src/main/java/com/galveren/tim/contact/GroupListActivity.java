/*
 * Lists groups in one of two modes, chosen in onCreate from the intent extras. With no non-empty
 * "groupList" extra, the list loads the user's groups itself and a tap opens that group's chat.
 * With a non-empty "groupList", only those groups are shown in single-select mode. The enter
 * button then invites the "timId" user into the chosen group and, if a "signature" was given,
 * changes that group's info before closing. A search tap swaps the list for a GroupSearchFragment,
 * which reports back through onCancel and onItemSelected.
 */
package com.galveren.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveren.tim.BaseActivity;
import com.galveren.tim.chat.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import androidx.annotation.Nullable;

import app.im.TimInitializer;
import app.contact.ui.GroupSearchFragment;

import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

public class GroupListActivity extends BaseActivity implements GroupSearchFragment.SearchListener {


    private TitleBarLayout titleBar;
    private LinearLayout searchLayout;
    private ContactListView contactList;
    private FrameLayout containerLayout;
    private LinearLayout emptyView;
    /**
     * Non-null and non-empty only when the caller passed groupList. That alone switches init and
     * onItemSelected into select mode.
     */
    public ArrayList<ContactItemBean> groupList;
    private RelativeLayout bottomBar;
    private TextView selectedText;
    private TextView enterButton;
    /**
     * The last group picked through onItemSelected, read by the enter button.
     */
    private ContactItemBean selectedContact;
    /**
     * timId and signature default to empty so that missing extras leave them non-null. An empty
     * signature makes saveGroupInfo skip the info change.
     */
    private String timId = "";
    private String signature = "";

    private void init() {
        titleBar = findViewById(R.id.group_list_titlebar);
        titleBar.setTitle(getResources().getString(R.string.group), ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title offers group creation, but select mode hides it just below, so only
        // browsing users see it.
        titleBar.setTitle(getResources().getString(R.string.create_group_chat), ITitleBarLayout.POSITION.RIGHT);
        titleBar.getRightIcon().setVisibility(View.GONE);
        if (groupList != null && !groupList.isEmpty()) {
            titleBar.getRightTitle().setVisibility(View.GONE);
        }

        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the contacts screen by class name from the application context, which
                // needs NEW_TASK. isSelected is passed along for that screen.
                intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.qj.contacts.ContactsActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isSelected", true);
                startActivity(intent);
            }
        });
        //转让群主面板
        bottomBar = findViewById(R.id.rlBottom);
        selectedText = findViewById(R.id.tvSelectedItem);
        enterButton = findViewById(R.id.tvEnter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoProvider groupLoader = new GroupInfoProvider();

                // Loads the picked group's info first, because the invite goes through a provider
                // that must be bound to that group.
                groupLoader.loadGroupInfo(selectedContact.getId(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // A second provider is bound to the loaded info before inviting. It is
                        // then handed to saveGroupInfo, so the later change targets the same
                        // group.
                        final GroupInfoProvider provider = new GroupInfoProvider();
                        GroupInfo info = (GroupInfo) data;

                        List<String> idList = new ArrayList<>();
                        idList.add(timId);

                        provider.loadGroupInfo(info);

                        //邀请该成员入群
                        provider.inviteGroupMembers(idList, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(final Object data) {
                                // A String result is shown as is; any other result shows a generic
                                // success text. In both cases saveGroupInfo runs next.
                                if (data instanceof String) {
                                    ToastUtil.toastLongMessage(data.toString());
                                } else {
                                    ToastUtil.toastLongMessage("添加成功");
                                }
                                saveGroupInfo(provider);
                            }

                            @Override
                            public void onError(String module, final int errCode, final String errMsg) {
                                // An invite failure skips saveGroupInfo, so the screen stays open.
                                ToastUtil.toastLongMessage("添加失败:" + errMsg);
                            }
                        });
                    }

                    // If the group info fails to load, the error is shown and the screen stays as
                    // it was.
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.toastLongMessage("添加失败:" + errMsg);
                    }
                });
            }
        });
        contactList = findViewById(R.id.group_list);
        containerLayout = findViewById(R.id.flContainer);
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title bar, search box and list so the fragment in flContainer takes
                // their place. onCancel restores them.
                titleBar.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                contactList.setVisibility(View.GONE);
                GroupSearchFragment fragment = new GroupSearchFragment(GroupListActivity.this);
                fragment.setListener(GroupListActivity.this);
                Bundle bundle = new Bundle();
                ArrayList<ContactItemBean> groupInfo;
                boolean isAddGroup = false;
                // The fragment gets the caller's groups in select mode and the list's loaded
                // groups otherwise. isAddGroup tells it which mode applies.
                if (groupList == null || groupList.isEmpty()) {
                    groupInfo = (ArrayList<ContactItemBean>) contactList.getGroupData();
                } else {
                    groupInfo = groupList;
                    isAddGroup = true;
                }
                bundle.putSerializable("groupInfo", groupInfo);
                bundle.putBoolean("isAddGroup", isAddGroup);
                fragment.setArguments(bundle);
                containerLayout.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the replace go through even after state has been
                // saved. The cost is that the transaction can be lost if the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss();
            }
        });
        emptyView = findViewById(R.id.ll_empty);
        if (groupList == null || groupList.isEmpty()) {
            // Browse mode: the list fetches the groups itself and is given the search box and the
            // empty view.
            contactList.loadGroupListData(searchLayout, emptyView);
            contactList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, ContactItemBean contact) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                    // The chat name starts as the group ID and is replaced by the remark, or else
                    // the nickname, when that value is non-empty.
                    String chatName = contact.getId();
                    if (!TextUtils.isEmpty(contact.getRemark())) {
                        chatName = contact.getRemark();
                    } else if (!TextUtils.isEmpty(contact.getNickname())) {
                        chatName = contact.getNickname();
                    }
                    chatInfo.setChatName(chatName);
                    chatInfo.setId(contact.getId());
                    Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            // Select mode: the list shows only the passed groups, one pickable at a time, with the
            // bottom bar visible.
            contactList.setDataSource(groupList);
            contactList.setSingleSelectMode(true);
            contactList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, ContactItemBean contact) {
                    // Taps use the same onItemSelected the search fragment calls, passing no
                    // checkbox.
                    onItemSelected(contact, false, null);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);
        Bundle bundle = getIntent().getExtras();
        // Extras are read before init because init branches on groupList.
        if (bundle != null && bundle.getSerializable("groupList") != null) {
            groupList = (ArrayList<ContactItemBean>) bundle.getSerializable("groupList");
        }
        if (bundle != null && bundle.getString("timId") != null) {
            timId = bundle.getString("timId");
        }
        if (bundle != null && bundle.getString("signature") != null) {
            signature = bundle.getString("signature");
        }
        init();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCancel() {
        titleBar.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        contactList.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(ContactItemBean contact, boolean isGroup, CheckBox checkBox) {
        if (contact != null) {
            selectedText.setText("已选择: " + contact.getRemark());
            enterButton.setEnabled(true);
            //转让
            if (null != groupList && !groupList.isEmpty()) {
                for (ContactItemBean group : groupList) {
                    if (group.getId().equals(contact.getId())) {
                        group.setTransferGroup(true);
                    } else {
                        group.setTransferGroup(false);
                    }
                }
                contactList.getAdapter().notifyDataSetChanged();
            }
            selectedContact = contact;
        }

    }

    /**
     * Ends the enter flow. With no signature it closes at once; otherwise it passes the signature
     * and 2 to modifyGroupInfo.
     */
    private void saveGroupInfo(GroupInfoProvider provider) {
        if (TextUtils.isEmpty(signature)) {
            finish();
            return;
        }
        // The screen closes only when the modification succeeds. On error it stays open and shows
        // the error.
        provider.modifyGroupInfo(signature, 2, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("修改失败:" + errMsg);

            }
        });
    }
}
