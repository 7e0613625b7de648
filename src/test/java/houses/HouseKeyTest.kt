package houses

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendRule
import com.dalmevio.mse.activity.CaptureActivity
import com.dalmevio.mse.activity.qj.circulate_key.ValriNoActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.module.Global
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn
import start.AppHost.waitUntil

/** Job 43: borrowing a house's key by scanning its keeper's code on the house's detail, then confirming it. */
@RunWith(RobolectricTestRunner::class)
class HouseKeyTest {
    @get:Rule
    val backend = BackendRule()

    private fun key(houseId: String) = backend.server().store().table("keys").first { it.get("houseId").asString == houseId }

    @Test
    fun scannedKeeperLendsTheKey() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the house's detail") { detail.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }
        // The keeper (account 102) shows their code; the scan comes back to the detail.
        detail.startActivityForResult(Intent(detail, CaptureActivity::class.java), Global.QRCODE)
        shadowOf(detail).receiveResult(Intent(detail, CaptureActivity::class.java), Global.QRCODE_RESULT,
            Intent().putExtra("qrcode_result", "{\"sendKey\":\"102\"}"))
        waitUntil("the key's state") { shadowOf(detail).peekNextStartedActivity()?.component?.className == ValriNoActivity::class.java.name }

        val opened = shadowOf(detail).nextStartedActivity
        assertEquals(ValriNoActivity::class.java.name, opened.component?.className)
        val confirm = Robolectric.buildActivity(ValriNoActivity::class.java, opened).setup().get()
        assertEquals("借用钥匙", confirm.findViewById<TextView>(R.id.tvTitleName).text.toString())
        confirm.findViewById<View>(R.id.btSubmit).performClick()
        waitUntil("the key lent") { confirm.isFinishing }

        assertEquals("101", key("1").get("holderId").asString)
        assertEquals(true, confirm.isFinishing)
    }
}
