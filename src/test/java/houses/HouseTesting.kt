package houses

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** The list's row, laid out on a screen tall enough to hold every row. */
internal fun row(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
