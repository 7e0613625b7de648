package start

import android.content.Context
import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.dalmevio.mse.constant.SharedPreferenceEnum
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A session the server no longer knows (code -999) sends the app back to its launcher, signed out. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun expiredSessionReturnsToTheLauncher() {
        AppHost.withoutSdkSandbox()
        val token = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
        token.edit().putBoolean(SharedPreferenceEnum.LAUNCH_PRIVACY, true).putString("token", "expired-session")
            .putString("baseuri", backend.server().address()).commit()
        val welcome = Robolectric.buildActivity(WelcomeV2Activity::class.java).setup().get()
        val main = AppHost.open(MainTabActivity::class.java)

        AppHost.awaitOpen(WelcomeV2Activity::class.java)
        assertEquals("", token.getString("token", null))
    }
}
