/*
 * Searches a list of groups passed in the fragment arguments, first by each group's remark and
 * then, for groups whose remark does not match, by asking the IM SDK for a page of their members
 * and checking each member's friend remark or nickname. Each edit or search-key press starts a new
 * pass. searchGeneration is increased at the start of each pass, and every asynchronous callback
 * compares it with the value it captured, so replies from an older pass are dropped. Matched
 * groups collect in matchedContacts, and showMatches shows them in the list or shows the empty
 * view. A tap either hands the group to a SearchListener in add-group mode or opens a group chat.
 */
package app.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.galveren.tim.chat.ChatActivity;
import com.galveren.tim.contact.GroupListActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

public class GroupSearchFragment extends BaseFragment {

    private View rootView;
    private SearchListener listener;
    private ContactListView resultList;
    private EditText searchEdit;
    private ImageView clearButton;
    private List<ContactItemBean> groupInfo;
    private LinearLayout emptyLayout;
    private TextView searchLabel;
    private boolean isAddGroup;
    /**
     * Both lists are reused: every pass clears them, and member-lookup callbacks append to
     * matchedContacts.
     */
    private List<ContactItemBean> matchedContacts = new ArrayList<>();
    private List<ContactItemBean> unmatchedContacts = new ArrayList<>();
    /**
     * Pass counter that lets callbacks from a superseded query detect that they are stale.
     */
    private int searchGeneration;
    private GroupListActivity groupListActivity;

