/*
 * Robolectric tests of ClientDetailActivity against the shared backend that BackendRule provides,
 * with a sign-in before each test. Each test opens the detail for a client id from the backend's
 * seeded records and waits for that client's data before it acts. The tests cover tags, the
 * follow-up and viewing lists and their dates, opening a viewed house, a cooperation invitation
 * started from the operations sheet, an unknown client's server message, and cooperation tiles.
 * They also cover adding a follow-up and a viewing through InputActivity forms, and a
 * hidden-number call whose follow-up and phone-center record are tied to the client.
 */
package clients

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.phone.callcomponent.PhoneRecordAdapter
import backend.BackendRule
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.view.qj.FlowLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import start.AppHost
import start.AppHost.signIn
import test.media.onScreen
import test.media.viewWithText
import test.screens.Screens

/** A client's detail with its tags, follow-ups and viewings (dated), as the list opens it; its cooperations. */
@RunWith(RobolectricTestRunner::class)
class ClientDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /**
     * setup() takes the activity through create, start and resume, with clientId as its only
     * extra.
     */
    private fun open(id: String) =
        Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", id)).setup().get()

    @Test
    fun theDetailShowsTheClientWithTagsFollowUpsAndViewings() {
        // Seconds since the epoch, the unit the stored create_time uses; the expected date
        // multiplies it back by 1000.
        val now = System.currentTimeMillis() / 1000
        // Adds one viewing for client 1 to the seeded data, so the viewing list should hold the
        // seeded viewing plus this one.
        backend.server().store().save("clientVisits", JsonObject().apply {
            addProperty("client_id", "1"); addProperty("username", "王芳"); addProperty("content", "复看锦绣花园")
            addProperty("create_time", now.toString()); addProperty("type", "客源")
        })
        val detail = open("1")
        await("the client") { detail.findViewById<TextView>(R.id.tvName).text.toString() == "刘女士" }
        assertEquals(listOf("学区"), detail.findViewById<FlexboxLayout>(R.id.houseTopLayout)
            .all(TextView::class.java).map { it.text.toString() })
        await("the follow-ups") { detail.findViewById<RecyclerView>(R.id.rvFollow).adapter?.itemCount == 2 }
        // The count shows 0 of 2 within the last 7 days, so neither seeded follow-up falls in that
        // window.
        assertEquals("近7天0/2", detail.findViewById<TextView>(R.id.tvFollowCount).text.toString())
        onScreen(detail, "电话:电话沟通，周末看房")
        assertFalse(viewWithText(detail.window.decorView, "暂无跟进记录")!!.isShown)
        // Only the client's own viewings: the viewing orders (DealDomain) of another client 1 are not among them.
        await("the viewings") { detail.findViewById<RecyclerView>(R.id.rvLook).adapter?.itemCount == 2 }
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can return them.
        val looks = detail.findViewById<RecyclerView>(R.id.rvLook).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        val rows = (0 until 2).map { looks.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(setOf("带看锦绣花园3幢", "复看锦绣花园"), rows.map { it.findViewById<TextView>(R.id.tvLookContent).text.toString() }.toSet())
        val dates = rows.map { it.findViewById<TextView>(R.id.tvDate).text.toString() }
        // Each date is yyyy-MM-dd HH:mm, then three spaces, then the writer's name; the added
        // viewing must match now, formatted in the default time zone.
        assertTrue(dates.all { Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2} {3}.+").matches(it) })
        assertTrue(dates.contains(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(now * 1000)) + "   王芳"))
        // The seeded viewing's house code, drawn on the screen, opens that house.
        onScreen(detail, "CS0001").also { assertEquals(R.id.tvLookCode, it.id) }.performClick()
        // Under Robolectric the click only records the started intent; building an activity from
        // that intent shows the house really loads.
        val house = Robolectric.buildActivity(HouseDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        await("the viewed house") { house.findViewById<TextView>(R.id.tvCodeKey).text.toString() == "CS0001" }
    }

    /** A cooperation started from the client's more-operations sheet opens its invitation with the client's principal. */
    @Test
    fun aCooperationStartedFromTheSheetOpensItsInvitation() {
        val detail = open("4")
        // A click before a listener is attached would do nothing, so the test waits for one.
        await("the sheet") { detail.findViewById<TextView>(R.id.tvOperation).hasOnClickListeners() }
        detail.findViewById<TextView>(R.id.tvOperation).performClick()
        // The sheet is the newest dialog; its row is found by its label and clicked on its
        // container view.
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOther).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        (0 until sheet.adapter!!.itemCount).map { sheet.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvOperation).text == "发起合作" }.findViewById<View>(R.id.llOtherOperation).performClick()
        // This start goes through the application and not the activity, so the application's
        // shadow is checked.
        await("the invitation") { shadowOf(detail.application).peekNextStartedActivity() != null }
        val page = shadowOf(detail.application).nextStartedActivity
        assertEquals(SingleFlutterActivity::class.java.name, page.component?.className)
        assertEquals("cooperationInvite", page.getStringExtra("entrypoint"))
        val param = JsonParser.parseString(page.getStringExtra("param")).asJsonObject
        // The param extra is JSON; its fields carry the client's code and the name and department
        // of its principal, taken from the seeded data.
        assertEquals(listOf("KY0004", "李强", "东门店"), listOf("fkCode", "principalUsername", "principalDeptName").map { param[it].asString })
    }

    @Test
    fun anUnknownClientIsReportedWithTheServersMessage() {
        open("99")
        // Client 99 is not seeded; the toast must carry the server's own message text.
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "客源不存在" }
    }

    /** A cooperation on the client opens its page in the Flutter host; an ended one is refused. */
    @Test
    fun aRunningCooperationOpensItsPageAndAnEndedOneIsRefused() {
        val detail = open("2")
        val pools = detail.findViewById<FlowLayout>(R.id.flCooperation)
        // Client 2 has two cooperations: the first is running and the second has ended.
        await("the cooperations") { pools.childCount == 2 }
        pools.measure(0, 0)
        pools.getChildAt(0).performClick()
        await("the cooperation's page") { shadowOf(detail).peekNextStartedActivity() != null }
        val page = shadowOf(detail).nextStartedActivity
        assertEquals(SingleFlutterActivity::class.java.name, page.component?.className)
        // The Flutter page receives the entrypoint name and the pool id as separate extras.
        assertEquals(listOf("collaborateDetails", "1"), listOf(page.getStringExtra("entrypoint"), page.getStringExtra("poolId")))
        pools.getChildAt(1).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "暂无权限查看" }
    }

    /** The detail's 写跟进 and 新增带看 open their forms; what they save is listed when the detail opens again. */
    @Test
    fun aFollowUpAndAViewingAddedOnTheDetailAreListed() {
        val detail = open("4")
        await("the client") { detail.findViewById<TextView>(R.id.tvName).text.toString() == "赵女士" }
        // Client 4 starts with no viewings and no follow-ups, so both lists show their empty text.
        await("the viewings") { detail.findViewById<TextView>(R.id.tvLookCount).text.toString() == "近7天0/0" }
        onScreen(detail, "暂无带看记录")
        await("no follow-ups") { detail.findViewById<TextView>(R.id.tvFollowCount).text.isNotEmpty() }
        onScreen(detail, "暂无跟进记录")
        detail.findViewById<View>(R.id.houseBottomBarInclude).findViewById<View>(R.id.tvFollow).performClick()
        val follow = form(detail)
        type(follow, "请输入跟进内容", "预算提高到160万")
        follow.tvRight.performClick()
        // The form finishing is taken as the sign that the save succeeded.
        await("the follow-up saved") { follow.isFinishing }

        detail.findViewById<View>(R.id.tvInsight).performClick()
        val visit = form(detail)
        type(visit, "请输入带看情况", "客户满意滨江一号的江景")
        // An unknown house code is refused in an AlertDialog with the server's message, and the
        // same form is then tried again with a seeded code.
        type(visit, "请输入房源编号", "CS0009")
        visit.tvRight.performClick()
        await("the refusal") { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        assertEquals("房源不存在", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        type(visit, "请输入房源编号", "CS0004")
        visit.tvRight.performClick()
        await("the viewing saved") { visit.isFinishing }

        // A second detail for the same client loads again from the backend, which now holds one
        // follow-up and one viewing.
        val again = open("4")
        val follows = again.findViewById<RecyclerView>(R.id.rvFollow)
        val looks = again.findViewById<RecyclerView>(R.id.rvLook)
        await("the lists") { follows.adapter?.itemCount == 1 && looks.adapter?.itemCount == 1 }
        listOf(follows, looks).forEach { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        // The follow-up row uses the tvLookContent id and shows the content after a type prefix.
        assertEquals("电话:预算提高到160万", follows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvLookContent).text.toString())
        val look = looks.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("CS0004" to "客户满意滨江一号的江景", look.findViewById<TextView>(R.id.tvLookCode).text.toString() to
            look.findViewById<TextView>(R.id.tvLookContent).text.toString())
        onScreen(again, "CS0004")
        assertTrue(look.isShown && !again.findViewById<View>(R.id.tvLookEmpty).isShown)
    }

    /** The detail's 隐号拨打 calls one of the client's numbers through the virtual number; the call is the client's, the follow-up form that follows names it, and the phone center lists it by the client. */
    @Test
    fun aCallFromTheDetailIsTheClientsAndItsFollowUpNamesIt() {
        // Granted in advance so that the call path does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val detail = open("2")
        await("the client") { detail.findViewById<TextView>(R.id.tvName).text.toString() == "黄先生" }
        detail.findViewById<View>(R.id.tvHiddenCall).performClick()
        await("the numbers") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvSheet)?.adapter?.itemCount == 2 }
        // Picks the second of the client's two numbers; the stored call must be to that number.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rvSheet), 1)
        await("the follow-up form") { shadowOf(detail).peekNextStartedActivity() != null }
        val follow = Robolectric.buildActivity(FollowActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The backend stores each call; the last one is checked for the client's id, code and name
        // and for the number that was picked.
        val called = backend.server().store().table("calls").last()
        assertEquals(listOf("2", "KY0002", "黄先生", "13811110003"), listOf("fkId", "fkCode", "name", "calledTel").map { called[it].asString })
        await("its form") { follow.findViewById<RecyclerView>(R.id.rvFollowStatus).adapter!!.itemCount > 0 }
        follow.findViewById<EditText>(R.id.etContent).setText("想再看两套江北的房")
        follow.findViewById<View>(R.id.tvSubmit).performClick()
        await("the follow-up saved") { follow.isFinishing }
        val saved = backend.server().store().table("follows").last()
        // The saved follow-up must point both at the client and at the call's documentId, which
        // ties the call to it.
        assertEquals("2" to called["documentId"].asString, saved["client_id"].asString to saved["call_id"].asString)

        Screens.tapMenu("电话中心")
        val records = AppHost.awaitOpen(PhoneMainActivity::class.java).findViewById<RecyclerView>(R.id.rvList)
        // The phone center lists four calls, and its row 0 must show the called client's name and
        // code.
        await("the calls") { (records.adapter as PhoneRecordAdapter).data.size == 4 }
        val shown = row(records, 0)
        assertTrue(shown.isShown)
        assertEquals("黄先生" to "KY0002 江北", shown.findViewById<TextView>(R.id.tvPhoneUserName).text.toString() to
            shown.findViewById<TextView>(R.id.tvPhoneFY).text.toString())
    }

    /** The form the detail's action started, once its widgets are shown. */
    private fun form(detail: ClientDetailActivity): InputActivity {
        // Each action on the detail starts InputActivity; the recorded intent is built into the
        // form, which counts as ready once its container has children.
        val form = Robolectric.buildActivity(InputActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        await("the form") { form.llContainer.childCount > 0 }
        return form
    }

    private fun type(form: InputActivity, hint: String, text: String) {
        // Fields are found by their hint text, so a changed hint in the form breaks these lookups.
        form.llContainer.all(TextView::class.java).first { it.hint?.toString() == hint }.text = text
    }
}
