package houses

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil

/**
 * Job 43: borrowing a house's key by scanning its keeper's code on the house's detail, then confirming it; giving it
 * back from the detail's more-operations sheet.
 */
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

        // With the key in hand, the sheet's 钥匙 asks for the keeper's code to give it back.
        detail.findViewById<View>(R.id.tvOperation).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOperation)
        assertEquals("钥匙", row(sheet, 2).findViewById<TextView>(R.id.tvOperation).text.toString())
        row(sheet, 2).findViewById<View>(R.id.llMoreOperation).performClick()
        // The screens started last come first, and the lend's own starts are still listed.
        waitUntil("the scanner") { shadowOf(detail).peekNextStartedActivityForResult()?.intent?.component?.className == CaptureActivity::class.java.name }
        val scan = shadowOf(detail).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name to Global.QRCODE, scan.intent.component?.className to scan.requestCode)
        shadowOf(detail).receiveResult(scan.intent, Global.QRCODE_RESULT, Intent().putExtra("qrcode_result", "{\"sendKey\":\"102\"}"))
        waitUntil("the return form") { shadowOf(detail).peekNextStartedActivity()?.component?.className == ValriNoActivity::class.java.name }

        val back = Robolectric.buildActivity(ValriNoActivity::class.java, started(ValriNoActivity::class.java)).setup().get()
        assertEquals("归还钥匙", back.findViewById<TextView>(R.id.tvTitleName).text.toString())
        back.findViewById<View>(R.id.btSubmit).performClick()
        waitUntil("the key given back") { key("1").get("holderId").asString.isEmpty() }
    }
}
