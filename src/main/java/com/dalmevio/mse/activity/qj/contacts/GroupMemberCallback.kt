/*
 * Checks whether one group has a member whose name contains the search keyword. If one does, it
 * adds the group to the activity's group matches, with a subtitle naming that member, and then
 * asks the activity to redraw its group section. The activity's search counter is copied when the
 * callback is built, so a reply that arrives after a newer search has started is ignored.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.text.TextUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo

class GroupMemberCallback(
    val keyword: String,
    val bean: ContactItemBean,
    val activity: SearchActivity
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    /**
     * This stamp is compared with groupSearch in both callbacks; a mismatch means the reply
     * belongs to an older keyword.
     */
    private val search = activity.groupSearch

    override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult) {
        if (search != activity.groupSearch) return
        for (i in 0 until v2TIMGroupMemberInfoResult.memberInfoList.size) {
            val info = GroupMemberInfo()
            info.covertTIMGroupMemberInfo(v2TIMGroupMemberInfoResult.memberInfoList[i])
            // When a remark is set it is the only name tested. For example, remark "Ann" with
            // nickname "Bob" does not match the keyword "Bo".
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
                bean.subtitle = "包含:$name"
                activity.groupMatches.add(bean)
                if (activity.groupPreview.size < 3) {
                    activity.groupPreview.add(bean)
                }
                // The loop stops at the first matching member, so each group is added at most
                // once.
                break
            }
        }
        activity.showGroupMatches()
    }

    // A failed request adds nothing; the matches so far are shown.
    override fun onError(errorCode: Int, errorMessage: String) {
        if (search == activity.groupSearch) activity.showGroupMatches()
    }
}
