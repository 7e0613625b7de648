/*
 * Opens the client filter screen directly with a houseType extra and finds the shown tab's
 * fragment through the pager's adapter. It reads the names the tab's client rows show once the
 * first page has loaded. The tests check which clients each demand tab lists, then narrow that
 * list in three ways: through the search screen's result, through the 更多 panel's department or
 * colleague picker from ClientsKit, and through the password dialog that guards the 资料盘 quick
 * search. Search and picker screens are built by hand from the intent the list started for a
 * result, and their result intents are fed back with receiveResult.
 */
package clients

import android.app.Activity
import android.content.Intent
import android.view.View
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chart.widget.TabFragmentAdapter
import app.client.filter.ClientListAdapter
import app.house.filter.item.DeptSearchView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.client.filter.ClientFilterSearchActivity
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** The client list's buy and rent tabs. */
@RunWith(RobolectricTestRunner::class)
class ClientListTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /**
     * setup runs the activity through create, start and resume, so the pager and its tab fragments
     * exist by the time the test reads them.
     */
    private fun open(houseType: Int) = Robolectric.buildActivity(
        HouseClientFilterActivity::class.java, Intent().putExtra("houseType", houseType)
    ).setup().get()

    /**
     * Asks the pager's adapter for the fragment at the current index, which is the tab on screen.
     */
    private fun shownTab(activity: HouseClientFilterActivity) =
        activity.findViewById<ViewPager>(R.id.viewpager).let { (it.adapter as TabFragmentAdapter).getItem(it.currentItem) }

    /** The names (with the title) the shown tab's rows show, once its first page has arrived. */
    private fun names(activity: HouseClientFilterActivity): List<String?> {
        val tab = shownTab(activity)
        lateinit var list: RecyclerView
        await("the client list") {
            // The tab's view or its list may not exist yet; returning false keeps the wait polling
            // instead of failing.
            list = tab.view?.all(RecyclerView::class.java)?.firstOrNull { it.adapter is ClientListAdapter } ?: return@await false
            (list.adapter as ClientListAdapter).data.isNotEmpty()
        }
        // Exact 1080 by 1920 specs give the list a size to bind rows into; without a layout,
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until (list.adapter as ClientListAdapter).data.size)
            .map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString() }
    }

    @Test
    fun eachDemandTabShowsTheValidClientsOfThatDemand() {
        // Each houseType opens a separate activity, so each tab is checked against its own list
        // with no state carried over.
        assertEquals(listOf("黄先生", "刘女士"), names(open(0)))
        assertEquals(listOf("赵女士"), names(open(1)))
    }

    /** The list's search (type 小区 first) narrows the tab to the clients who want that community. */
    @Test
    fun searchByCommunityShowsTheClientsWhoWantIt() {
        val list = open(0)
        // Waiting for the first page before searching means the narrowed list checked at the end
        // is a change to that page and not the initial load.
        names(list)
        list.findViewById<ImageButton>(R.id.ivSearch).performClick()
        // The search is started for a result, and the same intent is used both to build the search
        // screen and to route its result back.
        val started = shadowOf(list).nextStartedActivityForResult
        val search = Robolectric.buildActivity(ClientFilterSearchActivity::class.java, started.intent).setup().get()
        val box = search.findViewById<EditText>(R.id.etSearch)
        val results = search.findViewById<RecyclerView>(R.id.rvSearchList)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("an empty box searches nothing", 0, results.adapter!!.itemCount)
        box.setText("东海")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        var row: View? = null
        await("the search's entry") { row = results.findViewHolderForAdapterPosition(0)?.itemView; row != null }
        row!!.performClick()
        // The search screen sets RESULT_OK when an entry is tapped; receiveResult then hands its
        // result intent to the list's onActivityResult, which applies the search.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // names is called again on each poll, so the wait lasts until the refreshed page replaces
        // the unfiltered one.
        await("the clients who want 东海小区") { names(list) == listOf("黄先生") }
    }

    /**
     * The filter's 部门/用户 finds departments and colleagues by part of their names; the one picked
     * shows in the filter and narrows the list to the clients whose agent it is or is of.
     */
    @Test
    fun theFiltersDepartmentOrColleagueSearchFindsByPartOfTheNameAndNarrowsTheList() {
        val list = open(0)
        names(list)
        // requireView throws if the fragment has no view; names above has already waited for the
        // tab's list, so the view is there.
        val tab = shownTab(list).requireView()
        // In 更多, picks in the 部门/用户 search and queries.
        fun pick(kind: Int, part: String): List<Pair<String?, Any?>> {
            // startsWith is used because the 更多 label gains a count suffix once a filter is set,
            // as the last test checks.
            tab.all(CheckBox::class.java).first { it.text.startsWith("更多") }.performClick()
            lateinit var row: DeptSearchView
            await("the filter's rows") { row = tab.all(DeptSearchView::class.java).firstOrNull() ?: return@await false; true }
            val found = pickDeptOrUser(list, row, kind, part)
            // The whole window is measured and laid out again after the picker's result, before
            // the row is checked for being shown and for its text.
            list.window.decorView.run {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            // The row must show the first name found, the colleague's name or the department's
            // name, as pickDeptOrUser returns them.
            assertTrue(row.isShown && row.findViewById<TextView>(R.id.tvDept).text == found[0].first)
            // More than one view can carry the btQuery id, so only the one on screen is tapped.
            tab.all(View::class.java).first { it.id == R.id.btQuery && it.isShown }.performClick()
            return found
        }
        // Tab 1 is the colleague search; each colleague found comes paired with the department.
        assertEquals(listOf("李强" to "东门店"), pick(1, "强"))
        await("李强's clients") { names(list) == listOf("黄先生") }
        // Tab 0 is the department search; each department comes paired with the list of ids it
        // stands for, here a single one.
        assertEquals(listOf("中心店" to listOf("11")), pick(0, "中心"))
        await("中心店's clients") { names(list) == listOf("刘女士") }
    }

    /** 资料盘 among the quick searches of 更多 opens only with the signed-in account's password. */
    @Test
    fun theDataDiskQuickSearchOpensOnlyWithTheAccountsPassword() {
        // The password is set on the signed-in account in the server's store before the list
        // opens, so the dialog is checked against that value.
        backend.server().store().find("accounts", "101")!!.addProperty("password", "k7pass99")
        val list = open(0)
        names(list)
        val pager = list.findViewById<ViewPager>(R.id.viewpager)
        val tab = (pager.adapter as TabFragmentAdapter).getItem(pager.currentItem).requireView()
        // Here the label is exactly 更多, because no filter has been set yet.
        tab.all(CheckBox::class.java).first { it.text == "更多" }.performClick()
        // The window is measured, laid out and drawn before the quick-search checkboxes are looked
        // up by isShown.
        list.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        tab.all(CheckBox::class.java).first { it.text == "资料盘" && it.isShown }.performClick()
        tab.all(View::class.java).first { it.id == R.id.btQuery && it.isShown }.performClick()

        // The password dialog is picked out of every shown dialog by the password field it holds.
        val password = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.etPassword) != null }
        password.findViewById<EditText>(R.id.etPassword).setText("abc12345")
        password.findViewById<View>(R.id.tv_confirm).performClick()
        // A wrong password gives the refusal toast, and the next assertion shows that the dialog
        // stays open.
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertTrue(password.isShowing)
        password.findViewById<EditText>(R.id.etPassword).setText("k7pass99")
        password.findViewById<View>(R.id.tv_confirm).performClick()
        // The right password closes the dialog, and the 更多 label then counts one filter set.
        await("the list with 资料盘") { !password.isShowing }
        assertTrue(tab.all(CheckBox::class.java).any { it.text == "更多(1)" })
    }
}
