/*
 * Starts chat screens from contact selections: it creates a group from chosen members, invites
 * chosen contacts into an existing group, or opens a one-to-one chat. The two group operations
 * show a loading dialog, call the chat UI kit asynchronously and dismiss the dialog in both
 * callbacks, then finish the host Activity on success. Group creation and single chat open
 * ChatActivity with a ChatInfo extra under the key "chatInfo".
 */
package app.contact.group

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.decoration.dialog.LoadingDialog
import app.util.ToastUtils
import app.util2.BaseUriUtil
import com.galveren.tim.chat.ChatActivity
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo

object GroupChatLauncher {

    const val MAX_LIMIT = 200

    /**
     * 创建群聊。
     *
     * @param context         宿主 Activity（用于启动 ChatActivity 并 finish 自身）。
     * @param mGroupMembers   群成员列表。
     * @param sameFk          以逗号拼接后作为群公告的内容。
     */
    fun createGroupChat(
        context: Activity,
        mGroupMembers: List<GroupMemberInfo>,
        sameFk: ArrayList<String>
    ) {
        // The dialog is created and shown at once, so each callback below has to dismiss it or it
        // stays on screen.
        val dialogForCreate = lazy { LoadingDialog(context) }
        dialogForCreate.value.show()

        val groupInfo = GroupInfo()
        val me = TUIKitConfigs.getConfigs().generalConfig.userNickname
        // The name starts with the current user's nickname and index 0 of mGroupMembers adds
        // nothing. Example: nickname "Li" with members [first, "Wang", "Zhao"] gives
        // "Li、Wang、Zhao". A null nickname adds an empty segment after the separator.
        var groupName = me
        // 从第二个成员起拼接昵称，长度超过 20 时截断并停止拼接。
        if (1 < mGroupMembers.size) {
            for (i in 1 until mGroupMembers.size) {
                val groupMemberInfo = mGroupMembers[i]
                groupName = "$groupName、${groupMemberInfo.nickName ?: ""}"
                // The width check runs after each append, so truncation happens at most once and
                // later members are left out of the name.
                if (BaseUriUtil.getDisplayWidth(groupName) > 20) {
                    groupName = BaseUriUtil.truncateText(groupName)
                    break
                }
            }
        }
        // Both names get the same value; the success callback reads groupName back as the chat
        // title.
        groupInfo.chatName = groupName
        groupInfo.groupName = groupName
        groupInfo.memberDetails = mGroupMembers
        groupInfo.groupType = "Work"
        groupInfo.joinType = -1

        // Entries are joined with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c";
        // an empty list adds no notice text.
        val size = sameFk.size
        var notice = ""
        for (i in sameFk.indices) {
            notice += sameFk[i] + if (i != size - 1) "," else ""
        }
        groupInfo.notice = notice

        GroupChatManagerKit.createGroupChat(groupInfo, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                dialogForCreate.value.dismiss()
                val chatInfo = ChatInfo()
                // 2：群聊会话
                chatInfo.type = 2
                // The string form of the callback data is used as the new group's id.
                chatInfo.id = data.toString()
                chatInfo.chatName = groupInfo.groupName
                val intent = Intent(context, ChatActivity::class.java)
                intent.putExtra("chatInfo", chatInfo)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // Finishing the host after starting the chat removes it from the back stack, so
                // Back from the chat does not return here.
                context.finish()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // On failure the host stays open and the error text from the callback is shown as
                // is.
                dialogForCreate.value.dismiss()
                ToastUtils.show(context, errMsg)
            }
        })
    }

    /**
     * 邀请成员加入现有群聊。
     */
    fun inviteGroupMembers(
        context: Activity,
        groupInfo: GroupInfo,
        selectedList: ArrayList<ContactItemBean>
    ) {
        val dialogForInvite = lazy { LoadingDialog(context) }
        dialogForInvite.value.show()

        // A contact with department members expands to each member's id_from_qj; a contact without
        // them contributes its own id.
        val ids = ArrayList<String>()
        for (contactItemBean in selectedList) {
            if (contactItemBean.deptUser == null || contactItemBean.deptUser.isEmpty()) {
                ids.add(contactItemBean.id)
            } else {
                contactItemBean.deptUser.forEach { employeeVO -> ids.add(employeeVO.id_from_qj) }
            }
        }
        val groupInfoProvider = GroupInfoProvider()
        // The provider is loaded with the target group before inviting, so the invite acts on that
        // group.
        groupInfoProvider.loadGroupInfo(groupInfo)
        groupInfoProvider.inviteGroupMembers(ids, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                dialogForInvite.value.dismiss()
                ToastUtils.show(context, "添加成功", R.drawable.ic_toast_succeed)
                context.finish()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                dialogForInvite.value.dismiss()
                ToastUtils.show(context, errMsg)
            }
        })
    }

    /**
     * 启动单聊会话。
     */
    fun openSingleChat(context: Activity, contact: ContactItemBean) {
        val chatInfo = ChatInfo()
        // 1：单聊会话
        chatInfo.type = 1
        // The title falls back from remark to nickname to id: an empty remark with nickname "Wang"
        // gives "Wang". Unlike group creation, the host is not finished.
        var name = contact.id
        if (!TextUtils.isEmpty(contact.remark)) {
            name = contact.remark
        } else if (!TextUtils.isEmpty(contact.nickname)) {
            name = contact.nickname
        }
        chatInfo.chatName = name
        chatInfo.id = contact.id
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
