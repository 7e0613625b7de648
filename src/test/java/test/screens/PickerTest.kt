/*
 * Exercises form fields that hand off to a picker activity and take back its result. The pickers
 * are SingleSelectActivity for a status, DepartmentActivity and UserSelectActivity, and
 * CommunitySelectActivity followed by RoomCodeActivity. Each field is clicked, the intent started
 * for a result builds the picker, and the picker's result is read from its shadow and passed back
 * with receiveResult. Tests that need cached departments, users or communities sign in through
 * MainTabActivity first and wait for the cache preferences, named from the base URI, to fill.
 * Saves are checked in the backend store, where department and assignee are stored as JSON
 * strings.
 */
package test.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalmevio.mse.activity.CommunitySelectActivity
import com.dalmevio.mse.activity.DepartmentActivity
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.RoomCodeActivity
import com.dalmevio.mse.activity.SingleSelectActivity
import com.dalmevio.mse.activity.UserSelectActivity
import com.dalmevio.mse.module.Global
import app.form.widget.ActivitySelectWidget
import app.form.widget.CommunityWidgetView
import app.form.widget.DepartmentWidgetView
import app.form.widget.RoomCodeWidget
import app.form.widget.UserSelectWidget
import app.util2.BaseUriUtil
import backend.BackendRule
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppHost
import start.AppHost.signIn

