// Stand-in for TUIKit's GroupInfo (not served): a group chat with its members.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends ChatInfo {
    private String groupName;
    private String groupType;
    private String notice;
    private int joinType = -1;
    private int memberCount;
    private List<GroupMemberInfo> memberDetails = new ArrayList<>();

    public GroupInfo() {
        setType(V2TIMConversation.V2TIM_GROUP);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** One of the IM SDK's group types, such as "Work". */
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /** The IM SDK's join option; -1 leaves the server's default. */
    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /** The loaded members' count, or before they are loaded, the count the server gave. */
    public int getMemberCount() {
        return memberDetails.isEmpty() ? memberCount : memberDetails.size();
    }

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }

    GroupInfo covertTIMGroupDetailInfo(V2TIMGroupInfo info) {
        setId(info.getGroupID());
        setChatName(info.getGroupName());
        groupName = info.getGroupName();
        groupType = info.getGroupType();
        notice = info.getNotification();
        joinType = info.getGroupAddOpt();
        memberCount = info.getMemberCount();
        return this;
    }
}
