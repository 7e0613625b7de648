package test.screens

import android.content.Context
import android.os.Looper
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the screens' tests share: a logged-in account on the backend stand-in, and waiting for its replies. */
object Screens {

    /** Leaves the token and address a login would leave for the account. */
    fun logIn(server: BackendServer, accountId: String = "101") {
        val account = server.store().find("accounts", accountId)
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
            .putString("token", server.openSession(account))
            .putString("baseuri", server.address())
            .putString("username", account.get("username").asString)
            .commit()
    }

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
