package test.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dalmevio.mse.activity.CustomApplicationActivity
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.adapter.DeskTopAdapter
import com.dalmevio.mse.entity.MenuEntity
import com.taizou.yfsaas.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the screens' tests share: waiting for the backend stand-in's replies, and the app menu's entries reached from the workbench. */
object Screens {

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

    /** The workbench's entry [name], laid out and drawn on a 1080x1920 screen; fails when it is not on the screen. */
    fun onDesk(desk: DeskTopActivity, name: String): View {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        desk.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))) }
        val item = (0 until desk.gvDesktop.childCount).map { desk.gvDesktop.getChildAt(it) as ViewGroup }
            .firstOrNull { (it.getChildAt(1) as TextView).text == name } ?: error("no $name on the workbench")
        val at = IntArray(2).also { item.getLocationOnScreen(it) }
        check(item.isShown && at[0] + item.width <= 1080 && at[1] + item.height <= 1920) { "$name is off the screen" }
        return item
    }

    /**
     * Taps the app menu's entry [name] the user's way: the workbench's 编辑常用应用, the entry ticked (if it is not
     * yet), 提交, then the entry on the reloaded workbench. Returns the workbench.
     */
    fun tapMenu(name: String): DeskTopActivity {
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup().get()
        idleUntil("the workbench") { desk.gvDesktop.adapter != null }
        onDesk(desk, "编辑常用应用").performClick()
        val custom = Robolectric.buildActivity(CustomApplicationActivity::class.java, shadowOf(desk).nextStartedActivity).setup().get()
        idleUntil("the menu") { custom.expandlist.expandableListAdapter != null }
        val adapter = custom.expandlist.expandableListAdapter
        val box = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { g to it } }
            .firstOrNull { (g, c) -> (adapter.getChild(g, c) as MenuEntity).name == name }
            ?.let { (g, c) -> adapter.getChildView(g, c, false, null, custom.expandlist).findViewById<CheckBox>(R.id.cb_custom) }
            ?: error("no entry $name")
        if (!box.isChecked) box.performClick()
        custom.tvRight.performClick()
        idleUntil("the workbench with $name") { custom.isFinishing && (desk.gvDesktop.adapter as DeskTopAdapter).let { a ->
            (0 until a.count).any { a.getItem(it).name == name } } }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        onDesk(desk, name).performClick()
        return desk
    }
}
