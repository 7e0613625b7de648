/*
 * Looks up one IM user by id through V2TIMManager.getUsersInfo and takes the first result's
 * display name: its nickName if not blank, otherwise its userID. startChat uses that name to open
 * ChatActivity for a one-to-one conversation, and getChatName hands it to a callback. On an empty
 * result or an SDK error, both return silently.
 */
package app.contact.group

import android.content.Context
import android.content.Intent
import com.galveren.tim.chat.ChatActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

fun Context.startChat(timId: String)  {
    val imIdList = ArrayList<String>()
    imIdList.add(timId)
    V2TIMManager.getInstance().getUsersInfo(imIdList, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
        override fun onSuccess(userInfoList: List<V2TIMUserFullInfo>?) {
            // A null or empty result ends the call silently, so the user sees no chat and no
            // message.
            if (userInfoList.isNullOrEmpty()) return
            val timUserFullInfo = userInfoList[0]
            val chatInfo = ChatInfo()
            chatInfo.type = V2TIMConversation.V2TIM_C2C
            // Example: a blank nickName with userID "u1" gives the chat name "u1".
            chatInfo.chatName = if (timUserFullInfo.nickName.isNotBlank()) timUserFullInfo.nickName else timUserFullInfo.userID
            chatInfo.id = timUserFullInfo.userID
            val intent = Intent(this@startChat, ChatActivity::class.java)
            intent.putExtra("chatInfo", chatInfo)
            // Required whenever the receiver Context is not an Activity, since Android refuses to
            // start an activity from such a context without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        override fun onError(code: Int, desc: String) {
            
        }
    })
}


fun Context.getChatName(timId: String, doSome: (String) -> Unit) {
    val imIdList = ArrayList<String>()
    imIdList.add(timId)
    V2TIMManager.getInstance().getUsersInfo(imIdList, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
        override fun onSuccess(userInfoList: List<V2TIMUserFullInfo>?) {
            if (userInfoList.isNullOrEmpty()) return
            val timUserFullInfo = userInfoList[0]
            val chatInfo = ChatInfo()
            chatInfo.type = V2TIMConversation.V2TIM_C2C
            var chatName = timUserFullInfo.userID
            if (timUserFullInfo.nickName.isNotBlank()) chatName = timUserFullInfo.nickName
            // Called only on a successful, non-empty lookup; on an error doSome never runs, so
            // callers must not wait on it.
            doSome(chatName)
        }

        override fun onError(code: Int, desc: String) {

        }
    })
}
