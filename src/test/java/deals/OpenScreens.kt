package deals

import android.app.Activity
import android.content.Intent
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Opens screens as the system would and closes them after the test: the app's event bus is static, so a screen
 * left open would hear the next test's events and answer them with this test's (then expired) session.
 */
class OpenScreens : ExternalResource() {
    private val screens = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(screen, intent).setup().also { screens.add(it) }.get()

    override fun after() = screens.asReversed().forEach { it.pause().stop().destroy() }
}
