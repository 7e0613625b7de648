package test.im

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.galveren.tim.contact.GroupListActivity
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/**
 * The groups as the contacts open them (GroupListActivity); a new group's people picked from the
 * organisation and counted against the group's limit, and with none picked it can't be made. The joined
 * groups, creating a group, its members and the owner's transfer go to the IM SDK's native part, which
 * doesn't run here (README).
 */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @get:Rule
    val backend = BackendRule()

    private fun row(list: ContactListView, index: Int): View =
        Im.find(list, RecyclerView::class.java)!!.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }.findViewHolderForAdapterPosition(list.adapter.headerLayoutCount + index)!!.itemView

    @Test
    fun aNewGroupsPeopleArePickedFromTheOrganisationAndCounted() {
        signIn()
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        contacts.findViewById<ContactListView>(R.id.rvContacts).adapter.headerLayout!!.findViewById<View>(R.id.llGroup).performClick()
        val groups = Robolectric.buildActivity(GroupListActivity::class.java, shadowOf(contacts).nextStartedActivity).setup().get()

        groups.findViewById<TitleBarLayout>(R.id.group_list_titlebar).rightGroup.performClick() // create a group
        val create = shadowOf(groups).nextStartedActivity
        assertEquals(ContactsActivity::class.java.name, create.component!!.className)
        assertTrue(create.getBooleanExtra("isSelected", false))
        val pick = Robolectric.buildActivity(ContactsActivity::class.java, create).setup().get()
        val enter = pick.findViewById<TextView>(R.id.tvEnter)
        assertEquals("确定 (0/200)", enter.text.toString())
        assertFalse(enter.isEnabled)

        pick.findViewById<View>(R.id.llQJ).performClick()
        val company = pick.findViewById<View>(R.id.flCompany)
        Im.waitFor("the departments") { Im.find(company, ContactListView::class.java)?.adapter?.data?.isNotEmpty() == true }
        val list = Im.find(company, ContactListView::class.java)!!
        val shop = list.adapter.data[0]
        assertEquals("中心店", shop.remark)
        row(list, 0).performClick()
        assertEquals("确定 (${shop.userCount}/200)", enter.text.toString())
        assertTrue(enter.isEnabled)
        assertTrue(pick.findViewById<TextView>(R.id.tvSelectedItem).text.contains("1个部门"))

        row(list, 0).performClick() // picked off again: nothing to make a group of
        assertEquals("确定 (0/200)", enter.text.toString())
        assertFalse(enter.isEnabled)
    }
}
