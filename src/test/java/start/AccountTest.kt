/*
 * Plays the Flutter pages' calls against SingleFlutterActivity's bridge. Before each test the
 * account signs in, and the activity opens with the returned token as its token extra. call()
 * hands a MethodCall and a Result to the bridge engine's messenger for the multiple-flutters
 * channel, standing in for Dart. Each test then checks what the Android side does in answer: it
 * starts the web view or permissions screen, shows the update dialog and install intent, or signs
 * the account out to the welcome screen.
 */
package start

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.activity.qj.mine.PermissionsActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.taizou.yfsaas.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/**
 * The account's services as the Flutter pages call them through the bridge of SingleFlutterActivity
 * (opened with the session's token, as ActionHandler opens it): the privacy pages, the update check,
 * the permissions screen, writing the account off.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var page: SingleFlutterActivity

    @Before
    fun openPage() {
        // signIn returns the token it reads from the token prefs after login.
        val token = AppHost.signIn()
        page = Robolectric.buildActivity(SingleFlutterActivity::class.java, Intent().putExtra("token", token)).setup().get()
    }

    /** A call from the Flutter page on the bridge's channel. */
    private fun call(method: String, arguments: Map<String, Any>? = null) {
        page.bridge.engine.dartExecutor.binaryMessenger.handleMessageFromDart("multiple-flutters", MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) {}
                // success ignores the result, while notImplemented fails the test with the
                // method's name, so an unhandled call cannot pass unnoticed.
                override fun notImplemented() = error("$method is not implemented")
            })
    }

    @Test
    fun privacyPageOpensInTheWebView() {
        // The URL is only passed along; the test checks that the title argument reaches the web
        // screen's title bar.
        call("privacyPolicy", mapOf("url" to "https://docs.example/home.html#/hotspeedprivacy", "title" to "隐私政策", "isTitle" to true))
        val web = AppHost.open(WebViewActivity::class.java)
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tvTitleName).text.toString())
    }

    @Test
    fun updateCheckOffersTheNewVersionAndInstallsIt() {
        // A version below the server's latest brings up the update dialog, which shows that latest
        // version.
        call("checkVersion", mapOf("versionData" to "2.5.34"))
        AppHost.waitUntil("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_versions) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V2.6.0", dialog.findViewById<TextView>(R.id.tv_versions).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The install intent is started through the application, so the application's queue is
        // polled rather than the page's.
        AppHost.waitUntil("the install prompt") { shadowOf(page.application).peekNextStartedActivity() != null }
        val install = shadowOf(page.application).nextStartedActivity
        // The package is offered through the app's FileProvider authority with the package-archive
        // MIME type.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.taizou.yfsaas.fileprovider", install.data!!.authority)

        // Checking with the latest version itself gives a toast instead of the dialog.
        call("checkVersion", mapOf("versionData" to "2.6.0"))
        AppHost.waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "已经是最新版本了" }
    }

    @Test
    fun permissionsScreenShowsWhatIsGranted() {
        call("settingPermissions")
        val screen = AppHost.open(PermissionsActivity::class.java)
        val overlay = screen.findViewById<TextView>(R.id.tvSuspend)
        // The overlay button is enabled while the permission is not granted.
        assertTrue(overlay.isEnabled)
        overlay.performClick()
        // The click asks the system overlay settings for a result. The test grants the permission
        // through ShadowSettings and then delivers a result, after which the button is disabled
        // and shows the already-open text.
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(screen).receiveResult(settings.intent, 0, null)
        assertFalse(overlay.isEnabled)
        assertEquals(screen.getString(R.string.already_open), overlay.text.toString())
    }

    @Test
    fun writtenOffAccountIsSignedOutAndRefused() {
        // Writing off removes account 101's session on the server and returns the app to the
        // welcome screen; logging in again with that number is then refused with a toast.
        call("writeOff")
        AppHost.awaitOpen(WelcomeV2Activity::class.java)
        assertFalse(backend.server().hasSession("101"))
        AppHost.submitLogin("13800000001")
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "账号已注销" }
    }
}
