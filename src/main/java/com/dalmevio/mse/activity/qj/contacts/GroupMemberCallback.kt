package com.dalmevio.mse.activity.qj.contacts

import android.text.TextUtils
import android.view.View
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import kotlinx.android.synthetic.main.activity_search.*

class GroupMemberCallback(
    val keyword: String,
    val bean: ContactItemBean,
    val activity: SearchActivity
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    // Handles one page of members for one group whose name did not match. The group is added to
    // the activity's result lists at most once per page.
    override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult) {
        for (i in 0 until v2TIMGroupMemberInfoResult.memberInfoList.size) {
            val info = GroupMemberInfo()
            info.covertTIMGroupMemberInfo(v2TIMGroupMemberInfoResult.memberInfoList[i])
            // A non-empty friend remark takes priority: the nickname is checked only when there is
            // no remark.
            val match = if (!TextUtils.isEmpty(info.friendRemark)) {
                info.friendRemark.contains(keyword)
            } else if (!TextUtils.isEmpty(info.nickName)) {
                info.nickName.contains(keyword)
            } else {
                false
            }
            if (match) {
                val name = if (!TextUtils.isEmpty(info.friendRemark)) {
                    info.friendRemark
                } else if (!TextUtils.isEmpty(info.nickName)) {
                    info.nickName
                } else {
                    ""
                }
                bean.searchContent = keyword
                // The subtitle names the member that caused the group to match.
                bean.subtitle = "包含:$name"
                activity.groupMatches.add(bean)
                if (activity.groupPreview.size < 3) {
                    activity.groupPreview.add(bean)
                }
                // Stops at the first matching member so the group is added only once from this
                // page.
                break
            }
        }
        // Runs once per group response, so the group section and its count grow as responses
        // arrive.
        when (activity.currentTab) {
            0 -> {
                val total = activity.groupMatches.size
                if (total > 0) {
                    activity.llGroup.visibility = View.VISIBLE
                    activity.cvGroup.setDataSource(activity.groupPreview)
                    if (total > 3) {
                        activity.tvGroupMore.visibility = View.VISIBLE
                        // Counts above 20 show "20+", e.g. 25 groups shows "(20+)".
                        activity.tvGroupMore.text = "查看更多相关群聊 (${if (total > 20) "20+" else total.toString()})"
                        activity.tvGroupMore.setOnClickListener {
                            activity.tlUnit.getTabAt(3)?.select()
                        }
                    } else {
                        activity.tvGroupMore.visibility = View.GONE
                    }
                } else {
                    activity.llGroup.visibility = View.GONE
                }
            }

            3 -> {
                activity.cvOther.setDataSource(activity.groupMatches)
            }
        }
        // Separator above the group section, shown when either the contacts or the employee
        // section has results.
        activity.vSpace2.visibility =
            if (activity.contactMatches.isEmpty() && activity.companyMatches.isEmpty()) View.GONE else View.VISIBLE
        // The empty view is refreshed here only for the group tab.
        if (activity.currentTab == 3) {
            activity.updateEmptyView()
        }
    }

    // Errors are ignored, and that group simply does not appear in the results.
    override fun onError(errorCode: Int, errorMessage: String) {
    }
}
