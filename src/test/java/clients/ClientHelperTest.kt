/*
 * Signs in before the test, opens the client helper from the menu and finds the leads list inside
 * its view pager by adapter type. It waits on the main looper until both leads have loaded. It
 * then taps the take button on the first lead and checks the change twice: in the row's status and
 * in the owner the backend store records for that order. Last it taps the second lead and reads
 * the toast that refuses it.
 */
package clients

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.callback.CustomerOrderAdapter
import backend.BackendRule
import com.dalmevio.mse.activity.qj.client_helper.ClientHelperActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.AppHost.signIn
import test.screens.Screens

/** The client helper's WeChat leads, taking one, and one another agent has taken. */
@RunWith(RobolectricTestRunner::class)
class ClientHelperTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() { signIn() }

    @Test
    fun aLeadIsTakenAndOneTakenByAnotherAgentIsRefused() {
        Screens.tapMenu("客户助手")
        val helper = AppHost.awaitOpen(ClientHelperActivity::class.java)
        // The pager can hold more than one RecyclerView, so the list is chosen by its
        // CustomerOrderAdapter rather than by position.
        val leads = helper.findViewById<ViewPager>(R.id.viewpager).all(RecyclerView::class.java)
            .first { it.adapter is CustomerOrderAdapter }
        val adapter = leads.adapter as CustomerOrderAdapter
        await("the leads") { adapter.data.size == 2 }
        // The first status is expected to let the take succeed and the second to be refused, which
        // is why position 0 and then position 1 are tapped below.
        assertEquals(listOf(0, 2), adapter.data.map { it.status })

        fun rob(position: Int) {
            // Measuring and laying out first matters because findViewHolderForAdapterPosition
            // returns null for a list that has not laid out its rows, and the !! would then throw.
            leads.measure(0, 0)
            leads.layout(0, 0, 1080, 1920)
            leads.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvRob).performClick()
        }
        rob(0)
        await("the lead taken") { adapter.data.firstOrNull()?.status == 1 }
        // Reads the order's owner from the server's store, so the take is proven saved and not
        // just shown in the row.
        assertEquals("101", backend.server().store().find("wechatOrders", "1")["owner"].asString)

        rob(1)
        assertEquals("真可惜，您下手慢了，已被其他人抢单！", ShadowToast.getTextOfLatestToast())
    }
}
