/*
 * Builds the new-home report screen from an intent carrying a client detail and a report DTO, in
 * the way the client detail sheet passes them. The full path picks a project through the project
 * search screen, confirms the visit-time dialog, fills the required fields and submits. It then
 * checks the report stored in the backend and the tag that a freshly opened client detail shows.
 * The second test submits with no project and expects the refusal toast and an empty reports
 * table.
 */
package clients

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.report_prepared.NewHouseReportActivity
import com.dalmevio.mse.activity.qj.report_prepared.SearchNewHouseProjectActivity
import com.dalmevio.mse.entity.dto.report_prepared.ClientReportDTO
import com.dalmevio.mse.entity.vo.client.ClientDetailVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.google.android.flexbox.FlexboxLayout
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

/** Reporting a client to a new-home project, as the client detail's sheet opens it. */
@RunWith(RobolectricTestRunner::class)
class ClientReportTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun openReport(): NewHouseReportActivity {
        // The DTO gives the client id, name and tel ids the report is filed under; the detail
        // extra fills the screen's client info.
        val dto = ClientReportDTO().apply {
            id = "1"
            customer_name = "刘女士"
            tel_id = listOf("t1")
        }
        val intent = Intent().putExtra("client_detail_data", ClientDetailVO(clientName = "刘女士", clientArea = "100-130㎡"))
            .putExtra("client_report_dto", dto)
        return Robolectric.buildActivity(NewHouseReportActivity::class.java, intent).setup().get()
    }

    private fun input(report: Activity, id: Int) = report.findViewById<HouseInputView>(id)

    @Test
    fun aReportToAProjectIsStoredAndShownOnTheClient() {
        val report = openReport()
        // The project list is laid out so that its first row's view holder exists for the taps
        // below.
        val row = report.findViewById<RecyclerView>(R.id.rvProject).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
            .findViewHolderForAdapterPosition(0)!!.itemView
        // Tapping the project name starts the project search for a result.
        row.findViewById<HouseInputView>(R.id.projectName).performClick()
        val started = shadowOf(report).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchNewHouseProjectActivity::class.java, started.intent).setup().get()
        search.findViewById<EditText>(R.id.etSearch).apply {
            setText("滨江")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val projects = search.findViewById<RecyclerView>(R.id.rvDept)
        // Waits until the search text matches exactly one project.
        await("the projects") { projects.adapter?.itemCount == 1 }
        projects.measure(0, 0)
        projects.layout(0, 0, 1080, 1920)
        projects.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Handing the search's result intent back puts the picked project into the report's row.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)

        row.findViewById<HouseInputView>(R.id.expectedVisitTime).performClick()
        // Confirms the date dialog as it opens, accepting whatever time it shows.
        ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).first { it.text == "确定" }.performClick()
        report.findViewById<RadioButton>(R.id.rbWoMan).performClick()
        // Each HouseInputView wraps its own EditText, so the text goes into the first one inside
        // it.
        input(report, R.id.customerName).all(EditText::class.java).first().setText("刘女士")
        input(report, R.id.paymentMethod).all(EditText::class.java).first().setText("全款")
        report.findViewById<Button>(R.id.btSubmit).performClick()
        // Submitting ends with the screen finishing, and the next line expects it to set
        // RESULT_OK.
        await("the report") { report.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(report).resultCode)

        // single also fails if more or fewer than one report was stored.
        val stored = backend.server().store().table("reports").single()
        assertEquals("P1", stored.getAsJsonArray("project_info")[0].asJsonObject["project_id"].asString)
        // A new detail screen for client 1 loads from the server, so the tag shows that the report
        // was saved and then read back.
        val detail = Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", "1")).setup().get()
        await("the client's tags") {
            detail.findViewById<FlexboxLayout>(R.id.houseTopLayout).all(TextView::class.java).any { it.text == "已报备·滨江一号" }
        }
    }

    @Test
    fun aReportWithoutAProjectIsRefusedWithTheScreensMessage() {
        val report = openReport()
        // The refusal comes with no wait, so the toast is read at once and no report reaches the
        // store.
        report.findViewById<Button>(R.id.btSubmit).performClick()
        assertEquals("请选择项目名称", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.server().store().table("reports").isEmpty())
    }
}
