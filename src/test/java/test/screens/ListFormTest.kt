/*
 * Covers the server-driven MyListActivity, DetailActivity and InputActivity against BackendRule's
 * store. The tests list rows and open one, sort after a load-more, save a typed form, refuse an
 * empty required field, and choose a deal row into a form field. openList signs in and builds the
 * list from a URI carrying the stored token; newTaskForm builds the /task/input form, for a new
 * task or an existing id. Saves are confirmed by reading the store's tasks table, and fields are
 * found by walking the view tree for a hint or a type.
 */
package test.screens

import android.content.Intent
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.MyListActivity
import com.dalmevio.mse.entity.MessageItem
import app.form.widget.ListParamView
import com.google.gson.JsonParser
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppHost.signIn
import test.media.onScreen

/** A server-driven list, its rows' details, its input form saving into it and a row chosen into a form. */
@RunWith(RobolectricTestRunner::class)
class ListFormTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Reads the token the sign-in saved in the "token" preferences, or an empty string if there is
     * none.
     */
    private fun token() = org.robolectric.RuntimeEnvironment.getApplication()
        .getSharedPreferences("token", 0).getString("token", "")

    private fun openList(path: String): MyListActivity {
        signIn()
        // The list URI is the fake server's address plus the path, with the token and fixed client
        // parameters as the query string.
        val uri = backend.server().address() + path + "?token=" + token() + "&udid=x&b_v=2.5.34&b_p=android&b_w=1080"
        val list = Robolectric.buildActivity(MyListActivity::class.java, Intent().putExtra("uri", uri)).setup().get()
        // The list wraps its adapter in a HeaderViewListAdapter, so rows are counted through
        // rows(), which unwraps it.
        Screens.idleUntil("the rows") { list.listView.adapter != null && rows(list).count > 0 }
        return list
    }

    /** The task form: a new task's, or the one an edit opens on the task [id]. */
    private fun newTaskForm(id: String? = null): InputActivity {
        // An empty postMap opens a new task; with an id in it, the form opens that task for
        // editing.
        val form = Robolectric.buildActivity(InputActivity::class.java, Intent().putExtra("actionUri", "/task/input")
            .putExtra("postMap", HashMap<String, String>().apply { if (id != null) put("id", id) })).setup().get()
        Screens.idleUntil("the form") { form.llContainer.childCount > 0 }
        return form
    }

    /**
     * Unwraps the header adapter so positions and counts refer to data rows only.
     */
    private fun rows(list: MyListActivity) = (list.listView.adapter as HeaderViewListAdapter).wrappedAdapter

    private fun titles(list: MyListActivity) =
        (0 until rows(list).count).map { (rows(list).getItem(it) as MessageItem).itemmap["title"].toString() }

    @Test
    fun theListShowsTheAccountsRecordsAndARowOpensItsDetail() {
        val list = openList("/task/list")
        assertEquals(setOf("回访业主张先生", "带看准备"), titles(list).toSet())
        assertEquals("任务", list.tvTitle.text.toString())

        // getView builds a detached row view. Clicking its mainContent starts the row's action.
        val row = rows(list).getView(0, null, list.listView)
        row.findViewById<View>(com.taizou.yfsaas.R.id.mainContent).performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)

        val detail = Robolectric.buildActivity(DetailActivity::class.java, started).setup().get()
        Screens.idleUntil("the detail") { detail.llDetailContainer.childCount > 0 }
        // The first row's title must appear somewhere among the detail's texts.
        assertTrue(texts(detail.llDetailContainer).contains(titles(list)[0]))
    }

    @Test
    fun aSortPickedAfterALoadMoreShowsTheFirstSortedPage() {
        val tasks = backend.server().store().table("tasks")
        // Twenty more tasks for user 101 bring the account to 22, so seeing them all takes the
        // first page plus a load-more.
        for (i in 10..29) {
            tasks.add(JsonParser.parseString("""{"id": "$i", "userId": 101, "title": "任务$i", "deadline": "2024-08-$i"}""").asJsonObject)
        }
        val list = openList("/task/list")
        list.onLoadMore()
        // A count of 22 means both pages are now in the adapter.
        Screens.idleUntil("the second page") { rows(list).count == 22 }

        list.listSortControlTV.performClick()
        list.list_sortLL.getChildAt(0).performClick()
        // The wait ends when the sorted order appears or when the count drops below 22, so a reset
        // to one page also ends the wait instead of timing out.
        Screens.idleUntil("the sorted list") { titles(list)[0] == "带看准备" || rows(list).count < 22 }
        // After sorting, the list restarts at its first page: the two seeded titles lead, then
        // 任务10, with 20 rows instead of the 22 loaded before.
        assertEquals(listOf("带看准备", "回访业主张先生", "任务10"), titles(list).take(3))
        assertEquals(20, rows(list).count)
    }

    @Test
    fun aFormSavesWhatWasTypedAndTheListShowsIt() {
        signIn()
        val form = newTaskForm()
        typeInto(form.llContainer, "请输入标题", "整理新房源资料")
        form.tvRight.performClick()
        // The save is confirmed in the backend store before the list is reopened to show it.
        Screens.idleUntil("the save") { backend.server().store().table("tasks").any { it.get("title").asString == "整理新房源资料" } }

        val list = openList("/task/list")
        assertTrue(titles(list).contains("整理新房源资料"))
    }

    @Test
    fun aRequiredFieldLeftEmptyIsRefusedWithTheFormsMessage() {
        signIn()
        val form = newTaskForm()
        typeInto(form.llContainer, "请输入内容", "只写了内容")
        form.tvRight.performClick()
        // The refusal arrives as an AlertDialog whose message names the missing field.
        Screens.idleUntil("the refusal") { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        assertEquals("请填写标题", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        // Three is the seeded size of the tasks table, so nothing was added.
        assertEquals(3, backend.server().store().table("tasks").size)

        // On an edit, a typed field emptied is missing from the call: a required one is refused, the title kept.
        val refused = ShadowDialog.getLatestDialog()
        val edit = newTaskForm("2")
        typeInto(edit.llContainer, "请输入标题", "")
        edit.tvRight.performClick()
        Screens.idleUntil("the edit's answer") {
            // The wait ends on either a fresh AlertDialog or the form finishing; finishing would
            // mean the edit was accepted, which the next assertion rules out.
            ShadowDialog.getLatestDialog().let { it !== refused && it is android.app.AlertDialog } || edit.isFinishing
        }
        assertFalse(edit.isFinishing)
        assertEquals("请填写标题", shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString())
        // Task 2's stored title is unchanged after the refused edit.
        assertEquals("带看准备", backend.server().store().table("tasks").first { it.get("id").asString == "2" }.get("title").asString)
    }

    @Test
    fun aDealChosenFromItsListIsSavedWithTheTask() {
        signIn()
        val form = newTaskForm()
        // Walks the form depth-first and returns the first ListParamView, the field that opens the
        // deal list.
        fun chosen(v: View): ListParamView? = v as? ListParamView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { chosen(g.getChildAt(it)) } }
        val deal = chosen(form.llContainer)!!
        deal.performClick()
        // The field starts the list for a result, and its intent is reused to build a new
        // MyListActivity.
        val pick = shadowOf(form).nextStartedActivityForResult
        val list = Robolectric.buildActivity(MyListActivity::class.java, pick.intent).setup().get()
        // More than one row must be loaded before row 0 is chosen.
        Screens.idleUntil("the deals") { list.listView.adapter != null && rows(list).count > 1 }
        rows(list).getView(0, null, list.listView).findViewById<View>(com.taizou.yfsaas.R.id.mainContent).performClick()
        // The chosen row's text shows in the field once the list returns its result, and the list
        // then finishes.
        Screens.idleUntil("the choice") { deal.text.toString() == "东湖小区 1 室 1 厅" }
        assertTrue(list.isFinishing)

        typeInto(form.llContainer, "请输入标题", "成交回访")
        form.tvRight.performClick()
        val store = backend.server().store()
        Screens.idleUntil("the save") { store.table("tasks").any { it.get("title").asString == "成交回访" } }
        val saved = store.table("tasks").first { it.get("title").asString == "成交回访" }
        // The deal is stored as a JSON string; the chosen first row has id 2.
        assertEquals("2", JsonParser.parseString(saved.get("deal").asString).asJsonObject.get("id").asString)

        // Opened again on the task (as its detail's 编辑 opens it), the form shows the deal chosen.
        val again = newTaskForm(saved.get("id").asString)
        // The view onScreen returns for the deal's text must be the ListParamView itself.
        assertEquals(chosen(again.llContainer), onScreen(again, "东湖小区 1 室 1 厅"))

        // Edited with only 内容 changed (the deal not picked again), the task keeps its deal: stored, and shown on reopening.
        val stored = saved.get("deal").asString
        typeInto(again.llContainer, "请输入内容", "已回访")
        again.tvRight.performClick()
        // The wait reads the same saved object and expects its content to change in place.
        Screens.idleUntil("the edit") { saved.get("content").asString == "已回访" }
        assertEquals(stored, saved.get("deal").asString)
        val reopened = newTaskForm(saved.get("id").asString)
        assertEquals(chosen(reopened.llContainer), onScreen(reopened, "东湖小区 1 室 1 厅"))
    }

    /**
     * Sets the text of the first TextView whose hint matches, searching depth-first. If no field
     * has the hint, the !! throws a NullPointerException.
     */
    private fun typeInto(root: ViewGroup, hint: String, text: String) {
        fun find(v: View): TextView? = when {
            v is TextView && v.hint?.toString() == hint -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        find(root)!!.text = text
    }

    /**
     * Collects the text of every TextView below v, depth-first; other views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
