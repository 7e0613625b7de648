package test.screens

import android.os.Looper
import android.widget.ExpandableListView
import com.dalmevio.mse.activity.ApplicationActivity
import com.dalmevio.mse.entity.MenuEntity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the screens' tests share: waiting for the backend stand-in's replies, and the app menu's entries. */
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

    /** Taps the entry [name] of the app menu (全部应用, ApplicationActivity) as the backend sends it; returns the menu. */
    fun tapMenu(name: String): ApplicationActivity {
        val apps = Robolectric.buildActivity(ApplicationActivity::class.java).setup().get()
        idleUntil("the menu") { apps.expandlist.expandableListAdapter != null }
        val list = apps.expandlist
        val adapter = list.expandableListAdapter
        for (group in 0 until adapter.groupCount) {
            for (child in 0 until adapter.getChildrenCount(group)) {
                if ((adapter.getChild(group, child) as MenuEntity).name == name) {
                    list.expandGroup(group)
                    val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
                    list.performItemClick(adapter.getChildView(group, child, false, null, list), flat, 0)
                    return apps
                }
            }
        }
        error("no entry $name")
    }
}
