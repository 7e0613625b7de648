/*
 * Signs in as the first app, then runs a wap action that carries a second base URL and token
 * through ActionHandler, from the main tab's current screen. Once the web screen is open, the
 * "token" preferences must hold the second pair. Pausing and resuming the main tab must bring back
 * the first address and the token that signIn returned.
 */
package start

import android.content.Context
import app.util2.ActionHandler
import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.WapActivity
import com.dalmevio.mse.entity.ActionEntity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** A workbench action of a second app (its own address and token) switches the app to it; the first app's screens switch back. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentSwitchTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun secondAppKeepsItsAddressUntilAFirstAppScreenIsBack() {
        AppHost.withoutSdkSandbox()
        lateinit var main: ActivityController<MainTabActivity>
        val tokenA = AppHost.signIn() { main = Robolectric.buildActivity(MainTabActivity::class.java).setup() }
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
        val baseA = prefs.getString("baseuri", "")
        // The second address is the first one with /second appended, so the asserts can tell the
        // two apart by plain string equality.
        val second = ActionEntity().apply {
            baseUrl = "$baseA/second"
            token = "token-b"
            type = "wap"
            uri = "/home"
            title = "第二应用"
        }
        ActionHandler(main.get().localActivityManager.currentActivity, second).performAction()

        AppHost.open(WapActivity::class.java)
        assertEquals(listOf("$baseA/second", "token-b"), listOf(prefs.getString("baseuri", ""), prefs.getString("token", "")))
        // pause().resume() takes the main screen through onResume, the point at which the first
        // address and token are expected back.
        main.pause().resume()
        assertEquals(listOf(baseA, tokenA), listOf(prefs.getString("baseuri", ""), prefs.getString("token", "")))
    }
}
