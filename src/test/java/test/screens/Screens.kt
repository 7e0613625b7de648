package test.screens

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** What the screens' tests share: waiting for the backend stand-in's replies. */
object Screens {

    /** Runs the main looper until the condition holds (the backend answers on OkHttp's threads). */
    fun idleUntil(what: String = "the screen", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The backend's tables change on its own threads: a read that meets a write counts as not yet.
        while (!(try { condition() } catch (e: java.util.ConcurrentModificationException) { false })) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
