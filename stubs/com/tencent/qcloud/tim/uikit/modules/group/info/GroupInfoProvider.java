// Stand-in for TUIKit's GroupInfoProvider (not served): loads and changes one group through the IM
// SDK's group manager.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInfoProvider {
    private static final String MODULE = "GroupInfoProvider";
    /** modifyGroupInfo types: the group name and the group notice. */
    private static final int MODIFY_GROUP_NAME = 1;
    private static final int MODIFY_GROUP_NOTICE = 2;

    private GroupInfo groupInfo;

    /** Loads the group and all its members; the callback gets the GroupInfo, which this provider then holds. */
    public void loadGroupInfo(final String groupId, final IUIKitCallBack callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId),
                new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> results) {
                        if (results.isEmpty() || results.get(0).getResultCode() != 0) {
                            callback.onError(MODULE, results.isEmpty() ? -1 : results.get(0).getResultCode(),
                                    results.isEmpty() ? "" : results.get(0).getResultMessage());
                            return;
                        }
                        groupInfo = new GroupInfo().covertTIMGroupDetailInfo(results.get(0).getGroupInfo());
                        loadMembers(0, callback);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    private void loadMembers(long nextSeq, final IUIKitCallBack callback) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupInfo.getId(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL,
                nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                            groupInfo.getMemberDetails().add(new GroupMemberInfo().covertTIMGroupMemberInfo(member));
                        }
                        if (result.getNextSeq() != 0) {
                            loadMembers(result.getNextSeq(), callback);
                        } else {
                            callback.onSuccess(groupInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** Makes the given group the one the other calls act on. */
    public void loadGroupInfo(GroupInfo info) {
        groupInfo = info;
    }

    /** The callback gets the ids that were added. */
    public void inviteGroupMembers(List<String> userIds, final IUIKitCallBack callback) {
        V2TIMManager.getGroupManager().inviteUserToGroup(groupInfo.getId(), userIds,
                new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {
                        List<String> added = new ArrayList<>();
                        for (V2TIMGroupMemberOperationResult r : results) {
                            if (r.getResult() == V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC) added.add(r.getMemberID());
                        }
                        callback.onSuccess(added);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    public void removeGroupMembers(final List<GroupMemberInfo> members, final IUIKitCallBack callback) {
        List<String> ids = new ArrayList<>();
        for (GroupMemberInfo m : members) ids.add(m.getAccount());
        V2TIMManager.getGroupManager().kickGroupMember(groupInfo.getId(), ids, "",
                new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> results) {
                        groupInfo.getMemberDetails().removeAll(members);
                        callback.onSuccess(results);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** Sets the group's name (MODIFY_GROUP_NAME) or notice (MODIFY_GROUP_NOTICE) to value. */
    public void modifyGroupInfo(final Object value, final int type, final IUIKitCallBack callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupInfo.getId());
        if (type == MODIFY_GROUP_NAME) {
            info.setGroupName(value.toString());
        } else if (type == MODIFY_GROUP_NOTICE) {
            info.setNotification(value.toString());
        }
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (type == MODIFY_GROUP_NAME) {
                    groupInfo.setGroupName(value.toString());
                    groupInfo.setChatName(value.toString());
                } else if (type == MODIFY_GROUP_NOTICE) {
                    groupInfo.setNotice(value.toString());
                }
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }
}
