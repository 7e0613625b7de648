/*
 * Tests the lease deal form, reached in two ways: from a house's detail through its operations
 * sheet, and from a deal's detail through its popup. The form is a column of rows in llFields,
 * each with a tvLabel and an etValue. field finds a row by the start of its label, and required
 * reads the " *" suffix that marks a mandatory row. Values are checked on the form and saves on
 * the backend's store, and the dealer picker's result is handed back by hand.
 */
package deals

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import houses.tapOperation
import com.dalmevio.mse.activity.qj.lordatec.LordaTecInputActivity
import com.dalmevio.mse.activity.qj.lordatec.SearchKYActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Entering a lease deal from a house to let (its detail's "dealInput") and editing one from the deal's detail, its dealer picked. */
@RunWith(RobolectricTestRunner::class)
class LeaseDealInputTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    /** The input of the form's row labelled [label]. */
    private fun field(input: Activity, label: String): EditText {
        // Rows are matched by label prefix, so "月租金" also matches a label carrying a unit; first
        // throws if no row matches.
        val rows = input.findViewById<LinearLayout>(R.id.llFields)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvLabel).text.startsWith(label) }.findViewById(R.id.etValue)
    }

    /**
     * A row is required when its label ends with " *".
     */
    private fun required(input: Activity, label: String) =
        (field(input, label).parent as View).findViewById<TextView>(R.id.tvLabel).text.endsWith(" *")

    @Test
    fun aDealEnteredForAHouseIsRefusedWithoutItsClient() {
        // The house to let's detail: its more-operations sheet offers 录入成交 with the house's values.
        val host = open(HouseDetailActivity::class.java, Intent().putExtra("houseId", "6"))
        tapOperation(host, "录入成交")
        val input = opened(host, LordaTecInputActivity::class.java)
        // The form is built after the backend answers; once the client number row is marked
        // required, the form is ready.
        waitUntil("the form") { required(input, "客源编号") }
        // House "6" fills in the house code, the owner and the monthly rent.
        assertEquals(listOf("1-602", "钱先生", "3800"), listOf("房源编号", "业主姓名", "月租金").map { field(input, it).text.toString() })
        input.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("请填写客源编号", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDealEditedFromItsDetailIsSavedAndLogged() {
        val deal = open(DealRentDetailActivity::class.java, Intent().putExtra("dealId", "1"))
        waitUntil("the deal") { deal.findViewById<TextView>(R.id.houseDetailTitle).text.toString() == "东湖小区" }
        deal.findViewById<View>(R.id.rightSelect).performClick()
        deal.popup!!.findViewById<View>(R.id.tv1).performClick()
        val input = opened(deal, LordaTecInputActivity::class.java)
        // Waits until deal 1's contract number is in the form, so the edits below replace loaded
        // values.
        waitUntil("the deal's values") { field(input, "合同编号").text.toString() == "HT202406001" }

        field(input, "月租金").setText("")
        input.findViewById<View>(R.id.tvSave).performClick()
        // The toast names the full row label, unit included.
        assertEquals("请填写月租金(元)", ShadowToast.getTextOfLatestToast())
        field(input, "月租金").setText("2400")
        // The dealer is picked among the company's people, as the backend's departments and users list them.
        field(input, "成交人").performClick()
        // The dealer row starts SearchKYActivity for a result, and its intent builds that screen.
        val request = shadowOf(input).nextStartedActivityForResult
        val people = open(SearchKYActivity::class.java, request.intent)
        val box = people.findViewById<EditText>(R.id.etSearch)
        box.setText("李")
        val found = people.findViewById<RecyclerView>(R.id.rvSearchList)
        // The search action is sent again on each poll until exactly one person is listed.
        waitUntil("the people found") { box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); found.adapter!!.itemCount == 1 }
        found.measure(0, 0)
        found.layout(0, 0, 1080, 1920)
        val person = found.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("东门店", person.findViewById<TextView>(R.id.tvItemSubTitle).text.toString())
        person.performClick()
        // The picker's result reaches the form only through this hand-off, after which the dealer
        // row reads "李强".
        shadowOf(input).receiveResult(request.intent, shadowOf(people).resultCode, shadowOf(people).resultIntent)
        assertEquals("李强", field(input, "成交人").text.toString())
        input.findViewById<View>(R.id.tvSave).performClick()
        waitUntil("the save") { input.isFinishing }
        // The store holds the new payment and dealUsername, and a dealLogs entry "修改成交" records
        // the edit.
        assertEquals("2400", backend.server().store().find("leaseDeals", "1").get("payment").asString)
        assertEquals("李强", backend.server().store().find("leaseDeals", "1").get("dealUsername").asString)
        assertTrue(backend.server().store().table("dealLogs").any { it.get("content").asString == "修改成交" })
    }
}
