/*
 * These Robolectric tests drive follow-up flows against the BackendRule's server: writing one from
 * a house detail, writing the ones the workbench requires, sharing a recording, and playing it.
 * Each test signs in, builds the screens with Robolectric and polls with waitUntil, because the
 * data arrives asynchronously. Results are checked on screen and in the backend's store. The two
 * share tests end in sharedWithLiQiang, which takes the picker start its host recorded, runs the
 * picker, and hands the picker's result back to the host.
 */
package houses

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.activity.qj.brivolio.search.CollaborationPeopleActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.VoiceActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.example.eallnetwork.client.base.BaseResult
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import house.operation.api.HouseOperationRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.open
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil
import test.media.onScreen
import test.screens.Screens

/** A follow-up written on a house from its detail's 写跟进, or on a client as the workbench asks; a recording shared (from the detail or the menu's list); a recorded one plays its recording. */
@RunWith(RobolectricTestRunner::class)
class HouseFollowTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * BackendRule and its own store.
     */
    @get:Rule
    val backend = BackendRule()

    @Test
    fun followUpWrittenFromTheDetailShowsInItsFollowUpList() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, HouseDetailActivity::class.java).putExtra("houseId", "2")
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        // The tap only records a start. The form is then built by hand from the intent that was
        // asked for.
        detail.findViewById<View>(R.id.houseBottomBarInclude).findViewById<View>(R.id.tvFollow).performClick()
        val activity = Robolectric.buildActivity(FollowActivity::class.java, started(FollowActivity::class.java)).setup().get()
        // The form can be used only after the statuses have loaded, so the test waits until the
        // status list has rows.
        waitUntil("the form") { activity.findViewById<RecyclerView>(R.id.rvFollowStatus).adapter!!.itemCount > 0 }

        // A way picked, then the status changed and changed back: only the first way shows picked.
        val statuses = activity.findViewById<RecyclerView>(R.id.rvFollowStatus)
        val ways = activity.findViewById<RecyclerView>(R.id.rvFollowWay)
        row(ways, 2).performClick()
        row(statuses, 1).performClick()
        row(statuses, 0).performClick()
        // Only three way rows are checked. Row 2, picked first, ends up unselected after the
        // status changes.
        assertEquals(listOf(true, false, false), (0..2).map { row(ways, it).isSelected })

        // Without content the form is refused with its own message.
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // The submit here runs with etContent still empty.
        assertEquals("请填写跟进内容", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etContent).setText("业主同意周末看房")
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // The form finishes itself only after the save succeeds, so finishing is taken as the sign
        // that it was saved.
        waitUntil("the follow-up saved") { activity.isFinishing }
        assertTrue(activity.isFinishing)

        // The list is read back through the app's own repository, not the store. It is a suspend
        // call, so runBlocking is needed.
        val list = runBlocking { HouseOperationRepository().getHouseFollowList(HouseFollowDTO("2", 0)) }
        // If the call failed, the cast to Success throws and the test fails.
        val follows = (list as BaseResult.Success).data!!.data!!
        assertEquals(listOf("业主同意周末看房"), follows.map { it.content })
        assertEquals("有效", follows[0].follow_status)
    }

    /** Signed in as 李强, the workbench's must-follow (client 4) opens the client's form; the follow-up saved is the client's, and the next start opens the next one owed (house 5). */
    @Test
    fun theWorkbenchsMustFollowOnAClientIsWrittenAndListedOnTheClient() {
        backend.server().store().find("accounts", "102").remove("devices")
        // A second must-follow, for house 5, is stored for account 102. Once the client's
        // follow-up is written, the next workbench start should open this one.
        backend.server().store().save("mustFollow", JsonParser.parseString(
            """{"userId": 102, "type": "房源", "houseId": "5", "memo": "带看后未写跟进", "resourceCode": "FY0005"}""").asJsonObject)
        signIn("13900000002")
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup()
        // The workbench opens the form on its own. The test waits until a start has been recorded
        // and then builds that screen.
        waitUntil("the must-follow") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val form = open(FollowActivity::class.java)
        waitUntil("the form") { form.findViewById<RecyclerView>(R.id.rvFollowStatus).adapter!!.itemCount > 0 }
        assertEquals("赵女士  KY0004", form.findViewById<TextView>(R.id.tvFollowInfo).text.toString())
        row(form.findViewById(R.id.rvFollowWay), 2).performClick()
        form.findViewById<EditText>(R.id.etContent).setText("租客改约下周三看房")
        form.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the follow-up saved") { form.isFinishing }

        val detail = Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", "4")).setup().get()
        val follows = detail.findViewById<RecyclerView>(R.id.rvFollow)
        waitUntil("the client's follow-ups") { follows.adapter?.itemCount == 1 }
        // The way picked at row 2 is prefixed to the content, which gives "微信:租客改约下周三看房".
        assertEquals("微信:租客改约下周三看房", row(follows, 0).findViewById<TextView>(R.id.tvLookContent).text.toString())
        // The first workbench is destroyed so that the next start recorded comes from the second
        // one.
        desk.pause().stop().destroy()

        val next = Robolectric.buildActivity(DeskTopActivity::class.java).setup()
        waitUntil("the next must-follow") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val house = open(FollowActivity::class.java)
        waitUntil("its form") { house.findViewById<TextView>(R.id.tvFollowInfo).text.isNotEmpty() }
        // The house form shows the owner and the room, two spaces apart, in the same way the
        // client form showed name and code.
        assertEquals("孙女士  8-301", house.findViewById<TextView>(R.id.tvFollowInfo).text.toString())
        next.pause().stop().destroy()
    }

    /** A follow-up with a recording offers 分享; the colleague found by name and confirmed gets it. */
    @Test
    fun aFollowUpsRecordingIsSharedWithTheColleaguePicked() {
        signIn()
        val detail = houseDetail("1")
        val follows = detail.findViewById<RecyclerView>(R.id.rvFollow)
        waitUntil("the follow-ups") { follows.adapter?.itemCount == 1 }
        val share = row(follows, 0).findViewById<TextView>(R.id.sharePlay)
        // The share button is shown only for this follow-up, which has a recording.
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        // The detail asks for the picker with request code 1000. The menu's list uses 2001.
        sharedWithLiQiang(detail, 1000)
    }

    /** The company menu's 跟进记录 lists the account's follow-ups; a recorded one's 分享 (selectAgent) shares it as the detail's does. */
    @Test
    fun aRecordingIsSharedFromTheMenusListOfFollowUps() {
        signIn()
        // The menu tap records a start. MyListActivity is built from that intent.
        val opened = Robolectric.buildActivity(MyListActivity::class.java, shadowOf(Screens.tapMenu("跟进记录")).nextStartedActivity).setup()
        val list = opened.get()
        waitUntil("the follow-ups") { list.listView.adapter != null }
        onScreen(list, "分享").performClick()
        sharedWithLiQiang(list, 2001)
        // The list is torn down through its controller once the share is checked.
        opened.pause().stop().destroy()
    }

    /** The people picker [host] started for [requestCode] finds 李强 by part of his name; confirmed, the pick goes back to [host] and follow-up 1 is shared with him. */
    private fun sharedWithLiQiang(host: Activity, requestCode: Int) {
        // Reading the start consumes it, so the request code and intent are taken from this one
        // record.
        val asked = shadowOf(host).nextStartedActivityForResult
        assertEquals(requestCode, asked.requestCode)
        val people = Robolectric.buildActivity(CollaborationPeopleActivity::class.java, asked.intent).setup().get()
        people.findViewById<EditText>(R.id.etSearch).setText("强")
        val found = people.findViewById<RecyclerView>(R.id.rvPeople)
        // The people come from the backend after the text is set, so the test waits for the
        // adapter's data.
        waitUntil("the colleagues found") { (found.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        row(found, 0).performClick()
        people.findViewById<View>(R.id.tvEnter).performClick()
        // Tapping tvEnter opens a confirmation dialog. The pick goes back to the host only after
        // this confirm.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()
        // Robolectric does not route results between activities, so the picker's result intent is
        // handed to the host under the host's own request.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(people).resultIntent)
        val shares = backend.server().store().table("followShares")
        waitUntil("the share") { shares.isNotEmpty() }
        // Exactly one share row is expected: follow-up 1, from the signed-in account 101 to 李强's
        // account 102.
        assertEquals(listOf(Triple("1", "101", "102")), shares.map { Triple(it["follow_id"].asString, it["from_user_id"].asString, it["user_id"].asString) })
    }

    @Test
    fun aRecordedFollowUpPlaysItsRecording() {
        signIn()
        val detail = houseDetail("1")
        val follows = detail.findViewById<RecyclerView>(R.id.rvFollow)
        waitUntil("the follow-ups") { follows.adapter!!.itemCount > 0 }
        // Tapping the play area starts VoiceActivity, whose intent is read on the next line.
        row(follows, 0).findViewById<View>(R.id.rlPlay).performClick()
        val voice = started(VoiceActivity::class.java)
        // The uri is the server's address followed by the path of follow-up 1's recording under
        // /oss/voices.
        assertEquals(backend.server().address() + "/oss/voices/follow_1.m4a", voice.getStringExtra("uri"))
    }
}
