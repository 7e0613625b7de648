/*
 * Drives the login screen through AppHost.submitLogin and AppHost.signIn against the backend rule.
 * Each refused attempt (agreement unticked, empty password, wrong password) must show its toast,
 * leave the token empty and start no screen. The demo button signs in account 103 and sets the
 * experience flag. Account 13900000002 is on an unconfirmed device, so its login goes to the SMS
 * screen. There a short entry and a wrong code are refused, and only the code the backend sent
 * opens the main screen.
 */
package start

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import backend.BackendRule
import com.dalmevio.mse.activity.LoginActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.VerifyActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.taizou.yfsaas.R
import com.vr.rtm.VrRtmClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Login with account and password (and the VR messaging it logs in to), the demo account, and the SMS step on a
 * device the account has not confirmed.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Reads the stored session token, defaulting to an empty string; the refusal checks compare
     * against "".
     */
    private fun token() = app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "")

    @Test
    fun refusedLoginsStoreNoSession() {
        // The refusals go from earliest to latest: agreement unticked, then an empty password,
        // then a wrong password that reaches the backend's refusal.
        AppHost.submitLogin("13800000001", agreed = false)
        AppHost.waitUntil("the reminder") { ShadowToast.getTextOfLatestToast() == "请阅读并勾选示例SaaS用户协议和隐私政策" }

        AppHost.submitLogin("13800000001", "")
        AppHost.waitUntil("the password's reminder") { ShadowToast.getTextOfLatestToast() == "请输入密码" }

        val wrong = AppHost.submitLogin("13800000001", "wrong-pass")
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertFalse(wrong.isFinishing)
        assertEquals("", token())
        // None of the three attempts may have started a screen; nextStartedActivity is null only
        // when nothing is queued.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** After the login the app logs in to the VR messaging with the token it asks of the backend. */
    @Test
    fun theLoginLogsTheVrMessagingIn() {
        // Logging out first means the wait below can only pass through this login, not through a
        // client session left over from an earlier test.
        VrRtmClient.logout()
        AppHost.signIn()
        AppHost.waitUntil("the VR messaging's login") { VrRtmClient.isLoggedIn() }
    }

    @Test
    fun demoAccountLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The agreement box is ticked before the demo button, as the password login also requires.
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.experience).performClick()
        AppHost.waitUntil("the main screen") { login.isFinishing }
        AppHost.started(MainTabActivity::class.java)
        assertTrue(backend.server().hasSession("103"))
        assertTrue(app.getSharedPreferences("token", Context.MODE_PRIVATE).getBoolean("experience", false))
    }

    /** The privacy policy the login screen opens stays open on a volume key and is left by the back key. */
    @Test
    fun thePrivacyPolicyIsLeftByTheBackKey() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvPrivacy).performClick()
        val web = AppHost.open(WebViewActivity::class.java)
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(web.isFinishing)
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(web.isFinishing)
    }

    @Test
    fun newDeviceConfirmsBySmsCode() {
        AppHost.submitLogin("13900000002")
        val verify = AppHost.awaitOpen(VerifyActivity::class.java)
        val sms = backend.server().lastSms("13900000002")!!
        // The four-digit code is cut from the backend's last SMS to this number; the !! fails the
        // test if none was sent.
        val code = Regex("\\d{4}").find(sms)!!.value
        val field = verify.findViewById<EditText>(R.id.et_verify)
        val send = verify.findViewById<View>(R.id.bt_resend)

        // Three digits draw the truecode toast at once, with no waiting, before any code is sent
        // to be checked.
        field.setText("123")
        send.performClick()
        assertEquals(app.getString(R.string.truecode), ShadowToast.getTextOfLatestToast())

        // Always a four-digit code unlike the real one: 0001 when the real code is 0000, otherwise
        // 0000.
        field.setText(if (code == "0000") "0001" else "0000")
        send.performClick()
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("", token())

        field.setText(code)
        send.performClick()
        AppHost.waitUntil("the main screen") { shadowOf(app).peekNextStartedActivity() != null }
        val main = AppHost.started(MainTabActivity::class.java)
        // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task, leaving
        // neither the login nor the verify screen under it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        assertTrue(main.hasExtra("loginResultEntity"))
        assertTrue(backend.server().hasSession("102"))
    }
}
