/*
 * Drives the field-work screens end to end under Robolectric against the backend that BackendRule
 * runs, with each test signed in first by logIn. Started screens are rebuilt from the intents the
 * previous screen recorded, and results are handed back by hand with receiveResult, because
 * separately built activities are not linked to each other. The backend answers off the main
 * thread, so every check on loaded data sits inside waitUntil. Checks on stored records read the
 * backend's store directly, so they verify what the screens sent, not only what they show.
 */
package deals

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.brivolio.BrivolioListFragment
import backend.BackendRule
import clients.all
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.brivolio.ApplyBrivolioActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity
import com.dalmevio.mse.activity.qj.brivolio.RemarkActivity
import com.dalmevio.mse.activity.qj.brivolio.search.BrivolioListSearchActivity
import com.dalmevio.mse.activity.qj.brivolio.search.HouseNumberActivity
import com.dalmevio.mse.entity.vo.brivolio.DataList
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.waitUntil

/** The field-work list and its search, applying for field work (a house picked), and a field work's detail. */
@RunWith(RobolectricTestRunner::class)
class FieldWorkTest {
    @get:Rule
    val backend = BackendRule()

    @get:Rule
    val screens = OpenScreens()

    /**
     * Runs before every test, so each screen opens as a signed-in user.
     */
    @Before
    fun logIn() { signIn() }

    /** The rows the list's tab [status] shows (0 in progress, 1 finished, 2 overdue, 3 cancelled). */
    private fun rows(list: FragmentActivity, status: Int): RecyclerView {
        // Each tab of the list is a BrivolioListFragment that gets its status from the
        // "brivolio_status" argument; first throws if no tab with that status has been added yet.
        val tab = list.supportFragmentManager.fragments.filterIsInstance<BrivolioListFragment>()
            .first { it.requireArguments().getInt("brivolio_status") == status }
        // The RecyclerView gets a fixed 1080x1920 layout so that it creates row views; without it
        // findViewHolderForAdapterPosition returns null and the !! in typesShown throws.
        return tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
    }

    /** The rows' count, without the load-more footer. */
    private fun shown(rows: RecyclerView) = (rows.adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Reads each data row's tvCommunity text by adapter position; every row must fit within the
     * 1920-pixel height, or its holder is null.
     */
    private fun typesShown(rows: RecyclerView) = (0 until shown(rows)).map {
        rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvCommunity).text.toString()
    }

