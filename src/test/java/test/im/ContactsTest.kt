/*
 * Covers the organisation list, the blacklist and the contacts screen's layout, each after signing
 * in. The department list is one ContactListView whose adapter data is replaced in place. It first
 * holds company entries; after a tap on the first department it holds that department's staff, and
 * a tap on the first of them starts ChatActivity with a one-to-one ChatInfo. The blacklist's
 * single contact is set by hand, and its row opens the profile. The last test draws the contacts
 * screen into a phone-sized bitmap and reads its pixels.
 */
package test.im

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.dalmevio.mse.activity.qj.contacts.QjCompanyActivity
import com.galveren.tim.chat.ChatActivity
import com.galveren.tim.contact.BlackListActivity
import com.galveren.tim.contact.FriendProfileActivity
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.AppHost.signIn
import test.media.texts

/** The organisation (QjCompanyActivity): the company's departments, one down to its staff, a tap opens the chat; a blacklisted contact's profile. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * View holders exist only for laid-out rows, so the list's RecyclerView is measured and laid
     * out at a fixed 1080 by 4000 px before a row is looked up.
     */
    private fun rows(list: ContactListView): RecyclerView = Im.find(list, RecyclerView::class.java)!!.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun theDepartmentsLeadToTheirStaffAndAStaffTapOpensTheChat() {
        signIn()
        val company = Robolectric.buildActivity(QjCompanyActivity::class.java).setup().get()
        val list = company.findViewById<ContactListView>(R.id.clDepartment)
        Im.waitFor("the departments") { list.adapter.data.isNotEmpty() }
        assertEquals(listOf("中心店", "东门店"), list.adapter.data.map { it.remark })
        assertTrue(list.adapter.data.all { it.isCompany })

        // Adapter positions count the header views, so the first data row is at headerLayoutCount,
        // not at 0.
        rows(list).findViewHolderForAdapterPosition(list.adapter.headerLayoutCount)!!.itemView.performClick()
        // The same list now reloads with staff; the wait ends when its first entry is no longer a
        // company.
        Im.waitFor("the staff of 中心店") { list.adapter.data.isNotEmpty() && !list.adapter.data[0].isCompany }
        val staff = list.adapter.data[0]
        assertTrue(staff.id.startsWith("taizhou_"))

        rows(list).findViewHolderForAdapterPosition(list.adapter.headerLayoutCount)!!.itemView.performClick()
        val chat = shadowOf(company).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        val info = chat.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals(staff.id, info.id)
        assertEquals(1, info.type)
    }

    @Test
    fun aBlacklistedContactsTapOpensTheirProfile() {
        signIn()
        val screen = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val list = screen.findViewById<ContactListView>(R.id.black_list)
        // The IM SDK's blacklist (native) never answers here: its one contact is given as the SDK would list it.
        list.setDataSource(listOf(ContactItemBean().apply { id = "client_88"; remark = "周先生" }))
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // an undeclared screen throws, as on a phone
        // The row is looked up only after setDataSource has filled the list with its one contact.
        rows(list).findViewHolderForAdapterPosition(list.adapter.headerLayoutCount)!!.itemView.performClick()
        val profile = AppHost.open(FriendProfileActivity::class.java)
        val shown = texts(profile.findViewById(R.id.friend_profile))
        assertTrue(shown.toString(), shown.containsAll(listOf("周先生", "ID: client_88")))
    }

    /** At 1080×1920, drawn, the contacts list lies under the 48dp title bar, on the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theListShowsUnderTheTitleBarOnAPhoneScreen() {
        signIn()
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        contacts.window.decorView.draw(Canvas(screen))

        val bar = Rect().also { assertTrue(contacts.findViewById<View>(R.id.titleBar).getGlobalVisibleRect(it)) }
        // At xxhdpi one dp is 3 px, so the 48dp title bar is 48 × 3 = 144 px tall.
        assertEquals(144, bar.height())
        val group = Rect()
        assertTrue(contacts.findViewById<View>(R.id.llGroup).getGlobalVisibleRect(group))
        // The group row must begin at or below the bar's bottom edge and end within the 1920 px
        // screen height.
        assertTrue("$group", group.top >= bar.bottom && group.bottom <= 1920)
        // Its name (群聊) is drawn there in dark text.
        assertTrue((group.left until group.right).any { x -> (group.top until group.bottom).any { y -> Color.red(screen.getPixel(x, y)) < 0x80 } })
    }
}
