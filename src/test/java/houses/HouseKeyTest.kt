package houses

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil

/**
 * Borrowing a house's key by scanning its keeper's code on the house's detail, then confirming it; giving it
 * back from the detail's more-operations sheet. Who has the key, shown on the detail and called from it.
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theKeysHolderIsShownOnTheDetailAndCalledThroughTheAgentsVirtualNumber() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // House 1's key, kept by 李强, is out with 体验账号 of 中心店.
        key("1").addProperty("holderId", "103")
        val detail = houseDetail("1")
        val name = detail.findViewById<TextView>(R.id.tvName)
        waitUntil("the house's detail") { detail.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }

        // On a 1080x1920 screen the user drags the detail until the holder shows whole: up while it is below the
        // screen's middle, else down.
        val screen = detail.window.decorView
        val shown = {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            screen.layout(0, 0, 1080, 1920)
            screen.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
            Rect().let { name.isShown && name.getGlobalVisibleRect(it) && it.height() == name.height }
        }
        repeat(5) {
            if (!shown()) {
                val (from, to) = if (IntArray(2).also { name.getLocationOnScreen(it) }[1] > 960) 1500f to 900f else 900f to 1500f
                val at = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
                    .forEachIndexed { i, (action, y) -> screen.dispatchTouchEvent(MotionEvent.obtain(at, at + 150L * i, action, 540f, y, 0)) }
            }
        }
        assertTrue(shown())
        assertEquals("钥匙所在店  中心店" to "体验账号", detail.findViewById<TextView>(R.id.tvKey).text.toString() to name.text.toString())

        // Tapped, the holder is called through the agent's default virtual number.
        val calls = backend.server().store().table("calls")
        val before = calls.size
        name.performClick()
        waitUntil("the call") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("tel:17100000001", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(listOf("15500000000"), calls.drop(before).map { it.get("calledTel").asString })

        // A house with no key shows no holder.
        val keyless = houseDetail("2")
        waitUntil("the keyless house") { keyless.findViewById<TextView>(R.id.tvCodeKey).text.isNotEmpty() }
        assertEquals("钥匙所在店  " to "暂无信息", keyless.findViewById<TextView>(R.id.tvKey).text.toString() to
            keyless.findViewById<TextView>(R.id.tvName).text.toString())
    }
}