    public GroupSearchFragment(GroupListActivity groupListActivity) {
        this.groupListActivity = groupListActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_search_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancel tells the listener, if one is set, and always hides the keyboard.
        rootView.findViewById(R.id.searchCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                SoftKeyBoardUtil.hideKeyBoard(searchEdit);
            }
        });

        resultList = rootView.findViewById(R.id.group_list);
        searchEdit = rootView.findViewById(R.id.etAgentSearch);
        clearButton = rootView.findViewById(R.id.ivClear);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        searchLabel = rootView.findViewById(R.id.tvSearch);
        searchEdit.requestFocus();
        SoftKeyBoardUtil.showKeyBoard(searchEdit);

        // init must run after the views above are looked up, because it attaches listeners to
        // them.
        init();
    }

    private void init() {

        // The arguments must hold a "groupInfo" list, because filterGroups iterates it on the
        // first edit.
        groupInfo = (List<ContactItemBean>) getArguments().getSerializable("groupInfo");
        isAddGroup = getArguments().getBoolean("isAddGroup", false);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterGroups();
                }
                // Returning false means the action is not consumed, so the editor's default
                // handling still runs.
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
                // The clear button is shown only while there is text to clear.
                boolean empty = TextUtils.isEmpty(s.toString());
                clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                filterGroups();
            }
        });

        resultList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                if (isAddGroup) {
                    // 选择聊天成员的地方
                    if (listener != null) {
                        // In add-group mode no checkbox is involved, so false and null are passed
                        // along with the chosen group.
                        listener.onItemSelected(contact, false, null);
                    }
                } else {
                    // 跳转到群聊
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_GROUP);

                    // The chat title uses the remark first, then the nickname, and falls back to
                    // the group id when both are empty.
                    String chatName = contact.getId();
                    if (!TextUtils.isEmpty(contact.getRemark())) {
                        chatName = contact.getRemark();
                    } else if (!TextUtils.isEmpty(contact.getNickname())) {
                        chatName = contact.getNickname();
                    }
                    chatInfo.setChatName(chatName);
                    chatInfo.setId(contact.getId());

                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and reruns
                // the filter; an empty query is contained in every remark, so every group is
                // listed again.
                searchEdit.setText("");
            }
        });

    }

    private void filterGroups() {
        // Increasing the counter before any lookup starts makes replies still in flight for the
        // previous query fail the generation check.
        searchGeneration++;
        resultList.setVisibility(View.VISIBLE);
        unmatchedContacts.clear();
        matchedContacts.clear();
        String searchContent = searchEdit.getText().toString();
        for (ContactItemBean contactItemBean : groupInfo) {
            // 按照群名搜索
            if (!contactItemBean.getRemark().contains(searchContent)) {
                // 未匹配到群名的群
                unmatchedContacts.add(contactItemBean);
            } else {
                // 匹配到群名
                contactItemBean.setSearchContent(searchContent);
                // Clears any "包含:" member hint a group got in an earlier pass, because a remark
                // match needs no hint.
                contactItemBean.setSubtitle("");
                matchedContacts.add(contactItemBean);
            }
        }
        // The list is updated right away only when every group matched by remark. Example: with 3
        // groups where 2 match, the display waits for the one member lookup, and its callback
        // calls showMatches.
        if (unmatchedContacts.isEmpty()) {
            resultList.setDataSource(matchedContacts);
            if (isAddGroup) {
                resultList.setSingleSelectMode(true);
            }
            emptyLayout.setVisibility(View.GONE);
        } else {
            for (ContactItemBean unmatchedContact : unmatchedContacts) {
                // 按照群成员搜索
                searchGroupMembers(0, unmatchedContact, searchContent);
            }
        }
    }

    private void searchGroupMembers(long nextSeq, ContactItemBean groupInfo, String searchContent) {
        // Captured when the request is made, so the callback can tell whether a newer pass has
        // started since.
        final int generation = searchGeneration;
        // Requests the member list of this group starting at nextSeq, passing filter 0.
        V2TIMManager.getGroupManager().getGroupMemberList(groupInfo.getId(), 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (generation != searchGeneration) {
                    return;
                }
                int len = v2TIMGroupMemberInfoResult.getMemberInfoList().size();
                for (int j = 0; j < len; j++) {
                    GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                    groupMemberInfo.covertTIMGroupMemberInfo(v2TIMGroupMemberInfoResult.getMemberInfoList().get(j));
                    boolean isGroupMemberMatched = false;
                    // Text for the subtitle: the friend remark if present, otherwise the nickname,
                    // otherwise empty.
                    String content = !TextUtils.isEmpty(groupMemberInfo.getFriendRemark()) ? groupMemberInfo.getFriendRemark() :
                            !TextUtils.isEmpty(groupMemberInfo.getNickName()) ? groupMemberInfo.getNickName() : "";
                    // Matching uses the same preference, so a member with a friend remark is
                    // checked only against it. Example: remark "Amy", nickname "Bob", query "Bob"
                    // gives no match.
                    if (!TextUtils.isEmpty(groupMemberInfo.getFriendRemark())) {
                        isGroupMemberMatched = groupMemberInfo.getFriendRemark().contains(searchContent);
                    } else if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                        isGroupMemberMatched = groupMemberInfo.getNickName().contains(searchContent);
                    }
                    if (isGroupMemberMatched) {
                        groupInfo.setSearchContent(searchContent);
                        groupInfo.setSubtitle("包含:" + content);
                        matchedContacts.add(groupInfo);
                        // Stops at the first matching member so the group is added only once for
                        // this reply.
                        break;
                    }
                }
                // Runs even when this reply matched nothing, so the empty view can appear and then
                // be replaced by the list when a later reply adds a match.
                showMatches(searchContent);
            }

            // A failed lookup adds nothing and shows no error; the matches so far are shown.
            @Override
            public void onError(int code, String desc) {
                if (generation == searchGeneration) {
                    showMatches(searchContent);
                }
            }
        });
    }

    private void showMatches(String searchContent) {
        // matchedContacts can hold both remark matches and groups added by member lookups.
        if (matchedContacts.size() > 0) {
            // 群成员或群名匹配到关键词
            resultList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            resultList.setDataSource(matchedContacts);
            if (isAddGroup) {
                resultList.setSingleSelectMode(true);
            }

        } else {
            resultList.setVisibility(View.GONE);
            // The empty view repeats the query that found nothing.
            searchLabel.setText(searchContent);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks to the host; callers must register one with setListener, and both call sites skip
     * the call when none is set.
     */
    public interface SearchListener {
        /**
         * 聊天成员返回的地方
         */
        void onItemSelected(ContactItemBean contact, boolean isSuperAdmin, CheckBox checkBox);

        void onCancel();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
