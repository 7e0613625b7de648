package test.media

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.ActionHandler
import app.util2.EntityJsonParser
import backend.BackendServer
import com.dalmevio.mse.activity.MeActivity
import com.dalmevio.mse.entity.ActionEntity
import com.taizou.yfsaas.R
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (a reply from the backend has been handled). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The action of the backend's menu entry with this name, parsed as the app menu parses it. */
fun menuAction(server: BackendServer, name: String): ActionEntity {
    val entry = server.store().table("menu").first { it.get("name").asString == name }
    return EntityJsonParser.parseAction(JSONObject(entry.get("action").toString()))
}

/** Runs the action from a screen as a tap on it does, and returns the screen it starts. */
fun perform(action: ActionEntity): Intent? {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    ActionHandler(host, action).performAction()
    return shadowOf(host).nextStartedActivity
}

/** Every text shown under the view, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first view under the root that shows this text. */
fun viewWithText(root: View, text: String): View? = when {
    root is TextView && root.text.toString().trim() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** The row of the Me page's menu (MeActivity, as the Mine tab shows it) that shows [name], laid out for a tap. */
fun meRow(name: String): View {
    val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
    waitFor { me.lvMine.adapter != null }
    me.window.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
    var row = viewWithText(me.lvMine, name) ?: error("no row $name on the Me page")
    while (row.id != R.id.rl_item) row = row.parent as View
    return row
}
