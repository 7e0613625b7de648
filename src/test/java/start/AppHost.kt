package start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.dalmevio.mse.activity.LoginActivity
import com.taizou.yfsaas.R
import android.os.Looper
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl
import com.android.sdksandbox.flags.FeatureFlagsImpl
import com.android.sdksandbox.flags.Flags
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the start tests share: the Robolectric host set up as a phone, and moving from one screen to the next. */
object AppHost {

    /**
     * An activity started inside an ActivityGroup (the main screen's tabs, LocalActivityManager) goes through
     * ActivityThread.performLaunchActivity, which asks the SDK sandbox whether the intent is one of its own;
     * Robolectric's host has no SDK sandbox to answer. The host runs as a phone without one: the flag is off.
     */
    fun withoutSdkSandbox() {
        val flags = FakeFeatureFlagsImpl(FeatureFlagsImpl())
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false)
        Flags::class.java.getDeclaredField("FEATURE_FLAGS").apply { isAccessible = true }.set(null, flags)
    }

    /** Runs the main thread until [done] holds (the backend answers on a background thread). */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The screen the app started last, which must be [screen]. */
    fun started(screen: Class<*>): Intent {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("no screen started")
        assertEquals(screen.name, intent.component?.className)
        return intent
    }

    /** Opens the screen the app started, as the system would. */
    fun <T : Activity> open(screen: Class<T>): T = Robolectric.buildActivity(screen, started(screen)).setup().get()

    /** Fills in the login screen and taps login, as a user would. */
    fun submitLogin(account: String, password: String = "abc12345", agreed: Boolean = true): LoginActivity =
        loginScreen(account, password, agreed).get()

    private fun loginScreen(account: String, password: String, agreed: Boolean): ActivityController<LoginActivity> {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = screen.get()
        login.findViewById<EditText>(R.id.et_username).setText(account)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = agreed
        login.findViewById<View>(R.id.login_btn_commit).performClick()
        return screen
    }

    /**
     * Every test's sign-in (13800000001 is account 101, 王芳): logs in through the login screen, which leaves the
     * session's token, base URI, fromId and username in prefs "token"; runs [next] (the screen the login opens
     * comes up), then ends the finished login screen as the system would; returns the session's token.
     */
    fun signIn(account: String = "13800000001", next: () -> Unit = {}): String {
        val login = loginScreen(account, "abc12345", true)
        waitUntil("the login") { login.get().isFinishing }
        next()
        login.pause().stop().destroy()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "")!!
    }

    /** Waits for the app to start a screen, then opens it. */
    fun <T : Activity> awaitOpen(screen: Class<T>): T {
        waitUntil("${screen.simpleName}") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return open(screen)
    }
}
