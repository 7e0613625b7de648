package clients

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.view.qj.FlowLayout
import com.google.android.flexbox.FlexboxLayout
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Job 55: a client's detail with its tags, follow-ups and viewings, as the list opens it. */
@RunWith(RobolectricTestRunner::class)
class ClientDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    private fun open(id: String) =
        Robolectric.buildActivity(ClientDetailActivity::class.java, Intent().putExtra("clientId", id)).setup().get()

    @Test
    fun theDetailShowsTheClientWithTagsFollowUpsAndViewings() {
        val detail = open("1")
        await("the client") { detail.findViewById<TextView>(R.id.tvName).text.toString() == "刘女士" }
        assertEquals(listOf("学区"), detail.findViewById<FlexboxLayout>(R.id.houseTopLayout)
            .all(TextView::class.java).map { it.text.toString() })
        await("the follow-ups") { detail.findViewById<RecyclerView>(R.id.rvFollow).adapter?.itemCount == 2 }
        assertEquals("近7天0/2", detail.findViewById<TextView>(R.id.tvFollowCount).text.toString())
        val viewings = backend.server().store().table("visits").count { it["client_id"].asString == "1" }
        await("the viewings") { detail.findViewById<RecyclerView>(R.id.rvLook).adapter?.itemCount == viewings }
    }

    @Test
    fun anUnknownClientIsReportedWithTheServersMessage() {
        open("99")
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "客源不存在" }
    }

    /** Job 58: a cooperation on the client opens its page in the Flutter host; an ended one is refused. */
    @Test
    fun aRunningCooperationOpensItsPageAndAnEndedOneIsRefused() {
        val detail = open("2")
        val pools = detail.findViewById<FlowLayout>(R.id.flCooperation)
        await("the cooperations") { pools.childCount == 2 }
        pools.measure(0, 0)
        pools.getChildAt(0).performClick()
        await("the cooperation's page") { shadowOf(detail).peekNextStartedActivity() != null }
        val page = shadowOf(detail).nextStartedActivity
        assertEquals(SingleFlutterActivity::class.java.name, page.component?.className)
        assertEquals(listOf("collaborateDetails", "1"), listOf(page.getStringExtra("entrypoint"), page.getStringExtra("poolId")))
        pools.getChildAt(1).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "暂无权限查看" }
    }
}
