package test.screens

import android.content.Intent
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.FuzzyQueryActivity
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.adapter.DeskTopAdapter
import com.dalmevio.mse.entity.ActionEntity
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** Job 16 (the workbench) and job 19 (a menu item's server action opens its screen). */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    @get:Rule
    val backend = BackendRule()

    private fun workbench(): DeskTopActivity {
        signIn()
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup().get()
        Screens.idleUntil("the menu") { desk.gvDesktop.adapter != null }
        return desk
    }

    @Test
    fun theAccountsMenuComesFromTheBackendAndAnItemOpensItsListThroughActionHandler() {
        val desk = workbench()
        val adapter = desk.gvDesktop.adapter as DeskTopAdapter
        val names = (0 until adapter.count).map { adapter.getItem(it).name }
        assertEquals(listOf("出售房源", "出租房源", "求购客源", "我的任务", "新建任务", "消息"), names)

        adapter.getView(names.indexOf("我的任务"), null, desk.gvDesktop).performClick()
        val started = shadowOf(desk).nextStartedActivity
        assertEquals(MyListActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("uri")!!.startsWith(backend.server().address() + "/task/list?token="))
    }

    @Test
    fun theSearchBarSearchesTheChosenTypeByItsFields() {
        val desk = workbench()
        assertEquals("任务", desk.tvSelected.text.toString())
        desk.rlSearch.performClick()
        val started: Intent = shadowOf(desk).nextStartedActivity
        assertEquals(FuzzyQueryActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("标题", "内容"), started.getSerializableExtra("fuzzyQueryData"))
        assertEquals("/task/list", (started.getSerializableExtra("action") as ActionEntity).uri)
        assertEquals("keyword", started.getStringExtra("param_name"))
    }
}
