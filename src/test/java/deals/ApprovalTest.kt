/*
 * Robolectric tests cover the approval list: passing and rejecting from its rows, a house-code
 * search that narrows it, a field-work application's chips that open its house and client, and a
 * payment's voucher preview. The screens rule opens each activity, and waitUntil from AppHost
 * holds each test until the screen shows what it expects. The rows helper measures the list and
 * lays it out tall on every call so that each approval has a row view. titles reads the adapter's
 * data, while row finds the laid-out child with a given title. Where a screen is started for a
 * result, the test opens it itself and hands its result back to the list through the list's
 * shadow.
 */
package deals

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.approve.ui.ApproveListAdapter
import backend.BackendRule
import clients.all
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.qj.approve.ApproveListActivity
import com.dalmevio.mse.activity.qj.approve.ApproveSearchActivity
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.waitUntil

/** Approvals, from the workbench's "approve" action (ApproveListActivity, no extras). */
@RunWith(RobolectricTestRunner::class)
class ApprovalTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Opens the activities the tests drive.
     */
    @get:Rule
    val screens = OpenScreens()

    @Before
    fun logIn() { signIn() }

    /** The approval list, on its pending tab ("待我审批") as it opens. */
    private fun pending(): ApproveListActivity {
        // The pending tab is ready once both waiting approvals are listed in this order.
        val list = screens.open(ApproveListActivity::class.java)
        waitUntil("the approvals waiting for me") { titles(list) == listOf("佣金付款单", "房源发布") }
        return list
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs; the 4000-pixel-tall layout then binds every approval
     * as a child view. It runs again on each call so the rows follow the latest data.
     */
    private fun rows(list: Activity) = list.findViewById<RecyclerView>(R.id.rvList).also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }

    /**
     * Titles come from the adapter's data, so they change as soon as the data does, without a new
     * layout.
     */
    private fun titles(list: Activity) = ((rows(list).adapter as ApproveListAdapter).data).map { it.reviewTypeName }

    /** The row of the approval titled [title]. */
    private fun row(list: Activity, title: String): View {
        val rows = rows(list)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvItemTitle)?.text == title }
    }

    /**
     * Looks through the latest dialog's whole window for a TextView with exactly this text.
     */
    private fun tapInDialog(text: String) =
        ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).first { it.text == text }.performClick()

    @Test
    fun anApprovalPassedFromTheListLeavesThePendingTab() {
        val list = pending()
        // Passing 房源发布 asks for a confirmation, which appears as a dialog holding 确认通过.
        row(list, "房源发布").findViewById<View>(R.id.btPass).performClick()
        waitUntil("the confirmation") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.all(TextView::class.java)?.any { it.text == "确认通过" } == true
        }
        tapInDialog("确认通过")
        // Once passed, the approval leaves the pending tab and only 佣金付款单 stays.
        waitUntil("the list without it") { titles(list) == listOf("佣金付款单") }
        val passed = backend.server().store().table("approvals").first { it.get("actTaskId").asString == "task1" }
        // The approval stored under task1 now has processState 2.
        assertEquals(2, passed.get("processState").asInt)
        assertEquals("该审批已通过", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPassOrARejectWithoutTheReasonIsRefused() {
        val list = pending()
        // Passing 佣金付款单 opens a sheet for the pass reason instead of a plain confirmation.
        row(list, "佣金付款单").findViewById<View>(R.id.btPass).performClick()
        waitUntil("the pass reason sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btSheetEnter) != null }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btSheetEnter).performClick()
        assertEquals("请填写通过原因", ShadowToast.getTextOfLatestToast())
        // The sheet is closed before the reject is tried.
        ShadowDialog.getLatestDialog().dismiss()

        row(list, "佣金付款单").findViewById<View>(R.id.btReject).performClick()
        waitUntil("the reject dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etContent) != null }
        // A single space is refused in the same way as an empty reason.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).setText(" ")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请填写驳回原因", ShadowToast.getTextOfLatestToast())
        // Neither refusal changed the store: the first two approvals are still at processState 1.
        assertEquals(listOf(1, 1), backend.server().store().table("approvals").take(2).map { it.get("processState").asInt })
    }

    @Test
    fun aHouseCodeSearchedNarrowsTheList() {
        val list = pending()
        list.findViewById<View>(R.id.tvSearch).performClick()
        // The search is started for a result, so its result has to be handed back below.
        val started = shadowOf(list).nextStartedActivityForResult
        val search = screens.open(ApproveSearchActivity::class.java, started.intent)
        // The search is ready once its three type tabs exist.
        waitUntil("the search types") { search.findViewById<TabLayout>(R.id.tlUnit).tabCount == 3 }
        search.findViewById<EditText>(R.id.etSearch).apply {
            setText("3-502")
            // IME_ACTION_SEARCH makes the editor run the search as the keyboard's search key
            // would.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val found = search.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the houses found") { (found.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        // Laying out the results makes the single found house a child view that can be tapped.
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        found.getChildAt(0).performClick()
        // Robolectric does not deliver the result by itself, so the search's result Intent is
        // passed back to the list by hand.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        waitUntil("the list narrowed") { titles(list) == listOf("房源发布") }
        // The list's search field then shows the code that was searched.
        assertEquals("3-502", list.findViewById<TextView>(R.id.tvSearch).text.toString())
    }

    /** The visible texts of the screen, laid out and drawn as a phone's 1080x1920 screen shows it. */
    private fun shownTexts(screen: Activity) = screen.window.decorView.run {
        // Measures exactly 1080x1920, lays out to that size, and draws into an offscreen bitmap,
        // then keeps only the TextViews that are shown.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        all(TextView::class.java).filter { it.isShown }.map { it.text.toString() }
    }

    /** A chip takes its tap once its row is laid out (FlowLayout's own measure claims it): the list lays itself out as a phone's 1080x1920. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aFieldWorkApprovalsChipsOpenTheHouseAndTheClientOfTheFieldWork() {
        // Field work 2 gets a house and a client whose codes then show as chips.
        backend.server().store().find("attendances", "2")!!.apply {
            addProperty("house_id", "5"); addProperty("house_code", "8-301"); addProperty("client_id", "2"); addProperty("client_code", "KY0002")
        }
        val list = screens.open(ApproveListActivity::class.java)
        // Tab index 2 is 我的申请, where the agent's own field work is listed.
        list.findViewById<TabLayout>(R.id.tlUnit).getTabAt(2)!!.select() // 我的申请
        // A chip counts only when shown and given a width, meaning its row has been laid out.
        val chip = { code: String -> list.window.decorView.all(TextView::class.java).firstOrNull { it.text == code && it.isShown && it.width > 0 } }
        waitUntil("my field work's chips") { chip("8-301") != null && chip("KY0002") != null }
        // Drawing the window once more runs a draw pass over the laid-out chips before they are
        // tapped.
        list.window.decorView.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))

        (chip("8-301")!!.parent as View).performClick()
        // The tap lands on the chip's parent; it opens the house detail, built here from the
        // recorded Intent.
        val house = screens.open(DetailActivity::class.java, shadowOf(list).nextStartedActivity)
        // The house is found among the detail's shown texts by its full title.
        waitUntil("the house") { "东湖小区 1 室 1 厅 拎包入住" in shownTexts(house) }
        (chip("KY0002")!!.parent as View).performClick()
        val client = screens.open(DetailActivity::class.java, shadowOf(list).nextStartedActivity)
        // The client chip opens the same detail activity with the client, 黄先生.
        waitUntil("the client") { "黄先生" in shownTexts(client) }
    }

    @Test
    fun aPaymentsVoucherOpensInThePreview() {
        val list = pending()
        // The voucher opens inside the list itself, in a fragment placed in flPicture.
        row(list, "佣金付款单").findViewById<View>(R.id.tvPicture).performClick()
        waitUntil("the voucher's preview") {
            // "1/1" on the preview's tag means the voucher's one picture is showing.
            list.supportFragmentManager.findFragmentById(R.id.flPicture)?.view?.findViewById<TextView>(R.id.photoTag)?.text == "1/1"
        }
        // An approval without a voucher hides its picture button.
        assertEquals(View.GONE, row(list, "房源发布").findViewById<View>(R.id.tvPicture).visibility)
    }
}
