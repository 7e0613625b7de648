/*
 * Removes selected contacts from a group: each ContactItemBean becomes a GroupMemberInfo keyed by
 * its id, the provider is loaded with the group, then the removal runs asynchronously. On success
 * the host Activity is finished; on error a fixed message is shown and the callback's error text
 * is not used. No loading dialog is shown.
 */
package app.contact.group

import android.app.Activity
import app.util.ToastUtils
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo

object GroupMemberRemover {

    /**
     * 从群聊中移除选中成员。
     */
    fun removeGroupMembers(
        context: Activity,
        info: GroupInfo?,
        selected: ArrayList<ContactItemBean>
    ) {
        val groupMemberInfoList = ArrayList<GroupMemberInfo>()
        for (contactItemBean in selected) {
            val groupMemberInfo = GroupMemberInfo()
            groupMemberInfo.account = contactItemBean.id
            // The remark, not the nickname, fills nickName; account carries the contact id.
            groupMemberInfo.nickName = contactItemBean.remark
            groupMemberInfo.iconUrl = contactItemBean.avatarurl
            groupMemberInfoList.add(groupMemberInfo)
        }
        val groupInfoProvider = GroupInfoProvider()
        // info is nullable here and is passed to the provider unchanged.
        groupInfoProvider.loadGroupInfo(info)
        groupInfoProvider.removeGroupMembers(groupMemberInfoList, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                ToastUtils.show(context, "删除成功", R.drawable.ic_toast_succeed)
                context.finish()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                ToastUtils.show(context, "删除失败")
            }
        })
    }
}