    @Test
    fun theFilterNarrowsTheListToTheTypePicked() {
        val list = screens.open(BrivolioListActivity::class.java)
        // The in-progress tab starts with 2 rows; waiting for them first means the later count of
        // 1 comes from the filter, not from a list still loading.
        waitUntil("the field work in progress") { shown(rows(list, 0)) == 2 }
        list.findViewById<View>(R.id.llScreen).performClick()
        // The filter's type list sits on the list screen itself, shown by the llScreen click, and
        // needs its own layout before its rows can be clicked.
        val types = list.findViewById<RecyclerView>(R.id.rvType).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
        waitUntil("the types") { (types.adapter?.itemCount ?: 0) > 0 }
        (0 until types.adapter!!.itemCount).map { types.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvContent)?.text == "社区驻守" }.performClick()
        list.findViewById<Button>(R.id.btQuery).performClick()
        // btQuery reloads the tab with the picked type, and the wait is for its 2 rows to drop to
        // 1.
        waitUntil("the narrowed list") { shown(rows(list, 0)) == 1 }
        assertEquals(listOf("业务拓展"), typesShown(rows(list, 0)))
    }

    @Test
    fun aHouseCodeSearchedOpensTheListOfItsFieldWork() {
        val list = screens.open(BrivolioListActivity::class.java)
        waitUntil("the field work in progress") { shown(rows(list, 0)) == 2 }
        list.findViewById<View>(R.id.tvSearch).performClick()
        // tvSearch starts the search screen for a result, so that screen is built from the intent
        // taken with nextStartedActivityForResult.
        val search = screens.open(BrivolioListSearchActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        search.findViewById<EditText>(R.id.etSearch).setText("3-502")
        // Typing "3-502" fills rvPeople with matches; the row whose tvLocation reads "房源" is
        // clicked, and it starts a new list screen with a plain start, hence nextStartedActivity
        // below.
        rowsOf(search.findViewById(R.id.rvPeople)).first { it.findViewById<TextView>(R.id.tvLocation).text == "房源" }.performClick()
        val found = screens.open(BrivolioListActivity::class.java, shadowOf(search).nextStartedActivity)
        waitUntil("the field work of the house") { shown(rows(found, 0)) == 1 }
        // The house's list holds only the field work whose document_id is "2", and on this list
        // tvApplyBrivolio reads "取消".
        assertEquals("2", ((rows(found, 0).adapter as BaseQuickAdapter<*, *>).data.single() as DataList).document_id)
        assertEquals("取消", found.findViewById<TextView>(R.id.tvApplyBrivolio).text.toString())
    }

    @Test
    fun anApplicationIsStoredAndShowsInTheList() {
        val list = screens.open(BrivolioListActivity::class.java)
        waitUntil("the field work in progress") { shown(rows(list, 0)) == 2 }
        list.findViewById<View>(R.id.tvApplyBrivolio).performClick()
        // Kept so the application's result can be delivered back to this list at the end.
        val started = shadowOf(list).nextStartedActivityForResult
        val apply = screens.open(ApplyBrivolioActivity::class.java, started.intent)
        // The type row opens its sheet once the types have arrived (before, it says there are none).
        waitUntil("the type sheet") {
            val shown = apply.supportFragmentManager.findFragmentById(R.id.flSheet) != null
            // The click happens inside the predicate, so the tap is repeated on every poll until
            // the sheet fragment sits in flSheet.
            if (!shown) apply.findViewById<View>(R.id.tvType).performClick()
            shown
        }
        val sheet = apply.supportFragmentManager.findFragmentById(R.id.flSheet)!!.requireView()
        // rv1 and rv2 each get one pick, and the confirmed pair is written into tvType joined by a
        // dash, here "业务拓展-社区驻守".
        rowsOf(sheet.findViewById(R.id.rv1)).first { it.findViewById<TextView>(R.id.tv_content)?.text == "业务拓展" }.performClick()
        rowsOf(sheet.findViewById(R.id.rv2)).first { it.findViewById<TextView>(R.id.tv_content)?.text == "社区驻守" }.performClick()
        sheet.findViewById<View>(R.id.tvConfirm).performClick()
        // The sheet removes itself on confirm; once flSheet is empty, tvType has been updated.
        waitUntil("the type picked") { apply.supportFragmentManager.findFragmentById(R.id.flSheet) == null }
        assertEquals("业务拓展-社区驻守", apply.findViewById<TextView>(R.id.tvType).text.toString())
        // Selecting the first time tab opens a wheel dialog, which ShadowDialog.getLatestDialog
        // returns.
        apply.findViewById<TabLayout>(R.id.tlTime).getTabAt(0)!!.select()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = picker.all(NumberPicker::class.java)
        // Only the second and fourth wheels are set; with these values the backend stores
        // time_spent "120", as checked below.
        wheels[1].value = 9
        wheels[3].value = 2
        picker.all(TextView::class.java).first { it.text == "确定" }.performClick()
        apply.findViewById<EditText>(R.id.etMemo).setText("西湖小区驻守")
        // A house found by its estate among the houses for sale and to let alike.
        apply.findViewById<View>(R.id.tvHouse).performClick()
        val pick = shadowOf(apply).nextStartedActivityForResult
        val houses = screens.open(HouseNumberActivity::class.java, pick.intent)
        houses.findViewById<EditText>(R.id.etSearch).setText("锦绣花园")
        val found = houses.findViewById<RecyclerView>(R.id.rvPeople)
        // Searching "锦绣花园" yields 3 houses; the trailing space in "CS0001 " keeps out any code
        // that merely begins with CS0001.
        waitUntil("the houses found") { shown(found) == 3 }
        rowsOf(found).first { it.findViewById<TextView>(R.id.tvNumber).text.startsWith("CS0001 ") }.performClick()
        houses.findViewById<View>(R.id.tvEnter).performClick()
        // tvEnter sets the picker's result, which is passed back with the original request intent
        // so that the request codes match; tvHouse then shows the code.
        shadowOf(apply).receiveResult(pick.intent, shadowOf(houses).resultCode, shadowOf(houses).resultIntent)
        assertEquals("CS0001", apply.findViewById<TextView>(R.id.tvHouse).text.toString())
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        // The screen finishes only once the submit has gone through.
        waitUntil("the application") { apply.isFinishing }

        // The stored record is found by its memo; sort_id "21" matches the id that the refusal
        // test passes with "社区驻守" to onBrivolioSelected.
        val stored = backend.server().store().table("attendances").first { it.get("memo").asString == "西湖小区驻守" }
        assertEquals("21", stored.get("sort_id").asString)
        assertEquals("120", stored.get("time_spent").asString)
        assertEquals("1", stored.getAsJsonArray("house_resource")[0].asJsonObject.get("fk_id").asString)
        // Returning RESULT_OK with the apply screen's result makes the list reload, so the
        // in-progress tab grows from 2 to 3 rows.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(apply).resultIntent)
        waitUntil("the list with the application") { shown(rows(list, 0)) == 3 }
        // The new application comes first, and its document_id is the id the backend gave the
        // stored record.
        val first = (rows(list, 0).adapter as BaseQuickAdapter<*, *>).data.first() as DataList
        assertEquals(stored.get("id").asString, first.document_id)
        assertEquals("未开始", rowsOf(rows(list, 0))[0].findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun anApplicationWithoutTypeOrTimeIsRefusedInTheScreensOrder() {
        // Opened with no extras and nothing picked, so the first check to fail is the one on the
        // type.
        val apply = screens.open(ApplyBrivolioActivity::class.java)
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请选择外勤类型", ShadowToast.getTextOfLatestToast())
        // Sets the type directly, as the sheet would, with the ids "2" and "21", so the next
        // refusal is about the time.
        apply.onBrivolioSelected("业务拓展", "2", "社区驻守", "21")
        Thread.sleep(600)
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请选择外勤时间和耗费时长", ShadowToast.getTextOfLatestToast())
        // Neither refused submit reached the backend: the table still holds only its 2 starting
        // records.
        assertEquals(2, backend.server().store().table("attendances").size)
    }

    private fun detail(id: Int): BrivolioDetailsActivity {
        // The detail is keyed by the integer extra "brivolioId"; on this screen tvType shows the
        // state, and the wait ends once it has text.
        val detail = screens.open(BrivolioDetailsActivity::class.java, Intent().putExtra("brivolioId", id))
        waitUntil("the field work's detail") { detail.findViewById<TextView>(R.id.tvType).text.isNotEmpty() }
        return detail
    }

    /**
     * Reads attendance_status straight from the backend's store, so state changes are checked as
     * sent rather than as shown.
     */
    private fun state(id: String) = backend.server().store().find("attendances", id).get("attendance_status").asString

    /**
     * Clicks the TextView with the given text in the latest dialog; first throws if there is no
     * such button.
     */
    private fun confirm(text: String) =
        ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).first { it.text == text }.performClick()

    @Test
    fun aFieldWorkStartedFromItsDetailEndsWithItsSummary() {
        val detail = detail(2)
        assertEquals("未开始", detail.findViewById<TextView>(R.id.tvType).text.toString())
        // tvTitleMenu asks for confirmation before starting, and "确认开始" confirms it.
        detail.findViewById<View>(R.id.tvTitleMenu).performClick()
        confirm("确认开始")
        waitUntil("the start") { detail.findViewById<TextView>(R.id.tvType).text == "进行中" }
        assertEquals("3", state("2"))

        detail.findViewById<View>(R.id.tvEnd).performClick()
        confirm("确认结束")
        // Confirming the end starts RemarkActivity for a result, which collects the summary.
        val started = shadowOf(detail).nextStartedActivityForResult
        val remark = screens.open(RemarkActivity::class.java, started.intent)
        // The hint carrying the minimum length arrives after loading, so waiting for it makes sure
        // the length check uses the ten-character minimum.
        waitUntil("the viewing summary's fewest characters") { remark.findViewById<EditText>(R.id.editText).hint == "请输入至少10个字的总结" }
        remark.findViewById<EditText>(R.id.editText).setText("客户满意")
        remark.findViewById<View>(R.id.tvCommit).performClick()
        // "客户满意" has 4 characters, under the minimum of 10, so it is refused.
        assertEquals("字数不够哦", ShadowToast.getTextOfLatestToast())
        // This text has 11 characters (the full-width comma counts as one), which is enough to
        // pass.
        remark.findViewById<EditText>(R.id.editText).setText("客户满意，约定周末复看")
        remark.findViewById<View>(R.id.tvCommit).performClick()
        waitUntil("the end") { remark.isFinishing }
        // A null result intent with RESULT_OK is enough for the detail to reload and show "已完成".
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitUntil("the finished field work") { detail.findViewById<TextView>(R.id.tvType).text == "已完成" }
        assertEquals("1", state("2"))
        assertEquals("客户满意，约定周末复看", backend.server().store().find("attendances", "2").get("summary").asString)
    }

    @Test
    fun aCancellationNeedsAReasonOfThreeCharacters() {
        val detail = detail(2)
        // Cancelling also goes through RemarkActivity, but with a minimum of 3 characters.
        detail.findViewById<View>(R.id.btnCancel).performClick()
        val started = shadowOf(detail).nextStartedActivityForResult
        val remark = screens.open(RemarkActivity::class.java, started.intent)
        // "有事" has 2 characters, so it is refused and the state stays "2".
        remark.findViewById<EditText>(R.id.editText).setText("有事")
        remark.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("字数不够哦", ShadowToast.getTextOfLatestToast())
        assertEquals("2", state("2"))
        // "客户临时有事" has 6 characters and passes; the remark screen finishes, and the stored state
        // becomes "5".
        remark.findViewById<EditText>(R.id.editText).setText("客户临时有事")
        remark.findViewById<View>(R.id.tvCommit).performClick()
        waitUntil("the cancellation") { remark.isFinishing }
        assertEquals("5", state("2"))
    }
}

/** The rows a list shows, laid out. */
internal fun rowsOf(list: RecyclerView): List<View> {
    // Lays the list out at 1080x1920 so its children exist. Only rows that fit in that height are
    // returned, in screen order, and any footer view that is laid out is returned with them.
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

