package test.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.ActionHandler
import app.util2.EntityJsonParser
import backend.BackendServer
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.MeActivity
import com.dalmevio.mse.activity.PageDetailActivity
import com.dalmevio.mse.entity.ActionEntity
import com.taizou.yfsaas.R
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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

/** The record's detail (DetailActivity, or a screen with pages' PageDetailActivity), opened as its list row opens it. */
fun <T : Activity> detail(screen: Class<T>, path: String, id: String): T = detailScreen(screen, path, id).get()

/** The same detail with its controller, to pause it under a screen it opens and resume it when that closes. */
fun <T : Activity> detailScreen(screen: Class<T>, path: String, id: String): ActivityController<T> {
    val type = if (screen == PageDetailActivity::class.java) "pageDetail" else "detail"
    val open = perform(EntityJsonParser.parseAction(JSONObject("""{"type":"$type","uri":"$path","uri_param":{"id":"$id"}}""")))
    val controller = Robolectric.buildActivity(screen, open).setup().visible()
    val detail = controller.get()
    val top = if (detail is DetailActivity) detail.llDetailContainer else (detail as PageDetailActivity).ll_topbar
    waitFor { top.childCount > 0 }
    return controller
}

/** The view showing the text on the screen as a phone shows it (laid out at 1080x1920 and drawn), which must be on it. */
fun onScreen(activity: Activity, text: String): View {
    val root = activity.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    root.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
    val view = viewWithText(root, text) ?: error("no \"$text\" on the screen")
    val at = IntArray(2).also { view.getLocationOnScreen(it) }
    assertTrue("\"$text\" is on the screen", view.isShown && view.width > 0 && at[1] in 0 until 1920)
    return view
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
