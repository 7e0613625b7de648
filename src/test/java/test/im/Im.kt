package test.im

import org.robolectric.shadows.ShadowLooper

/** Waits for the app's answers in the IM tests. */
object Im {

    /** Runs the main looper until the condition holds (the app answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }
}

/** The first view of the type under the view. */
fun <T : android.view.View> Im.find(view: android.view.View, type: Class<T>): T? {
    if (type.isInstance(view)) return type.cast(view)
    if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
    return null
}
