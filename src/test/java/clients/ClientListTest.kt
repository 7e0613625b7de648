package clients

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chart.widget.TabFragmentAdapter
import app.client.filter.ClientListAdapter
import backend.BackendRule
import com.dalmevio.mse.activity.qj.client.filter.ClientFilterSearchActivity
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 53 and 54: the client list's buy and rent tabs, and its search by client name. */
@RunWith(RobolectricTestRunner::class)
class ClientListTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() = signIn(backend)

    private fun open(houseType: Int) = Robolectric.buildActivity(
        HouseClientFilterActivity::class.java, Intent().putExtra("houseType", houseType)
    ).setup().get()

    /** The names on the shown tab, once its first page has arrived. */
    private fun names(activity: HouseClientFilterActivity): List<String?> {
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val tab = (pager.adapter as TabFragmentAdapter).getItem(pager.currentItem)
        lateinit var adapter: ClientListAdapter
        await("the client list") {
            adapter = tab.view?.all(RecyclerView::class.java)?.mapNotNull { it.adapter as? ClientListAdapter }
                ?.firstOrNull() ?: return@await false
            adapter.data.isNotEmpty()
        }
        return adapter.data.map { it.customer_name }
    }

    @Test
    fun eachDemandTabShowsTheValidClientsOfThatDemand() {
        assertEquals(listOf("黄先生", "刘女士"), names(open(0)))
        assertEquals(listOf("赵女士"), names(open(1)))
    }

    @Test
    fun searchingByNameNarrowsTheList() {
        val list = open(0)
        list.findViewById<ImageButton>(R.id.ivSearch).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val search = Robolectric.buildActivity(ClientFilterSearchActivity::class.java, started.intent).setup().get()
        search.findViewById<TabLayout>(R.id.tlUnit).let { tabs ->
            (0 until tabs.tabCount).first { tabs.getTabAt(it)?.customView?.all(android.widget.TextView::class.java)
                ?.any { view -> view.text == "客户姓名" } == true }.let { tabs.getTabAt(it)!!.select() }
        }
        search.findViewById<EditText>(R.id.etSearch).apply {
            setText("黄")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val rows = search.findViewById<RecyclerView>(R.id.rvSearchList)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, result)
        await("the search result") { names(list) == listOf("黄先生") }
    }
}
