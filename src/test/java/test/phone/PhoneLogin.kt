package test.phone

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (the requests answer on other threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
