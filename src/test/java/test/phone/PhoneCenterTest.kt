/*
 * Exercises PhoneMainActivity and PhoneDetailActivity against the backend from BackendRule. It
 * covers listing call records, narrowing them by a typed house code, opening a record's detail,
 * reading the statistics tab and placing a call from the dial pad. Every step that sends a request
 * is followed by waitFor, which idles the main looper until the expected view state appears or ten
 * seconds pass. RecyclerViews are measured and laid out by hand before
 * findViewHolderForAdapterPosition, which returns a holder only for rows that have been laid out.
 */
package test.phone

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.phone.callcomponent.PhoneRecordAdapter
import backend.BackendRule
import com.dalmevio.mse.activity.qj.phone.PhoneDetailActivity
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.AppHost.signIn
import test.screens.Screens

/** The phone center's records, statistics, code search and a record's detail. */
@RunWith(RobolectricTestRunner::class)
class PhoneCenterTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    @Test
    fun recordsStatisticsAndTheHouseCodeTyped() {
        Screens.tapMenu("电话中心")
        val activity = AppHost.awaitOpen(PhoneMainActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        val adapter = list.adapter as PhoneRecordAdapter
        // Three records for the signed-in agent, the same count the statistics tab reports as 3
        // below.
        waitFor { adapter.data.size == 3 }

        // typing a house code and searching keeps the calls linked to it
        val search = activity.findViewById<EditText>(R.id.tvSearch)
        search.setText("FY0001")
        // Dispatching IME_ACTION_SEARCH submits the query. Only the record whose fkCode is FY0001
        // should remain.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { adapter.data.size == 1 }
        assertEquals("FY0001", adapter.data[0].fkCode)

        // its row opens the detail with its document id, which shows the linked house
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row starts the detail from the activity, so the intent is taken from the activity's
        // shadow and reused to build the detail.
        val detailIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = Robolectric.buildActivity(PhoneDetailActivity::class.java, detailIntent).setup().get()
        // clDetail turns visible once the detail has loaded; the house code and community are
        // checked only after that.
        waitFor { detail.findViewById<View>(R.id.clDetail).visibility == View.VISIBLE }
        assertEquals("FY0001", detail.findViewById<TextView>(R.id.tvDetailFK).text.toString())
        assertEquals("锦绣花园", detail.findViewById<TextView>(R.id.tvDetailCommunity).text.toString())

        // the statistics tab counts the agent's calls and shows the default virtual number
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_2
        waitFor { activity.findViewById<TextView>(R.id.tvCallNumber)?.text?.toString() == "3" }
        assertEquals("2", activity.findViewById<TextView>(R.id.tvValidCount).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvInValidCount).text.toString())
        assertEquals("17100000001", activity.findViewById<TextView>(R.id.tvVirtualNumber).text.toString())
    }

    @Test
    fun theDialPadCallsThroughTheDefaultVirtualNumber() {
        // CALL_PHONE is granted up front so the call can go through without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val activity = Robolectric.buildActivity(PhoneMainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.action_1
        waitFor { activity.findViewById<TextView>(R.id.tvHideNumber)?.text?.toString() == "17100000001" }

        val keys = activity.findViewById<RecyclerView>(R.id.rvKeyBoardNumber)
        // Lays the keypad out again before each lookup, since a holder exists only for laid-out
        // positions. The test presses position 13's llDelete view as the call key.
        fun press(position: Int, child: Int) {
            keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            keys.layout(0, 0, 1080, 1920)
            keys.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(child).performClick()
        }
        // the call key with nothing typed is refused
        press(13, R.id.llDelete)
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast())
        // Digits map to keypad positions: '1' to '9' go to 0 to 8 through digit - '1', and '0'
        // goes to 10. For example, "136" presses 0, then 2, then 5.
        for (digit in "13611112222") press(if (digit == '0') 10 else digit - '1', R.id.btNumber)
        assertEquals("13611112222", activity.findViewById<EditText>(R.id.etCallNumber).text.toString())
        press(13, R.id.llDelete)
        // peekNextStartedActivity looks without consuming, so the intent is still there for
        // nextStartedActivity on the next line.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        // The call dials the default virtual number, not the typed one. The typed number reaches
        // the backend's calls table as calledTel instead.
        assertEquals("tel:17100000001", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("13611112222", backend.server().store().table("calls").last().get("calledTel").asString)
    }

    @Test
    fun aRecordThatIsNotThereLeavesTheDetailHidden() {
        // 9999 is a document id with no record behind it.
        val detail = Robolectric.buildActivity(PhoneDetailActivity::class.java,
            Intent().putExtra("documentId", "9999")).setup().get()
        // Waiting until detail.dialog closes means the reply has been handled before clDetail is
        // checked.
        waitFor { !detail.dialog.isShowing }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.clDetail).visibility)
    }
}
