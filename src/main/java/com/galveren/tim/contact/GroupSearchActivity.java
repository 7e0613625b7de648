/*
 * Searches the groups passed in by the launching intent for a typed keyword, and opens a group
 * chat from the results. The keyboard's search action starts each search. Groups whose remark
 * contains the keyword go straight into resultList. Each remaining group goes into pendingList and
 * is checked by fetching its members from the IM SDK. The shared searchSeq counter tags every
 * search so that member-list replies to an older search are dropped, and showResult redraws after
 * each reply so matches fill in as replies arrive.
 */
package com.galveren.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveren.tim.BaseActivity;
import com.galveren.tim.chat.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import androidx.annotation.Nullable;


import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

public class GroupSearchActivity extends BaseActivity {

    private ContactListView groupList;
    private EditText searchEdit;
    private ImageView clearButton;
    private LinearLayout emptyLayout;
    private TextView searchText;
    /**
     * Groups to search, read from the intent in init; each search mutates these same objects by
     * setting their search content and subtitle.
     */
    private List<ContactItemBean> groupMembers;
    /**
     * Matches of the current search; cleared when a search starts, then appended to by remark
     * matches and by member-list replies.
     */
    private List<ContactItemBean> resultList = new ArrayList<>();
    /**
     * Groups whose remark did not match and which still need a member-name check.
     */
    private List<ContactItemBean> pendingList = new ArrayList<>();
    /**
     * Incremented once per search; each member request captures it and its callback acts only
     * while the two are still equal, so a reply to search 3 arriving after search 4 started is
     * ignored.
     */
    private int searchSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_search_activity);
        findViewById(R.id.searchCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSearchActivity.this.finish();
            }
        });
        groupList = findViewById(R.id.group_list);
        searchEdit = findViewById(R.id.etAgentSearch);
        clearButton = findViewById(R.id.ivClear);
        emptyLayout = findViewById(R.id.ll_empty);
        searchText = findViewById(R.id.tvSearch);
        init();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry extras holding the group list under this
        // key, since the search loop iterates it directly.
        groupMembers = (List<ContactItemBean>)bundle.getSerializable("groupInfo");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the search action triggers a search; every other IME action falls
                    // through untouched.
                    case EditorInfo.IME_ACTION_SEARCH:
                        groupList.setVisibility(View.VISIBLE);
                        pendingList.clear();
                        resultList.clear();
                        // Bumped before any request goes out, so callbacks still pending from the
                        // previous search see a different value.
                        searchSeq++;
                        String content = searchEdit.getText().toString();
                        for (ContactItemBean item : groupMembers) {
                            // Plain case-sensitive substring test; an empty keyword is contained
                            // in every remark, so every group lands in resultList.
                            if (!item.getRemark().contains(content)) {
                                pendingList.add(item);
                            } else {
                                item.setSearchContent(content);
                                // An empty subtitle marks a remark match, unlike the member-name
                                // label set in getGroupMember.
                                item.setSubtitle("");
                                resultList.add(item);
                            }
                        }
                        // With nothing pending no callback will ever call showResult, so it runs
                        // here; an empty group list also ends here and shows the empty view.
                        if (pendingList.isEmpty()) {
                            showResult(content);
                        }
                        // Groups whose remark doesn't match are searched by member name
                        for(ContactItemBean item : pendingList){
                            // One request per pending group, all started together; their callbacks
                            // append to the shared resultList in whatever order replies come back.
                            getGroupMember(0, item, content);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isChange;
                if (TextUtils.isEmpty(s.toString())){
                    isChange = false;
                }else {
                    isChange = true;
                }
                // The clear button is shown only while the field holds text.
                clearButton.setVisibility(isChange ? View.VISIBLE : View.GONE);
            }
        });
        groupList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                // The chat title falls back from remark to nickname to id; for example, no remark
                // but a nickname gives the nickname.
                String chatName = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    chatName = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    chatName = contact.getNickname();
                }
                chatInfo.setChatName(chatName);
                chatInfo.setId(contact.getId());
                Intent intent = new Intent(GroupSearchActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text makes the watcher hide this button; the results currently
                // shown stay on screen.
                searchEdit.setText("");
            }
        });
    }


    /**
     * Requests one page of the group's members starting at nextSeq, adds the group to resultList
     * if a member's name contains the keyword, then redraws.
     */
    private void getGroupMember(long nextSeq, final ContactItemBean item, final String content) {
        final int seq = searchSeq;
        V2TIMManager.getGroupManager().getGroupMemberList(item.getId(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL,
                nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        if (seq != searchSeq) {
                            return;
                        }
                        // A member is matched on its friend remark if set, otherwise on its
                        // nickname; a member whose remark does not match is never tested by
                        // nickname.
                        for (int i = 0, size = result.getMemberInfoList().size(); i < size; i++) {
                            GroupMemberInfo info = new GroupMemberInfo();
                            info.covertTIMGroupMemberInfo(result.getMemberInfoList().get(i));
                            boolean isContain = false;
                            if (!TextUtils.isEmpty(info.getFriendRemark())) {
                                isContain = info.getFriendRemark().contains(content);
                            } else if (!TextUtils.isEmpty(info.getNickName())) {
                                isContain = info.getNickName().contains(content);
                            }
                            if (isContain) {
                                String contain = "";
                                if (!TextUtils.isEmpty(info.getFriendRemark())) {
                                    contain = info.getFriendRemark();
                                } else if (!TextUtils.isEmpty(info.getNickName())) {
                                    contain = info.getNickName();
                                }
                                item.setSearchContent(content);
                                // The subtitle is a fixed label followed by the matching member's
                                // displayed name, picked with the same remark-then-nickname order.
                                item.setSubtitle("包含:" + contain);
                                resultList.add(item);
                                // Stop at the first matching member so the group is added only
                                // once.
                                break;
                            }
                        }
                        // Runs whether this group matched or not, so the view refreshes after
                        // every reply.
                        showResult(content);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failed request still redraws so earlier matches appear; errors from an
                        // older search are dropped like its successes.
                        if (seq == searchSeq) {
                            showResult(content);
                        }
                    }
                });
    }

    /**
     * Shows resultList when it has entries; otherwise hides the list and echoes the keyword in the
     * empty view.
     */
    private void showResult(String content) {
        if (resultList.size()>0){
            groupList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            groupList.setDataSource(resultList);
        }else {
            groupList.setVisibility(View.GONE);
            searchText.setText(content);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
