package houses

import android.os.Looper
import backend.BackendRule
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signs account 101 in as a login leaves it: its session token (and, where asked, the base URI) in prefs "token". */
internal fun logIn(backend: BackendRule, withBaseUri: Boolean = false) {
    val account = backend.server().store().table("accounts").first { it.get("id").asInt == 101 }
    val token = backend.server().openSession(account as JsonObject)
    val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).edit().putString("token", token)
    if (withBaseUri) prefs.putString("baseuri", backend.server().address())
    prefs.commit()
}

/** Runs the main looper for five seconds, so that the backend's replies arrive and are shown. */
internal fun idle() {
    val end = System.currentTimeMillis() + 5_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