/** A form field opens its picker, and the picked value goes back into the form and its save. */
@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Depth-first search for the first view of the given type, the root included.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /**
     * Sets the first field hinted 请输入标题 and stops there, since any short-circuits; returns whether
     * such a field was found.
     */
    private fun typeTitle(v: View, title: String): Boolean = if (v is TextView && v.hint?.toString() == "请输入标题") { v.text = title; true }
        else v is ViewGroup && (0 until v.childCount).any { typeTitle(v.getChildAt(it), title) }

    /**
     * A null option presses bt_clear instead of choosing a row.
     */
    private fun pick(form: InputActivity, option: String?): ActivitySelectWidget {
        val field = find(form.llContainer, ActivitySelectWidget::class.java)!!
        field.performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        assertEquals(SingleSelectActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(SingleSelectActivity::class.java, request.intent).setup().get()
        if (option == null) {
            picker.findViewById<View>(com.taizou.yfsaas.R.id.bt_clear).performClick()
        } else {
            val list = picker.findViewById<ListView>(com.taizou.yfsaas.R.id.lv_select)
            // Rows are matched by their item's toString, so the option must match exactly; first
            // throws NoSuchElementException when no row matches.
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == option }
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        }
        val result = shadowOf(picker)
        // Both choosing and clearing must end with SINGLE_SELECT_RESULT.
        assertEquals(Global.SINGLE_SELECT_RESULT, result.resultCode)
        // receiveResult hands the picker's result to the form, as happens when a
        // started-for-result activity returns.
        shadowOf(form).receiveResult(request.intent, result.resultCode, result.resultIntent)
        return field
    }

    /** The department and user pickers list what the main screen cached of the backend's departments and users. */
    @Test
    fun thePickedDepartmentAndUserShowInTheirFieldsAndAreSaved() {
        val store = backend.server().store()
        // Department 13 and user 104 are added before sign-in, so the caches the main screen
        // builds include them.
        store.table("departments").add(JsonParser.parseString("{\"id\": \"13\", \"pid\": \"0\", \"department\": \"西门店\"}").asJsonObject)
        store.table("accounts").add(JsonParser.parseString("{\"id\": 104, \"companyId\": 1, \"username\": \"周敏\", \"deptId\": \"13\", " +
            "\"deptName\": \"西门店\", \"tel\": \"13800000004\", \"imUser\": \"taizhou_104\"}").asJsonObject)
        AppHost.withoutSdkSandbox()
        // Signing in through MainTabActivity is what fills the caches the pickers read.
        signIn { Robolectric.buildActivity(MainTabActivity::class.java).setup() }
        val app = RuntimeEnvironment.getApplication()
        // The cache preferences are named by encodeToUnicode of the base URI stored at sign-in.
        val cache = app.getSharedPreferences(BaseUriUtil.encodeToUnicode(app.getSharedPreferences("token", 0).getString("baseuriA", "")), 0)
        Screens.idleUntil("the cached departments") { cache.getString("department", null) == "d1" }
        val form = Robolectric.buildActivity(InputActivity::class.java, Intent()
            .putExtra("actionUri", "/task/input").putExtra("postMap", HashMap<String, String>())).setup().get()
        Screens.idleUntil("the form") { form.llContainer.childCount > 0 }

        val department = find(form.llContainer, DepartmentWidgetView::class.java)!!
        department.performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val departments = Robolectric.buildActivity(DepartmentActivity::class.java, request.intent).setup().get()
        // The first column of the department picker lists departments. Its rows are built with
        // getView, and the one reading 西门店 is clicked.
        val column = departments.llContainer.getChildAt(0).findViewById<ListView>(R.id.lv_base)
        (0 until column.adapter.count).map { column.adapter.getView(it, null, column) as TextView }
            .first { it.text.toString() == "西门店" }.performClick()
        // tvRight confirms the choice and sets the picker's result.
        departments.tvRight.performClick()
        shadowOf(form).receiveResult(request.intent, shadowOf(departments).resultCode, shadowOf(departments).resultIntent)
        assertEquals("西门店", department.text.toString())

        val user = find(form.llContainer, UserSelectWidget::class.java)!!
        user.performClick()
        val userRequest = shadowOf(form).nextStartedActivityForResult
        val users = Robolectric.buildActivity(UserSelectActivity::class.java, userRequest.intent).setup().get()
        // Typing 周 leaves one match: 周敏, the account added above.
        users.etUserfuzzyquery.setText("周")
        val found = users.lvUserfuzzyquery
        assertEquals(1, found.adapter.count)
        found.performItemClick(found.adapter.getView(0, null, found), 0, 0)
        shadowOf(form).receiveResult(userRequest.intent, shadowOf(users).resultCode, shadowOf(users).resultIntent)
        assertEquals("周敏", user.text.toString())

        typeTitle(form.llContainer, "排查门店钥匙")
        form.tvRight.performClick()
        Screens.idleUntil("the save") { store.table("tasks").any { it.get("title").asString == "排查门店钥匙" } }
        val saved = store.table("tasks").first { it.get("title").asString == "排查门店钥匙" }
        // The department field saves a JSON object with department_id 13, and the assignee field
        // one with user_id 104, the ids added above.
        assertEquals("13", JsonParser.parseString(saved.get("department").asString).asJsonObject.get("department_id").asString)
        assertEquals("104", JsonParser.parseString(saved.get("assignee").asString).asJsonObject.get("user_id").asString)
    }

    /** The room-code picker offers the blocks, units and doors of the community picked in the form. */
    @Test
    fun theDoorPickedInThePickedCommunityShowsInTheField() {
        AppHost.withoutSdkSandbox()
        signIn { Robolectric.buildActivity(MainTabActivity::class.java).setup() }
        val app = RuntimeEnvironment.getApplication()
        val cache = app.getSharedPreferences(BaseUriUtil.encodeToUnicode(app.getSharedPreferences("token", 0).getString("baseuriA", "")), 0)
        // The community cache counts as ready once it holds a district entry.
        Screens.idleUntil("the cached communities") { cache.contains("district") }
        val form = Robolectric.buildActivity(InputActivity::class.java, Intent()
            .putExtra("actionUri", "/task/input").putExtra("postMap", HashMap<String, String>())).setup().get()
        Screens.idleUntil("the form") { form.llContainer.childCount > 0 }

        find(form.llContainer, CommunityWidgetView::class.java)!!.performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        val communities = Robolectric.buildActivity(CommunitySelectActivity::class.java, request.intent).setup().get()
        // The search text goes into etSearch and the first result row is taken.
        communities.etSearch.setText("ygcy")
        click(communities.lvSearchresult, 0)
        shadowOf(form).receiveResult(request.intent, shadowOf(communities).resultCode, shadowOf(communities).resultIntent)

        val door = find(form.llContainer, RoomCodeWidget::class.java)!!
        door.performClick()
        val doorRequest = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(RoomCodeActivity::class.java, doorRequest.intent).setup().get()
        // Waits for lvZuodong's adapter before clicking its first row.
        Screens.idleUntil("the blocks") { picker.lvZuodong.adapter != null }
        click(picker.lvZuodong, 0)
        click(picker.lvDanyuan, 0)
        // As a phone shows the picker: the blocks of 阳光花园, then the doors of block 1's unit 1.
        picker.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        assertEquals(listOf("1", "2"), shown(picker.lvZuodong))
        // Door 301 is at position 1, so clicking it makes the field read block-unit-door: 1-1-301.
        assertEquals(listOf("101", "301"), shown(picker.lvMenpaihao))
        click(picker.lvMenpaihao, 1)
        picker.tvRight.performClick()
        shadowOf(form).receiveResult(doorRequest.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("1-1-301", door.text.toString())
    }

    /**
     * Runs performItemClick with a row view built from the adapter, so the list's item click
     * listener runs as for a tap.
     */
    private fun click(list: ListView, position: Int) =
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())

    /** The texts of the list's rows laid out on the screen. */
    private fun shown(list: ListView): List<String> = (0 until list.childCount).map { find(list.getChildAt(it), TextView::class.java)!!.text.toString() }

    @Test
    fun thePickedStatusShowsInTheFieldAndIsSaved() {
        signIn()
        val form = Robolectric.buildActivity(InputActivity::class.java, Intent()
            .putExtra("actionUri", "/task/input").putExtra("postMap", HashMap<String, String>())).setup().get()
        Screens.idleUntil("the form") { form.llContainer.childCount > 0 }

        val field = pick(form, "已完成")
        assertEquals("已完成", field.text.toString())
        // Clearing returns the field to its label 状态.
        pick(form, null)
        assertEquals("状态", field.text.toString())
        // Picked again so the save carries 已完成.
        pick(form, "已完成")

        typeTitle(form.llContainer, "核对钥匙")
        form.tvRight.performClick()
        Screens.idleUntil("the save") { backend.server().store().table("tasks").any { it.get("title").asString == "核对钥匙" } }
        // The status is stored as the option's text.
        assertEquals("已完成", backend.server().store().table("tasks").first { it.get("title").asString == "核对钥匙" }.get("status").asString)
    }
}
