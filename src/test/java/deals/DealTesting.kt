package deals

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost

/** Runs the main thread until [done] holds (the backend answers on a background thread). */
internal fun waitUntil(what: String, done: () -> Boolean) = AppHost.waitUntil(what, done)

/** Opens [screen] with [intent]'s extras, as its caller starts it. */
internal fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get()

/** The screen [from] started last, which must be [screen]; opened as the system would. */
internal fun <T : Activity> opened(from: Activity, screen: Class<T>): T {
    waitUntil(screen.simpleName) { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == screen.name) { "started ${intent.component?.className}, not ${screen.name}" }
    return Robolectric.buildActivity(screen, intent).setup().get()
}
