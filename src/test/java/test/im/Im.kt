package test.im

import android.content.Context
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import org.robolectric.shadows.ShadowLooper

/** Signs the test in as an account of the backend stand-in and waits for the app's answers. */
object Im {

    /** Leaves what a login leaves for the account: its session token and user id ("fromId"). */
    fun signIn(server: BackendServer, accountId: String = "101") {
        val token = server.openSession(server.store().find("accounts", accountId))
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
            .edit().putString("token", token).putString("tokenA", token).putString("baseuri", server.address())
            .putString("fromId", accountId).commit()
    }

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
