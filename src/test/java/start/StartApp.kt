/*
 * Walks the whole start: confirming the launcher's privacy dialog stores LAUNCH_PRIVACY, and the
 * login screen then takes account 13800000001, its password and the ticked agreement. The backend
 * must then hold a session for account 101, and imUser must be stored as taizhou_101. The five
 * tabs are clicked from last to first; each must host its own screen and show as selected. A
 * second launcher start, with the session still in preferences, must start the main screen
 * directly.
 */
package start

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendRule
import android.os.Looper
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.MeActivity
import com.dalmevio.mse.activity.MessageActivity
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.LoginActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.dalmevio.mse.constant.SharedPreferenceEnum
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
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start (README): the backend stand-in, then the app from its launcher through the privacy consent
 * and the login with account and password to the main screen and its five tabs.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun start() {
        AppHost.withoutSdkSandbox()
        val app = RuntimeEnvironment.getApplication()
        val welcome = Robolectric.buildActivity(WelcomeV2Activity::class.java).setup().get()
        // The latest dialog is the launcher's privacy consent, and its confirm button is what
        // stores LAUNCH_PRIVACY.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val token = app.getSharedPreferences("token", Context.MODE_PRIVATE)
        assertTrue(token.getBoolean(SharedPreferenceEnum.LAUNCH_PRIVACY, false))

        val login = AppHost.open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_username).setText("13800000001")
        login.findViewById<EditText>(R.id.et_password).setText("abc12345")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.login_btn_commit).performClick()

        val main = AppHost.awaitOpen(MainTabActivity::class.java)
        assertTrue(backend.server().hasSession("101"))
        assertEquals("taizhou_101", token.getString("imUser", ""))
        val tabs = main.findViewById<LinearLayout>(R.id.ll_tab_bar)
        assertEquals(listOf("首页", "房源", "客源", "消息", "我的"),
            (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        val screens = listOf(DeskTopActivity::class.java, HouseListActivity::class.java, HouseClientFilterActivity::class.java,
            MessageActivity::class.java, MeActivity::class.java)
        // Indices run 4 down to 0, so every tab, the first one included, is entered from another
        // tab.
        for (tab in screens.indices.reversed()) {
            tabs.getChildAt(tab).performClick()
            // Tab switches are posted to the main looper; idling it lets currentActivity change
            // before it is compared.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screens[tab], main.localActivityManager.currentActivity.javaClass)
            assertTrue(tabs.getChildAt(tab).isSelected)
        }

        // Started again with the session stored, the launcher goes straight to the main screen.
        shadowOf(app).clearNextStartedActivities()
        val again = Robolectric.buildActivity(WelcomeV2Activity::class.java).setup().get()
        AppHost.started(MainTabActivity::class.java)
    }
}
