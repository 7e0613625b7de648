package test.phone

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.os.Looper
import backend.BackendRule
import org.robolectric.Shadows.shadowOf

/** Logs the seeded agent 101 in the way the login screen leaves it: a session token in prefs "token". */
fun BackendRule.logIn(accountId: String = "101") {
    val server = server()
    val account = server.store().find("accounts", accountId)
    val token = server.openSession(account)
    RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
        .putString("token", token).putString("baseuri", server.address())
        .putString("username", account.get("username").asString).commit()
}

/** Runs the main looper until the condition holds (the requests answer on other threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
