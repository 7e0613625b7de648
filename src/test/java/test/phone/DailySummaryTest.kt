package test.phone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.dailysummary.DailySummaryActivity
import com.dalmevio.mse.activity.qj.dailysummary.SearchDeptActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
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

/** The day's team completion, narrowed by department, the playback speed and a day without a summary. */
@RunWith(RobolectricTestRunner::class)
class DailySummaryTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    @Test
    fun teamCompletionByDepartmentAndPlaybackSpeed() {
        val activity = Robolectric.buildActivity(DailySummaryActivity::class.java).setup().get()
        waitFor { activity.userSummaryAdapter.data.size == 2 }
        assertEquals(listOf("未提交", "未提交"), activity.userSummaryAdapter.data.map { it.buttonName })
        // the agent has not handed in a recording yet, so the summary button shows
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvSummary).visibility)

        // the department picked on the search screen narrows the members
        activity.findViewById<View>(R.id.llSearch).performClick()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchDeptActivity::class.java.name, search.intent.component!!.className)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("deptName", "东门店"))
        waitFor { activity.userSummaryAdapter.data.size == 1 }
        assertEquals("李强", activity.userSummaryAdapter.data[0].agentName)

        // the speed sheet sets the rate the recordings play at
        activity.findViewById<View>(R.id.tvSpeed).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rates = sheet.findViewById<RecyclerView>(R.id.rvProfile)
        rates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); rates.layout(0, 0, 1080, 1920)
        rates.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvProfile).performClick()
        assertEquals("1.5x倍速", activity.findViewById<TextView>(R.id.tvSpeed).text.toString())
        assertEquals(1.5f, activity.speedRate)
    }

    @Test
    fun aDayWithoutSummaryShowsTheEmptyView() {
        val activity = Robolectric.buildActivity(DailySummaryActivity::class.java).setup().get()
        waitFor { activity.userSummaryAdapter.data.size == 2 }
        // the day before today has no summary: the server refuses and the screen shows its empty view
        activity.findViewById<View>(R.id.imLeft).performClick()
        waitFor { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals("当日暂无总结", ShadowToast.getTextOfLatestToast())
    }
}
