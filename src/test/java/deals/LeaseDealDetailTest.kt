package deals

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import clients.all
import com.dalmevio.mse.activity.qj.lordatec.ChangeFKActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Job 71: a lease deal's detail as the list opens it: parties, phones, follow and log lists, changing its house. */
@RunWith(RobolectricTestRunner::class)
class LeaseDealDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun detail(id: String) = open(DealRentDetailActivity::class.java, Intent().putExtra("dealId", id))

    private fun rows(screen: android.app.Activity, list: Int) = screen.findViewById<RecyclerView>(list).adapter?.itemCount

    @Test
    fun theDetailShowsTheDealItsPhonesAndListsAndChangesItsHouse() {
        val deal = detail("1")
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.houseDetailTitle).text.toString() == "东湖小区" }
        assertEquals("有效", deal.findViewById<TextView>(R.id.btStatus).text.toString())
        waitUntil("the follow and log lists") { rows(deal, R.id.followList) == 1 && rows(deal, R.id.logList) == 1 }
        assertEquals("跟进信息(1)", deal.findViewById<TextView>(R.id.followInfoTitle).text.toString())

        deal.findViewById<View>(R.id.tvLookParAPhone).performClick()
        waitUntil("the owner's phones") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java)
            .any { it.text.toString().contains("13700000015") })

        deal.findViewById<View>(R.id.rightSelect).performClick()
        deal.popup!!.findViewById<View>(R.id.tv2).performClick()
        val change = opened(deal, ChangeFKActivity::class.java)
        change.findViewById<View>(R.id.btChange).performClick()
        assertEquals("请选择要变更的房源", ShadowToast.getTextOfLatestToast())
        change.findViewById<EditText>(R.id.etSearch).setText("1-602")
        change.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = change.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the houses found") { found.adapter?.itemCount == 1 }
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        change.findViewById<View>(R.id.btChange).performClick()
        waitUntil("the change") { change.isFinishing }
        assertEquals("1-602", backend.server().store().find("leaseDeals", "1").get("houseCode").asString)
    }

    @Test
    fun withoutTheRightThePhonesStayHidden() {
        val deal = detail("2")
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.btStatus).text.toString() == "违约" }
        deal.findViewById<View>(R.id.tvLookParAPhone).performClick()
        assertEquals("无查看权限", ShadowToast.getTextOfLatestToast())
    }
}
