/*
 * Checks that reaching MainTabActivity after a login starts CallingStateListener, and that the
 * service posts a foreground notification once created. BackendRule supplies the backend the login
 * talks to. Other services may be started before the listener, so the queue of started services is
 * drained until the listener's intent turns up.
 */
package test.phone

import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.service.CallingStateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost

/** Once logged in, the main screen starts the foreground service that keeps the location fresh. */
@RunWith(RobolectricTestRunner::class)
class LocationRefresherTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theMainScreenStartsTheLocationRefresher() {
        AppHost.withoutSdkSandbox()
        AppHost.submitLogin("13800000001")
        AppHost.awaitOpen(MainTabActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        var started = shadowOf(app).nextStartedService
        // Each nextStartedService call pops one intent. The loop skips other services and stops at
        // null, which then fails the assertion below.
        while (started != null && started.component?.className != CallingStateListener::class.java.name) {
            started = shadowOf(app).nextStartedService
        }
        assertEquals(CallingStateListener::class.java.name, started?.component?.className)

        // the service runs in the foreground with its notification
        val service = Robolectric.buildService(CallingStateListener::class.java, started).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }
}
