/*
 * Opens a one-to-one chat with taizhou_102 straight from an intent carrying a ChatInfo, as the
 * organisation list does, and finds its ChatLayout by walking the view tree. One test follows the
 * quick-reply button to GarleDexActivity, then returns a RESULT_OK reply whose content must land
 * in the input box. The other checks that the title bar's right button opens the peer's profile
 * showing name and ID.
 */
package test.im

import android.app.Activity
import android.content.Intent
import android.view.View
import backend.BackendRule
import com.dalmevio.mse.activity.qj.fast_reply.GarleDexActivity
import com.galveren.tim.chat.ChatActivity
import com.galveren.tim.contact.FriendProfileActivity
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost
import start.AppHost.signIn
import test.media.texts

/** A one-to-one chat as the organisation opens it; its quick-reply button and the reply chosen; the peer's profile. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val backend = BackendRule()

    /** A one-to-one chat with 李四 (taizhou_102), signed in. */
    private fun openChat(): ChatActivity {
        signIn()
        // type 1 is the value ContactsTest also expects on chats opened from the organisation
        // list.
        val info = ChatInfo().apply { type = 1; id = "taizhou_102"; chatName = "李四" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chatInfo", info)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    @Test
    fun aChosenQuickReplyGoesIntoTheChatsInput() {
        val chat = openChat()
        val layout = Im.find(chat.window.decorView, ChatLayout::class.java)!!
        assertEquals(View.GONE, layout.ctBtn.visibility) // a staff id: no customer track button

        layout.frBtn.performClick()
        val replies = shadowOf(chat).nextStartedActivityForResult
        assertEquals(GarleDexActivity::class.java.name, replies.intent.component!!.className)
        // receiveResult hands the chat the reply screen's answer (type 1, the text under
        // "content") as if that screen had finished.
        shadowOf(chat).receiveResult(replies.intent, Activity.RESULT_OK,
            Intent().putExtra("type", 1).putExtra("content", "方便留个电话吗？"))
        assertEquals("方便留个电话吗？", layout.inputLayout.inputText.text.toString())
    }

    @Test
    fun theTitleButtonOpensThePeersProfile() {
        val chat = openChat()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // an undeclared screen throws, as on a phone
        Im.find(chat.window.decorView, ChatLayout::class.java)!!.titleBar.rightGroup.performClick()
        val profile = AppHost.open(FriendProfileActivity::class.java)
        val shown = texts(profile.findViewById(R.id.friend_profile))
        // The shown texts are also the failure message, so a mismatch prints what the profile
        // actually holds.
        assertTrue(shown.toString(), shown.containsAll(listOf("李四", "ID: taizhou_102")))
    }
}
