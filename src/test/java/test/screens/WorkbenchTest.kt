/*
 * Runs the workbench, DeskTopActivity, against the backend rule's server. workbench() signs in,
 * builds the activity and polls until its grid has an adapter, and each test then reads the menu,
 * badges, search bar, floating icon or bell. Records that the badges and notices need are saved in
 * the store before workbench() runs. badge goes through Screens.onDesk, which lays out and draws
 * the whole window, so a badge counts only when it is shown and has a width; all gathers every
 * TextView below a view, depth first.
 */
package test.screens

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.FuzzyQueryActivity
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.adapter.DeskTopAdapter
import com.dalmevio.mse.entity.ActionEntity
import backend.BackendRule
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** The workbench, and a menu item's server action that opens its screen. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    @get:Rule
    val backend = BackendRule()

    private fun workbench(): DeskTopActivity {
        signIn()
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup().get()
        // A non-null grid adapter means the menu reply has arrived and been set.
        Screens.idleUntil("the menu") { desk.gvDesktop.adapter != null }
        return desk
    }

    @Test
    fun theAccountsMenuComesFromTheBackendAndAnItemOpensItsListThroughActionHandler() {
        val desk = workbench()
        val adapter = desk.gvDesktop.adapter as DeskTopAdapter
        val names = (0 until adapter.count).map { adapter.getItem(it).name }
        // The names are read in adapter order, so both the entries and their order must match,
        // 编辑常用应用 last.
        assertEquals(listOf("出售房源", "出租房源", "求购客源", "我的任务", "新建任务", "消息", "编辑常用应用"), names)

        // getView makes a fresh row for that position; its click must start MyListActivity.
        adapter.getView(names.indexOf("我的任务"), null, desk.gvDesktop).performClick()
        val started = shadowOf(desk).nextStartedActivity
        assertEquals(MyListActivity::class.java.name, started.component!!.className)
        // The uri starts with the server's address, the path /task/list and a token query
        // parameter.
        assertTrue(started.getStringExtra("uri")!!.startsWith(backend.server().address() + "/task/list?token="))
    }

    /** The badge on the menu item [name] of the workbench laid out as a phone shows it, or null when none shows. */
    private fun badge(desk: DeskTopActivity, name: String): String? {
        val item = Screens.onDesk(desk, name) as ViewGroup
        // The badge is the second child of the item's first child. A missing child gives null
        // through the nullable cast, but a child that is not a TextView throws.
        val shown = (item.getChildAt(0) as ViewGroup).getChildAt(1) as TextView?
        return shown?.takeIf { it.isShown && it.width > 0 }?.text?.toString()
    }

    @Test
    fun theApprovalAndViewingBadgesCountWhatWaitsForTheAccount() {
        val store = backend.server().store()
        // Account 101's desk array gets "10" and "11", so that 审批 and 带看 are on the workbench for
        // badge to find.
        store.find("accounts", "101").getAsJsonArray("desk").apply { add("10"); add("11") }
        // One more approval waiting for 王芳 (101), and one of her viewings under way.
        store.save("approvals", store.table("approvals")[2].deepCopy().apply {
            // The copy of the third approval drops its id and gets its own actTaskId and
            // approverId 101 before it is saved.
            remove("id"); addProperty("actTaskId", "task4"); addProperty("approverId", "101") })
        store.save("visits", store.table("visits").first { it.has("ord_num") }.deepCopy().apply {
            remove("id"); addProperty("ord_num", "KF20240601005"); addProperty("ord_status", "2") })
        val desk = workbench()
        // The expected counts, 3 and 2, hold only after the two saves above.
        Screens.idleUntil("the badges") { badge(desk, "审批") == "3" && badge(desk, "带看") == "2" }
        // An entry without a badge view, or with one hidden or zero-wide, gives null.
        assertEquals(null, badge(desk, "出售房源"))
    }

    @Test
    fun theSearchBarSearchesTheChosenTypeByItsFields() {
        val desk = workbench()
        // The search type starts as 任务; clicking the bar then passes that type's fields 标题 and 内容,
        // its action uri /task/list and the parameter name keyword.
        assertEquals("任务", desk.tvSelected.text.toString())
        desk.rlSearch.performClick()
        val started: Intent = shadowOf(desk).nextStartedActivity
        assertEquals(FuzzyQueryActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("标题", "内容"), started.getSerializableExtra("fuzzyQueryData"))
        assertEquals("/task/list", (started.getSerializableExtra("action") as ActionEntity).uri)
        assertEquals("keyword", started.getStringExtra("param_name"))
    }

    @Test
    fun theFloatingIconStaysWhereItWasDraggedWhenLaidOutAgain() {
        val desk = workbench()
        // The icon is made visible by hand before it is laid out.
        val icon = desk.floatView.apply { visibility = View.VISIBLE }
        val phone = {
            icon.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            icon.layout(0, 0, 1080, 1920)
            icon.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        // Each event is made with down and event times of 0; touch returns onTouchEvent's result.
        val touch = { action: Int, x: Float, y: Float -> icon.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        phone()
        // Dragged from the bottom-right corner to the left side; let go there, it snaps to the left edge.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 1070f, 1910f))
        touch(MotionEvent.ACTION_MOVE, 200f, 800f)
        // The drag ends at 200, 800, left of the screen's middle.
        touch(MotionEvent.ACTION_UP, 200f, 800f)
        // Hidden and shown again, it is laid out again.
        icon.visibility = View.GONE
        icon.visibility = View.VISIBLE
        // After gone and visible again the icon is laid out afresh; a down at the left edge, 10,
        // 800, must be taken, as it is where the drag left the icon.
        phone()
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10f, 800f))
    }

    /** The bell opens the vendor's notices page, which the app's form client asks of this machine's stand-in. */
    @Test
    fun theBellOpensTheNoticesPageWithTheAccountsMessages() {
        // The message belongs to account 101 and is unread, its read flag "0".
        backend.server().store().save("messages", JsonParser.parseString("""{"userId": 101, "title": "带看提醒",
            "content": "明天 10 点带刘女士看东湖小区", "time": "2024-07-02 08:30", "read": "0"}""").asJsonObject)
        val desk = workbench()
        // The bell is polled for because it becomes visible only after the workbench's load.
        Screens.idleUntil("the bell") { desk.bell.visibility == View.VISIBLE }
        desk.bell.performClick()
        val page = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(desk).nextStartedActivity).setup()
        val texts = {
            page.get().window.decorView.run {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
                draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
                // Only shown TextViews count, after a full layout and draw of the page.
                all(this).filter { it.isShown }.map { it.text.toString() }
            }
        }
        Screens.idleUntil("the notices") { "明天 10 点带刘女士看东湖小区" in texts() }
        assertTrue(texts().containsAll(listOf("通知", "带看提醒", "任务提醒")))
        // Opening the notices marks the saved message, the table's last row, as read "1".
        assertEquals("1", backend.server().store().table("messages").last().get("read").asString)
        // The page is taken down at the test's end.
        page.pause().stop().destroy()
    }

    /**
     * Every TextView below v is returned, hidden ones included; callers filter for isShown.
     */
    private fun all(v: View): List<TextView> =
        listOfNotNull(v as? TextView) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
