/*
 * Tests the Mine tab's profile, its menu rows and the QR scan that checks the user in. picture
 * draws a QR code with ZXing on a white 300x300 bitmap and saves it as a PNG in the cache
 * directory; with null it leaves the bitmap blank. The main test follows the whole path: the tab
 * hosts MeActivity, its scan entries start CaptureActivity for a result, the capture decodes a
 * picture handed back as if from the album, and its result handed to the profile makes the backend
 * store a check-in. The other two tests check that a reused menu row keeps no old text and that an
 * unknown code shows the backend's message in a dialog.
 */
package test.media

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import backend.BackendRule
import com.dalmevio.mse.activity.CaptureActivity
import com.dalmevio.mse.activity.MeActivity
import com.dalmevio.mse.adapter.MineAdapter
import com.dalmevio.mse.entity.MeMenuEntity
import com.dalmevio.mse.module.Global
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import android.widget.TextView
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import com.dalmevio.mse.activity.MainTabActivity
import org.robolectric.annotation.Config
import java.io.File
import start.AppHost
import start.AppHost.signIn

/** The profile (the Mine tab's MeActivity), its menu, and the QR scan it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanAndProfileTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * The file name comes from the text's hash, so every text gets its own file, and null (hash 0)
     * gets its own as well.
     */
    private fun picture(text: String?): Uri {
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text != null) {
            val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
            // Each true cell of the bit matrix becomes one black pixel, because the matrix is
            // already 300x300, the size of the bitmap.
            for (x in 0 until 300) for (y in 0 until 300) if (bits[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "scan${text.hashCode()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * 360dp by 640dp at xxhdpi (3 pixels per dp) gives 1080x1920 pixels, the size the tab is laid
     * out at below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun profileShowsTheAccountAndItsMenuAndAScannedCodeChecksIn() {
        AppHost.withoutSdkSandbox()
        signIn()
        // The camera permission is granted before the scanner is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup()
        main.get().showTab(4)
        // The main screen hosts its tabs through LocalActivityManager, so after showTab(4) the
        // current activity is the profile.
        val me = main.get().localActivityManager.currentActivity as MeActivity
        waitFor { me.tvName.text.isNotEmpty() }
        assertEquals("王芳", me.tvName.text.toString())
        assertEquals("中心店", me.tvDepartment.text.toString())
        assertEquals("我的名片", me.tvCard.text.toString())

        // The Mine tab as a 1080×1920 phone shows it: every row of the menu drawn on the screen.
        main.get().window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        // A ListView has children only for the rows it has laid out, so six children means all six
        // entries fit on the screen.
        val rows = (0 until me.lvMine.childCount).map { me.lvMine.getChildAt(it) }
        assertEquals(listOf("我的任务", "系统消息", "我的店铺", "我的专属码", "人脸验证", "扫一扫"),
            rows.map { it.findViewById<TextView>(R.id.tv_mineitem_title).text.toString() })
        for (row in rows) {
            val shown = Rect()
            // A row counts as fully shown when its visible rectangle is as tall as the row and
            // ends inside the 1920-pixel height.
            assertTrue(row.isShown && row.getGlobalVisibleRect(shown) && shown.height() == row.height && shown.bottom <= 1920)
        }

        // The header's scan button and the menu's 扫一扫 (which the main screen runs) open the scanner.
        me.findViewById<View>(R.id.ll_scan).performClick()
        // The header's scan button starts CaptureActivity for a result.
        assertEquals(CaptureActivity::class.java.name, shadowOf(me).nextStartedActivityForResult.intent.component!!.className)
        // The last row is 扫一扫.
        rows.last().performClick()
        val scanIntent = shadowOf(me).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scanIntent.intent.component!!.className)
        // The request code must be Global.QRCODE for the profile to take the scan's result.
        assertEquals(Global.QRCODE, scanIntent.requestCode)

        // The user picks a picture from the album; a picture without a code leaves the scanner open.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) } // the beep
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, scanIntent.intent).setup().get()
        // A blank picture decodes to nothing, so the capture screen keeps running.
        capture.onActivityResult(3453, Activity.RESULT_OK, Intent().setData(picture(null)))
        assertFalse(capture.isFinishing)
        // The same request code with a coded picture makes the capture finish with QRCODE_RESULT
        // and the decoded text.
        capture.onActivityResult(3453, Activity.RESULT_OK, Intent().setData(picture("MSE-CHECKIN-12")))
        assertTrue(capture.isFinishing)
        assertEquals(Global.QRCODE_RESULT, shadowOf(capture).resultCode)
        val result = shadowOf(capture).resultIntent
        assertEquals("MSE-CHECKIN-12", result.getStringExtra("qrcode_result"))

        // The profile sends the code: the backend checks the user in at that shop.
        val checkIns = backend.server().store().table("checkIns")
        assertTrue(checkIns.isEmpty())
        // Handing the capture's result to the profile sends the code to the backend.
        shadowOf(me).receiveResult(scanIntent.intent, Global.QRCODE_RESULT, result)
        waitFor { backend.server().store().table("checkIns").isNotEmpty() }
        val checkIn = backend.server().store().table("checkIns").single()
        assertEquals("MSE-CHECKIN-12", checkIn.get("code").asString)
        // 101 is the id of the signed-in account.
        assertEquals("101", checkIn.get("userId").asString)
        // The main screen is destroyed so that its hosted tab does not outlive the test.
        main.pause().stop().destroy()
    }

    @Test
    fun aMenuRowReusedForAnEntryWithoutUnitsKeepsNoTextOfTheLastEntry() {
        signIn()
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        waitFor { me.lvMine.adapter != null }
        // 系统消息 with its 查看, then an entry that has no units, bound to the row the list reuses.
        val menu = MineAdapter(me, listOf(me.lvMine.adapter.getItem(1) as MeMenuEntity, MeMenuEntity("", null, null)))
        val row = menu.getView(0, null, me.lvMine)
        assertEquals("查看", row.findViewById<TextView>(R.id.tv_mineitem_right).text.toString())
        // Passing the first row back as the recycled view makes the adapter rebind that same view,
        // which must then show neither the old title nor 查看.
        menu.getView(1, row, me.lvMine)
        assertEquals("" to "", row.findViewById<TextView>(R.id.tv_mineitem_title).text.toString() to
            row.findViewById<TextView>(R.id.tv_mineitem_right).text.toString())
    }

    @Test
    fun anUnknownCodeIsRefusedWithTheBackendsMessage() {
        signIn()
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        waitFor { me.tvName.text.isNotEmpty() }
        // The scan result is delivered straight to the profile with a code the backend does not
        // know.
        me.onActivityResult(Global.QRCODE, Global.QRCODE_RESULT, Intent().putExtra("qrcode_result", "NOT-A-SHOP"))
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(android.R.id.message)
        assertEquals("无法识别的二维码", message.text.toString())
        // The refused code leaves no check-in in the backend.
        assertTrue(backend.server().store().table("checkIns").isEmpty())
    }
}
