package clients

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signs the seeded agent 13800000001 in: a backend session, its token in the app's prefs. */
fun signIn(backend: BackendRule) {
    val token = backend.server().openSession(backend.server().store().find("accounts", "101"))
    RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
        .putString("token", token).putString("fromId", "101").putString("username", "王芳").commit()
}

/** Runs the main looper until the condition holds; replies arrive from the network threads. */
fun await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Every view of the type below this one. */
fun <T : View> View.all(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

/** The first shown view (below the activity's content) whose text is the given one. */
fun Activity.textView(text: String): TextView =
    window.decorView.all(TextView::class.java).first { it.text.toString() == text && it.isShown }
