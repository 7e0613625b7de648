/*
 * Drives the lease-deal list and its search screen under Robolectric, against the backend that
 * BackendRule supplies. Both tests read a screen's rows through rows and compare them through
 * titles. Loading is asynchronous, so every expectation is polled with waitUntil rather than
 * asserted once. The first test switches the status tab, then searches by community and opens the
 * deal it finds. The second seeds an extra deal and hands the dealer picked in the search back to
 * the list as an activity result.
 */
package deals

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import clients.all
import com.dalmevio.mse.activity.qj.lordatec.LordaTecListActivity
import com.dalmevio.mse.activity.qj.lordatec.SearchListActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** The lease-deal list (workbench "lordaTecList") by status, and the search that opens a deal. */
@RunWith(RobolectricTestRunner::class)
class LeaseDealListTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * The cast is unchecked because the adapter's item type is erased. first() throws if no
     * RecyclerView in the window has a BaseQuickAdapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(screen: android.app.Activity) = screen.window.decorView.all(RecyclerView::class.java)
        .mapNotNull { it.adapter as? BaseQuickAdapter<LordaTecListVO, *> }.first().data

    /**
     * Code and community are joined with no separator and compared in adapter order, so the first
     * seeded deal reads as ZL1 followed by its community.
     */
    private fun titles(screen: android.app.Activity) = rows(screen).map { it.completeCode + it.community }

    @Test
    fun theListShowsTheDealsOfTheChosenStatusAndTheSearchOpensADeal() {
        signIn()
        val list = open(LordaTecListActivity::class.java)
        waitUntil("the valid deals") { titles(list) == listOf("ZL1东湖小区") }
        // The status tabs are RadioButtons. Picking rbWei reloads the list with the other status,
        // so the titles are polled again.
        list.window.decorView.all(RadioButton::class.java).first { it.id == R.id.rbWei }.performClick()
        waitUntil("the broken deals") { titles(list) == listOf("ZL2锦绣花园") }

        list.findViewById<View>(R.id.tvSearch).performClick()
        val search = opened(list, SearchListActivity::class.java)
        val types = search.findViewById<FlowLayout>(R.id.flType)
        // FlowLayout places its children only on layout, so it is measured and laid out by hand
        // before a type label can be found and clicked.
        types.measure(0, 0)
        types.layout(0, 0, 1080, 400)
        types.all(TextView::class.java).first { it.text.toString() == "小区" }.performClick()
        search.findViewById<EditText>(R.id.etSearch).setText("锦绣")
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = search.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the deals found") { titles(search) == listOf("ZL2锦绣花园") }
        // The RecyclerView binds view holders only after layout. Without this 1080 by 1920 layout,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail screen is checked through the intent the row's tap started, not opened. Its
        // dealId extra is the found deal's id as a string.
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(DealRentDetailActivity::class.java.name, detail.component?.className)
        assertEquals("2", detail.getStringExtra("dealId"))
    }

    /** The search's 成交人 lists the company's people (the backend's departments and users); the one picked narrows the list. */
    @Test
    fun aDealerPickedInTheSearchNarrowsTheList() {
        // deepCopy leaves seeded deal 1 unchanged. The copy drops its id, so it is saved as its
        // own row and the list shows both deals.
        val deal = backend.server().store().find("leaseDeals", "1")!!.deepCopy()
        deal.addProperty("completeCode", "ZL3")
        deal.addProperty("community", "滨江一号")
        deal.addProperty("dealUsername", "李强")
        deal.remove("id")
        backend.server().store().save("leaseDeals", deal)
        signIn()
        val list = open(LordaTecListActivity::class.java)
        waitUntil("the valid deals") { titles(list) == listOf("ZL3滨江一号", "ZL1东湖小区") }

        list.findViewById<View>(R.id.tvSearch).performClick()
        // The search is started for a result here. The test builds it from that started intent, so
        // its result can be delivered back to the list at the end.
        val started = shadowOf(list).nextStartedActivityForResult
        val search = open(SearchListActivity::class.java, started.intent)
        val types = search.findViewById<FlowLayout>(R.id.flType)
        types.measure(0, 0)
        types.layout(0, 0, 1080, 400)
        types.all(TextView::class.java).first { it.text.toString() == "成交人" }.performClick()
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("李")
        waitUntil("the people found") { box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); rows(search).map { it.userName } == listOf("李强") }
        val found = search.findViewById<RecyclerView>(R.id.rvSearchList)
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        assertEquals("李强", found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemTitle).text.toString())
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric does not pass one activity's result to another, so the picked person is
        // delivered by hand. The list then shows only that dealer's deals.
        shadowOf(list).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        waitUntil("the dealer's deals") { titles(list) == listOf("ZL3滨江一号") }
    }
}
