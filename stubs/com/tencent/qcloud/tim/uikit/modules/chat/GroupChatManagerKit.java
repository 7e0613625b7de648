// Stand-in for TUIKit's GroupChatManagerKit (not served): creates a group through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit {
    /** Creates the group with its name, type, notice, join option and members; the callback gets the new group id. */
    public static void createGroupChat(final GroupInfo groupInfo, final IUIKitCallBack callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupName(groupInfo.getGroupName());
        info.setGroupType(groupInfo.getGroupType());
        info.setNotification(groupInfo.getNotice());
        if (groupInfo.getJoinType() > -1) info.setGroupAddOpt(groupInfo.getJoinType());
        List<V2TIMCreateGroupMemberInfo> members = new ArrayList<>();
        for (GroupMemberInfo m : groupInfo.getMemberDetails()) {
            V2TIMCreateGroupMemberInfo member = new V2TIMCreateGroupMemberInfo();
            member.setUserID(m.getAccount());
            members.add(member);
        }
        // On success this stub only stores the new id and passes it on. TUIKit's version first
        // sends a custom tip message into the new group announcing its creation, then calls back.
        V2TIMManager.getGroupManager().createGroup(info, members, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                groupInfo.setId(groupId);
                callback.onSuccess(groupId);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("GroupChatManagerKit", code, desc);
            }
        });
    }
}
