/*
 * Tests ApplicationActivity's grouped menu and CustomApplicationActivity's choice of workbench
 * entries, both fed by BackendRule. menu() reads an ExpandableListAdapter into a map from group
 * title to child names. tapChild expands a group and clicks one child through its flat position.
 * The second test reaches the chooser from DeskTopActivity, toggles two entries, and checks that
 * account 101's desk list is saved before MainTabActivity starts.
 */
package test.screens

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import com.dalmevio.mse.activity.ApplicationActivity
import com.dalmevio.mse.activity.CustomApplicationActivity
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.entity.ApplicationEntity
import com.dalmevio.mse.entity.MenuEntity
import com.taizou.yfsaas.R
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** The app menu by group, and choosing the workbench's menu through its 编辑常用应用. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * associate builds a LinkedHashMap, so the group order is kept and the keys can be compared as
     * a list.
     */
    private fun menu(adapter: ExpandableListAdapter) = (0 until adapter.groupCount).associate { g ->
        (adapter.getGroup(g) as ApplicationEntity).title to (0 until adapter.getChildrenCount(g)).map { (adapter.getChild(g, it) as MenuEntity).name }
    }

    private fun tapChild(list: ExpandableListView, group: Int, child: Int) {
        // The group is expanded first so its children have a flat list position.
        list.expandGroup(group)
        val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
        // Passes a freshly built child view and its flat position, so the list's item click
        // handling runs as it would for a tap.
        list.performItemClick(list.expandableListAdapter.getChildView(group, child, false, null, list), flat, 0)
    }

    @Test
    fun theAppMenuShowsEveryGroupAndAnEntryRunsItsAction() {
        signIn()
        val apps = Robolectric.buildActivity(ApplicationActivity::class.java).setup().get()
        Screens.idleUntil("the menu") { apps.expandlist.expandableListAdapter != null }
        val groups = menu(apps.expandlist.expandableListAdapter)
        assertEquals(listOf("房源", "客源", "办公", "业务", "设置", "统计", "学习"), groups.keys.toList())
        assertEquals(listOf("我的任务", "新建任务", "成交", "消息"), groups["办公"])

        // Group 2 is 办公 and child 1 is 新建任务, which opens the task input form.
        tapChild(apps.expandlist, 2, 1)
        val started = shadowOf(apps).nextStartedActivity
        assertEquals(InputActivity::class.java.name, started.component!!.className)
        assertEquals("/task/input", started.getStringExtra("actionUri"))

        // Pulled down, the menu reloads; an entry tapped before the reply still runs its action.
        apps.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // A down at y 300, then a move and an up at y 900, drags 600 pixels downward: the pull
        // that reloads the menu.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            apps.refreshMylist.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 540f, y, 0))
        }
        // Tapped before the reload answers, the entry must still open the same form.
        tapChild(apps.expandlist, 2, 1)
        assertEquals("/task/input", shadowOf(apps).nextStartedActivity.getStringExtra("actionUri"))
    }

    @Test
    fun theChosenEntriesBecomeTheWorkbenchMenu() {
        signIn()
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup().get()
        Screens.idleUntil("the workbench") { desk.gvDesktop.adapter != null }
        Screens.onDesk(desk, "编辑常用应用").performClick()
        val custom = Robolectric.buildActivity(CustomApplicationActivity::class.java, shadowOf(desk).nextStartedActivity).setup().get()
        Screens.idleUntil("the menu") { custom.expandlist.expandableListAdapter != null }
        val adapter = custom.expandlist.expandableListAdapter
        // Builds a new child view for the entry from the adapter and returns its cb_custom
        // checkbox.
        fun box(group: Int, child: Int) = adapter.getChildView(group, child, false, null, custom.expandlist)
            .findViewById<CheckBox>(R.id.cb_custom)
        assertEquals(true, box(0, 0).isChecked)   // 出售房源 is on account 101's workbench
        assertEquals(false, box(2, 2).isChecked)  // 成交 is not
        // Toggles both entries: 出售房源 off and 成交 on.
        box(0, 0).performClick()
        box(2, 2).performClick()
        custom.tvRight.performClick()

        val account = backend.server().store().find("accounts", "101")
        // The wait ends once a started activity appears, and the block asserts that it is
        // MainTabActivity.
        Screens.idleUntil("the save") { shadowOf(custom).nextStartedActivity?.also { started ->
            assertEquals(MainTabActivity::class.java.name, started.component!!.className) } != null }
        // The saved desk ids are sorted before comparing, so the order the backend stores them in
        // does not matter.
        assertEquals(listOf("12", "2", "3", "5", "6", "7", "8"), account.getAsJsonArray("desk").map { it.asString }.sorted())
    }
}
