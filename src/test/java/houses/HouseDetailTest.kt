/*
 * Drives the house detail screen under Robolectric against the fake backend that BackendRule
 * holds. Each test signs in, opens HouseDetailActivity with a houseId extra, waits until the
 * screen's asynchronous loading has filled the view it checks, and then reads that screen's views,
 * the dialogs it shows or the intents it starts. Lists whose real rows are checked are measured,
 * laid out and drawn first by layOut, because a RecyclerView makes no child views before layout.
 * One test seeds a viewing into the backend's store before opening the screen, since the detail
 * reads viewings only when it loads.
 */
package houses

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.camera.UploadHouseImagesActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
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
import start.AppHost.signIn
import start.AppHost.waitUntil

/**
 * A house's detail, opened with the houseId extra its callers pass (its price, portal counts, the community's
 * map and what is around it), the community's expert agents, the house's viewings of the week, and its more-operations
 * sheet, with the server actions that ask the owner to recommend the house and chat with its contacts.
 */
@RunWith(RobolectricTestRunner::class)
class HouseDetailTest {
    /**
     * A JUnit rule, so each test gets its own instance; tests seed or change its store through
     * backend.server().store() before opening the screen that reads it.
     */
    @get:Rule
    val backend = BackendRule()

    @Test
    fun detailShowsTheHouseTheBackendHolds() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        // The code view stays empty until the detail request answers, so it serves as the
        // readiness signal for the assertions below.
        waitUntil("the house's detail") { activity.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }
        assertEquals("CS0001", activity.findViewById<TextView>(R.id.tvCodeKey).text.toString())
        // Its portal pushes, one done and one failed, counted.
        assertEquals("成功1" to "失败1", activity.findViewById<TextView>(R.id.tvSuccessNum).text.toString() to
            activity.findViewById<TextView>(R.id.tvFailNum).text.toString())
    }

    @Test
    fun detailShowsThePriceAndTheCommunitysMapWithTheSchoolsAround() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "2")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        val map = activity.findViewById<View>(R.id.rlMap)
        // The map section stays hidden until the detail loads. House 2 is opened because its price
        // and community are the ones the assertions below expect.
        waitUntil("the map section") { map.visibility == View.VISIBLE }
        assertEquals("136万", activity.findViewById<TextView>(R.id.houseSale).text.toString())
        // The map's first tab lists the schools around the house's community (锦绣花园).
        val around = activity.findViewById<RecyclerView>(R.id.rvLocale)
        waitUntil("the schools around") { around.adapter!!.itemCount == 2 }
        // The two rows may come in either order, so the names are compared as a set.
        assertEquals(setOf("市府路小学", "锦绣幼儿园"), (0..1).map { row(around, it).findViewById<TextView>(R.id.tvName).text.toString() }.toSet())
    }

    @Test
    fun moreOperationsSheetStartsThePhotoUploadOfTheHouse() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        // The operation button gets its listener only after loading, and a click before that would
        // do nothing.
        waitUntil("the more-operations sheet") { activity.findViewById<View>(R.id.tvOperation).hasOnClickListeners() }
        activity.findViewById<View>(R.id.tvOperation).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOperation)
        assertEquals("房源照片", row(sheet, 0).findViewById<TextView>(R.id.tvOperation).text.toString())
        // The shadow records the start instead of launching the upload screen, so the intent can
        // be read back below.
        row(sheet, 0).findViewById<View>(R.id.llMoreOperation).performClick()

        // The upload screen gets the photo types and the house's id, rooms and community.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(UploadHouseImagesActivity::class.java.name, started.component?.className)
        // The photo types arrive as one string joined by #.
        assertEquals("客厅#卧室#厨房#卫生间", started.getStringExtra("select"))
        // postMap is compared as a map of strings, with room and community_id taken from house 1's
        // record.
        assertEquals(mapOf("house_id" to "1", "room" to "3", "community_id" to "21"), started.getSerializableExtra("postMap"))
    }

    @Test
    fun expertsAreTheAgentsWhoKeepTheCommunitysHouses() {
        signIn()
        val activity = open("1")
        val experts = activity.findViewById<RecyclerView>(R.id.rvExpert)
        waitUntil("the community's experts") { experts.adapter!!.itemCount > 0 }
        // Without layout the RecyclerView has no children, and childCount below would be zero.
        layOut(activity)
        // 锦绣花园's houses for sale are kept by 王芳 (house 1) and 李强 (house 2); its house to let is not counted.
        val rows = (0 until experts.childCount).map { experts.getChildAt(it) }
        assertEquals(listOf("王芳" to "本小区房源1套", "李强" to "本小区房源1套"), rows.map {
            it.findViewById<TextView>(R.id.tvName).text.toString() to it.findViewById<TextView>(R.id.tvScore).text.toString()
        })
        // A row that is shown and has a positive width has been laid out on screen, not only
        // bound.
        assertTrue(rows.all { it.isShown && it.width > 0 })
    }

    @Test
    fun viewingMadeNowIsListedAmongTheHousesViewingsOfTheWeek() {
        signIn()
        // A viewing order that shows house 1 to client K0002, made now; the seeded one (June 2024) is older.
        backend.server().store().save("visits", JsonObject().apply {
            addProperty("username", "李强")
            addProperty("client_id", "2")
            addProperty("client_code", "K0002")
            addProperty("content", "客户看中南北通透")
            // The time is now, in seconds rather than milliseconds, so this visit falls within the
            // last seven days and the seeded one does not. That makes two viewings in all, one of
            // them recent, hence 近7天1/2.
            addProperty("create_time", (System.currentTimeMillis() / 1000).toString())
            // Links the visit to house 1, which is the house opened below.
            add("houseDataList", JsonParser.parseString("[{\"id\": \"1\"}]"))
        })
        val activity = open("1")
        val looks = activity.findViewById<RecyclerView>(R.id.rvLook)
        waitUntil("the house's viewings") { looks.adapter!!.itemCount > 0 }
        layOut(activity)
        assertEquals("近7天1/2", activity.findViewById<TextView>(R.id.tvLookCount).text.toString())
        val row = looks.getChildAt(0)
        assertEquals("客户: K0002" to "客户看中南北通透", row.findViewById<TextView>(R.id.tvLookCode).text.toString() to
            row.findViewById<TextView>(R.id.tvLookContent).text.toString())
        // The empty-state view has to be hidden once a row shows.
        assertTrue(row.isShown && !activity.findViewById<View>(R.id.tvLookEmpty).isShown)
    }

    @Test
    fun theOwnerIsAskedToRecommendTheHouseOverWeChat() {
        signIn()
        // Called with house 4 and the 业主自荐 operation; the returned detail is the activity whose
        // started intent is read below.
        val detail = tapOperation("4", "业主自荐")
        waitUntil("the owner's sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_share_mini) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_mini).performClick()
        val sent = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The mini-program path carries the sale type and house 4's code and id.
        assertEquals("pages/houseRecommendation/HouseRecommendation?agentId=101&utype=出售&houseCode=CS0004&houseId=4",
            sent.getStringExtra("path"))
    }

    @Test
    fun theHousesContactsAreOfferedToChatWith() {
        signIn()
        tapOperation("4", "在线聊天")
        // The dialog's list fills asynchronously, so the wait checks for exactly two contacts
        // before any row is read.
        waitUntil("the house's contacts") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvChat)?.adapter?.itemCount == 2 }
        val chats = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvChat)
        assertEquals(listOf("电话: 13600000003", "电话: 13600000004"),
            (0..1).map { row(chats, it).findViewById<TextView>(R.id.tvTitle).text.toString() })
    }

    /**
     * Delegates to houseDetail with the same house id.
     */
    private fun open(houseId: String) = houseDetail(houseId)

    /** The detail laid out and drawn as a phone's 1080x1920 screen shows it. */
    private fun layOut(activity: HouseDetailActivity) = activity.window.decorView.run {
        // Exact 1080x1920 specs force a full measure, layout then places every child, and draw
        // runs the drawing pass as a screen would.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    }
}
