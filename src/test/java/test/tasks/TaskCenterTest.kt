/*
 * Drives TaskCenterActivity's tabs against the BackendRule's server: claiming a task, the penalty
 * cell of a redeemed task, and the review sheet sent with a written summary or with a picked call.
 * openTaskCenter signs in and builds the activity. tab finds a TaskCenterFragment by its
 * task_tab_name argument, rows reads its adapter's data, and clickButton lays out the list so a
 * row's tvButton can be tapped. waitFor pumps the main looper and sleeps until a condition holds,
 * and follows every step that loads from the backend.
 */
package test.tasks

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.task.adapter.CallRecordAdapter
import app.taskcenter.ui.TaskCenterFragment
import backend.BackendRule
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.entity.MessageItem
import com.google.gson.JsonParser
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.entity.vo.task.TaskDetailVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import java.text.SimpleDateFormat

/** The task center as the message tap and the Flutter bridge open it, signed in to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    @get:Rule
    val backend = BackendRule()

    private fun openTaskCenter(): TaskCenterActivity {
        signIn()
        return Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
    }

    /**
     * Fails with IllegalStateException after 10 s instead of returning, so an unmet condition
     * stops the test at that step.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Only fragments already added to the manager are searched; first throws
     * NoSuchElementException when no tab has that name.
     */
    private fun tab(activity: TaskCenterActivity, name: String) = activity.supportFragmentManager.fragments
        .filterIsInstance<TaskCenterFragment>().first { it.arguments?.getString("task_tab_name") == name }

    @Suppress("UNCHECKED_CAST")
    private fun rows(tab: TaskCenterFragment) =
        (tab.requireView().findViewById<RecyclerView>(R.id.rvTask).adapter as BaseQuickAdapter<TaskDetailVO, *>).data

    private fun clickButton(tab: TaskCenterFragment, taskId: Int) {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rvTask)
        // A RecyclerView creates no view holders until laid out. A row outside the 1080 by 1920
        // frame gets no holder, and the !! below then throws, as it does when indexOfFirst finds
        // no task and gives -1.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(rows(tab).indexOfFirst { it.taskId == taskId })!!.itemView
        row.findViewById<TextView>(R.id.tvButton).performClick()
    }

    @Test
    fun claimingATaskMovesItToMyTasks() {
        val activity = openTaskCenter()
        val canTakeOn = tab(activity, "可接受")
        val doing = tab(activity, "进行中")
        waitFor { rows(canTakeOn).isNotEmpty() && rows(doing).isNotEmpty() }
        assertEquals("1", activity.findViewById<TextView>(R.id.tvCanBeCompletedNum).text.toString())
        // Tab 1 is selected first, so finding tab 0 selected at the end shows that the claim
        // changed the selection.
        activity.findViewById<TabLayout>(R.id.tlTask).getTabAt(1)!!.select()

        clickButton(canTakeOn, 1)
        // The claim counts as done only once task 1 has both joined the in-progress list and left
        // the claimable one.
        waitFor { rows(doing).any { it.taskId == 1 } && rows(canTakeOn).none { it.taskId == 1 } }
        assertFalse(rows(canTakeOn).any { it.taskId == 1 })
        assertEquals(0, activity.findViewById<TabLayout>(R.id.tlTask).selectedTabPosition)
    }

    @Test
    fun aRedeemedTaskWithoutAPenaltyShowsADashForIt() {
        val redeemed = tab(openTaskCenter(), "已领取")
        waitFor { rows(redeemed).any { it.taskId == 4 } }
        val list = redeemed.requireView().findViewById<RecyclerView>(R.id.rvTask)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val grid = list.findViewHolderForAdapterPosition(rows(redeemed).indexOfFirst { it.taskId == 4 })!!
            .itemView.findViewById<ViewGroup>(R.id.glTaskInfo)
        // Assumes every child of the grid is a TextView; the assertion message lists the cells, so
        // a failure shows what was drawn.
        val cells = (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }
        assertTrue(cells.toString(), "处罚方式：-" in cells)
    }

    /** The review sheet of task 6, opened from its row in the review tab. */
    private fun openReview(review: TaskCenterFragment): Dialog {
        // The tap needs the list loaded. The dialog returned is simply the newest one, which is
        // the sheet only if the tap opened it.
        waitFor { rows(review).isNotEmpty() }
        clickButton(review, 6)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aReviewIsRefusedWithoutItsProofAndSentWithIt() {
        val review = tab(openTaskCenter(), "复盘待审")
        val sheet = openReview(review)
        val method = sheet.findViewById<HouseInputView>(R.id.htvReviewMethod)

        method.setContent("录音总结")
        // Each toast is read right after its click, so the sheet's checks for the chosen method
        // are expected to run at once, before anything is sent.
        sheet.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请上传录音", ShadowToast.getTextOfLatestToast())
        method.setContent("总结描述")
        sheet.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请输入总结描述", ShadowToast.getTextOfLatestToast())

        sheet.findViewById<AppCompatEditText>(R.id.etContent).setText("回访了五组客户，两组有意向")
        sheet.findViewById<TextView>(R.id.tv_confirm).performClick()
        waitFor { !sheet.isShowing }
        val stored = backend.server().store().table("reviews").last()
        assertEquals("回访了五组客户，两组有意向", stored.get("reviewMaterials").asString)
        // The row stays in this tab after sending; its status turns to awaiting review once the
        // list reloads.
        waitFor { rows(review).firstOrNull { it.taskId == 6 }?.reviewStatus == "待审核" }
        assertTrue(rows(review).isNotEmpty())

        // Reopened, the sheet lists the review sent with the time it was sent.
        val records = openReview(review).findViewById<RecyclerView>(R.id.rvUploadRecord)
        waitFor { records.adapter!!.itemCount == 1 }
        records.measure(0, 0)
        records.layout(0, 0, 1080, 1920)
        val shown = records.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvUploadTime)
        // The shown time is to the minute in the default zone, so it can trail the real send by up
        // to 59 s. The window of 0 to 180,000 ms allows for that and for slow steps: shown 10:15
        // with now at 10:15:40 gives 40,000.
        val sent = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown.text.toString())!!.time
        assertTrue(shown.isShown && System.currentTimeMillis() - sent in 0..180_000)
    }

    @Test
    fun aReviewByCallSendsTheCallPickedFromTheAccountBook() {
        // The account's call with the task's inspector, 王店长, with its recording.
        backend.server().store().save("calls", JsonParser.parseString("""{"owner": "101", "name": "王店长",
            "calledTel": "13800000009", "duration": 185, "startTime": ${System.currentTimeMillis()},
            "voiceUrl": "/oss/voice/review-6.mp3"}""").asJsonObject)
        val center = openTaskCenter()
        val sheet = openReview(tab(center, "复盘待审"))
        sheet.findViewById<HouseInputView>(R.id.htvReviewMethod).performClick()
        val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        methods.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 通话记录
        waitFor { sheet.findViewById<TextView>(R.id.tvTimeType).text.toString() == "本周通话" }

        // 通话 opens the account book on the calls with the inspector; a tap picks one and closes it.
        sheet.findViewById<TextView>(R.id.tvCall).performClick()
        // nextStartedActivity removes the intent the sheet started, and MyListActivity is built
        // from it.
        val book = Robolectric.buildActivity(MyListActivity::class.java, shadowOf(center).nextStartedActivity).setup()
        // A lambda, so each read finds the adapter the list holds at that moment, unwrapped from
        // the header wrapper; it gives null until one is set.
        val rows = { (book.get().listView.adapter as? HeaderViewListAdapter)?.wrappedAdapter }
        waitFor { (rows()?.count ?: 0) > 0 }
        assertEquals(1, rows()!!.count)
        book.get().window.decorView.run {
            // Exact measuring, layout and a draw make the ListView create its child rows; the
            // first data row sits after the header views.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        val row = book.get().listView.getChildAt(book.get().listView.headerViewsCount)
        assertTrue(row.isShown && (rows()!!.getItem(0) as MessageItem).itemmap["name"] == "王店长")
        row.findViewById<View>(R.id.mainContent).performClick()
        waitFor { book.get().isFinishing }
        // Robolectric's controller does not move a finished activity through its lifecycle, so
        // pause, stop and destroy are run here.
        book.pause().stop().destroy()

        // Refreshed, the review's call records hold the call picked, which is sent.
        sheet.findViewById<TextView>(R.id.tvRefresh).performClick()
        val calls = sheet.findViewById<RecyclerView>(R.id.rvCallRecord)
        // Three records show once refreshed, and the picked call comes first. Its 185 s shows as
        // 00:03:05, that is 3 × 60 + 5.
        waitFor { (calls.adapter as CallRecordAdapter).data.size == 3 }
        assertEquals("00:03:05", (calls.adapter as CallRecordAdapter).data[0].duration)
        calls.measure(0, 0)
        calls.layout(0, 0, 1080, 1920)
        calls.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sheet.findViewById<TextView>(R.id.tv_confirm).performClick()
        waitFor { !sheet.isShowing }
        val stored = backend.server().store().table("reviews").last()
        // A call review stores the recording path of the selected call as its material.
        assertEquals("/oss/voice/review-6.mp3", stored.get("reviewMaterials").asString)
        assertEquals("通话记录", stored.get("reviewWay").asString)
    }
}
