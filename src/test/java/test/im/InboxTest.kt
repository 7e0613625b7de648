package test.im

import android.view.View
import backend.BackendRule
import app.contact.ui.ContactFragment
import app.conversation.ConversationListFragment
import com.dalmevio.mse.activity.MessageActivity
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.AppHost.signIn

/**
 * The IM inbox as a message notification opens it (MessageActivity, no extras): the conversations,
 * whose menu opens the contacts to start a chat or to pick a group; the contacts page beside them. The
 * conversations themselves come from the IM SDK's native part, which doesn't run here (README).
 */
@RunWith(RobolectricTestRunner::class)
class InboxTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theConversationsMenuOpensTheContactsToChatOrToPickAGroup() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).checkActivities(true) // what the inbox opens must be declared
        val inbox = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        assertTrue(inbox.findViewById<View>(R.id.tvConversation).isSelected)
        assertTrue(inbox.supportFragmentManager.findFragmentById(R.id.empty_view) is ConversationListFragment)

        val titleBar = inbox.findViewById<ConversationLayout>(R.id.conversation_layout).titleBar
        for ((item, picking) in listOf(R.id.tv1 to false, R.id.tv2 to true)) {
            titleBar.rightGroup.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
            val contacts = shadowOf(app).nextStartedActivity
            assertEquals(ContactsActivity::class.java.name, contacts.component!!.className)
            assertEquals(picking, contacts.getBooleanExtra("isSelected", false))
        }

        inbox.findViewById<View>(R.id.tvContact).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(inbox.findViewById<View>(R.id.tvContact).isSelected)
        assertTrue(inbox.supportFragmentManager.findFragmentById(R.id.empty_view) is ContactFragment)
    }
}
