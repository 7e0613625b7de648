package test.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.SingleSelectActivity
import com.dalmevio.mse.module.Global
import app.form.widget.ActivitySelectWidget
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost.signIn

/** Job 23: a form field opens its picker, and the picked value goes back into the form and its save. */
@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @get:Rule
    val backend = BackendRule()

    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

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
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == option }
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        }
        val result = shadowOf(picker)
        assertEquals(Global.SINGLE_SELECT_RESULT, result.resultCode)
        shadowOf(form).receiveResult(request.intent, result.resultCode, result.resultIntent)
        return field
    }

    @Test
    fun thePickedStatusShowsInTheFieldAndIsSaved() {
        signIn()
        val form = Robolectric.buildActivity(InputActivity::class.java, Intent()
            .putExtra("actionUri", "/task/input").putExtra("postMap", HashMap<String, String>())).setup().get()
        Screens.idleUntil("the form") { form.llContainer.childCount > 0 }

        val field = pick(form, "已完成")
        assertEquals("已完成", field.text.toString())
        pick(form, null)
        assertEquals("状态", field.text.toString())
        pick(form, "已完成")

        fun typeTitle(v: View): Boolean = if (v is TextView && v.hint?.toString() == "请输入标题") { v.text = "核对钥匙"; true }
            else v is ViewGroup && (0 until v.childCount).any { typeTitle(v.getChildAt(it)) }
        typeTitle(form.llContainer)
        form.tvRight.performClick()
        Screens.idleUntil("the save") { backend.server().store().table("tasks").any { it.get("title").asString == "核对钥匙" } }
        assertEquals("已完成", backend.server().store().table("tasks").first { it.get("title").asString == "核对钥匙" }.get("status").asString)
    }
}
