package houses

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.VoiceActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import house.operation.api.HouseOperationRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil

/** Job 42: a follow-up written on a house from its detail's 写跟进; a recorded one plays its recording (job 27). */
@RunWith(RobolectricTestRunner::class)
class HouseFollowTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun followUpWrittenFromTheDetailShowsInItsFollowUpList() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, HouseDetailActivity::class.java).putExtra("houseId", "2")
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        detail.findViewById<View>(R.id.houseBottomBarInclude).findViewById<View>(R.id.tvFollow).performClick()
        val activity = Robolectric.buildActivity(FollowActivity::class.java, started(FollowActivity::class.java)).setup().get()
        waitUntil("the form") { activity.findViewById<RecyclerView>(R.id.rvFollowStatus).adapter!!.itemCount > 0 }

        // Without content the form is refused with its own message.
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请填写跟进内容", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etContent).setText("业主同意周末看房")
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the follow-up saved") { activity.isFinishing }
        assertTrue(activity.isFinishing)

        val list = runBlocking { HouseOperationRepository().getHouseFollowList(HouseFollowDTO("2", 0)) }
        val follows = (list as BaseResult.Success).data!!.data!!
        assertEquals(listOf("业主同意周末看房"), follows.map { it.content })
        assertEquals("有效", follows[0].follow_status)
    }

    @Test
    fun aRecordedFollowUpPlaysItsRecording() {
        signIn()
        val detail = houseDetail("1")
        val follows = detail.findViewById<RecyclerView>(R.id.rvFollow)
        waitUntil("the follow-ups") { follows.adapter!!.itemCount > 0 }
        row(follows, 0).findViewById<View>(R.id.rlPlay).performClick()
        val voice = started(VoiceActivity::class.java)
        assertEquals(backend.server().address() + "/oss/voices/follow_1.m4a", voice.getStringExtra("uri"))
    }
}
