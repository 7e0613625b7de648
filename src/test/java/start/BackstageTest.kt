/*
 * Checks the reports the app sends to the server while MainTabActivity is open. The test signs in
 * and builds the main screen inside signIn's next step. It then stops the screen, signals that the
 * UI is hidden, and later restarts it. reports() lists the types in the server's backstage table
 * for account 101, which must go from [2] to [2, 1].
 */
package start

import android.content.ComponentCallbacks2
import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The app reports to the face service when all its screens are hidden and when it comes back to the foreground. */
@RunWith(RobolectricTestRunner::class)
class BackstageTest {

    @get:Rule
    val backend = BackendRule()

    private fun reports() = backend.server().store().table("backstage").filter { it.get("accountId").asString == "101" }
        .map { it.get("type").asString }

    @Test
    fun hiddenAndBackInTheForegroundAreReported() {
        // Must run before MainTabActivity is built, because its tabs start activities through the
        // SDK sandbox check.
        AppHost.withoutSdkSandbox()
        lateinit var main: ActivityController<MainTabActivity>
        AppHost.signIn() { main = Robolectric.buildActivity(MainTabActivity::class.java).setup() }
        main.pause().stop()
        // The test delivers TRIM_MEMORY_UI_HIDDEN itself after stopping the screen.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        AppHost.waitUntil("the hidden report") { reports() == listOf("2") }
        main.start().resume()
        AppHost.waitUntil("the foreground report") { reports().size == 2 }
        assertEquals(listOf("2", "1"), reports())
    }
}
