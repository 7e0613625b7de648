package houses

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util2.ZqVrHelper
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppHost.signIn
import start.AppHost.waitUntil

/** Job 44: ordering a VR shoot of a house from its detail's VR operation, on the platform the company set. */
@RunWith(RobolectricTestRunner::class)
class HouseVrTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun vrShootIsOrderedOnTheCompanysPlatform() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the house's detail") { detail.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }
        // The "photoVR" operation of the detail's sheet, with its uri_param.
        ZqVrHelper.checkVROrder(detail, "{\"house_code\":\"CS0001\"}", "1")
        waitUntil("the order") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAccount) != null }

        val orders = backend.server().store().table("vrOrders")
        assertEquals(listOf("1"), orders.map { it.get("houseId").asString })
        assertEquals("中趣", orders[0].get("platform").asString)
        val done = ShadowDialog.getLatestDialog()
        // The caller shoots it, so the VR app account is shown with the way to the VR app.
        assertEquals("zq13800000001", done.findViewById<TextView>(R.id.tvAccount).text.toString())
        done.findViewById<View>(R.id.tvGoCamera).performClick()
        assertEquals("https://www.pgyer.com/L100_Android_User", shadowOf(detail).nextStartedActivity.dataString)
    }
}
