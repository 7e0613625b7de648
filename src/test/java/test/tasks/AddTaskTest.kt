/*
 * Publishes a task rule through TaskCenterActivity and AddTaskActivity, checking the form's
 * refusal toasts in order before the submit that goes through. waitFor polls the main looper up to
 * 10 seconds. pick taps a field, waits until a newer dialog holding a recyclerView is the latest,
 * lays that list out and clicks the first entry whose toString contains the value. A good submit
 * finishes the form with RESULT_OK and leaves a new last row in the centerTasks table.
 */
package test.tasks

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.task_system.AddTaskActivity
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.view.qj.HouseInputView
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** Publishing a task rule: the task center's publish button, then the rule form. */
@RunWith(RobolectricTestRunner::class)
class AddTaskTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Unlike Screens.idleUntil, done is not guarded against ConcurrentModificationException and
     * the looper is not idled once more after done holds.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Taps the field, waits for its picker and picks the entry that names the value. */
    @Suppress("UNCHECKED_CAST")
    private fun pick(field: android.view.View, value: String) {
        // The dialog open before the tap is kept, so the wait ignores an earlier picker by
        // identity.
        val before = ShadowDialog.getLatestDialog()
        field.performClick()
        waitFor { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView) != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) is unspecified in both sizes; the layout then creates the holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The first entry whose text contains the value wins; with no match the index is -1, no
        // holder is found and the !! throws.
        val index = (list.adapter as BaseQuickAdapter<Any, *>).data.indexOfFirst { it.toString().contains(value) }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // Idling runs the pick's work on the main thread before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRuleIsCheckedThenPublishedAsATaskToTakeOn() {
        signIn()
        val center = Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
        val publish = center.findViewById<android.view.View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu)
        // The publish button is polled until its text reads 发布任务.
        waitFor { publish.text.toString() == "发布任务" }
        publish.performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below still
        // returns it.
        waitFor { shadowOf(center).peekNextStartedActivity() != null }
        val form = Robolectric.buildActivity(AddTaskActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()

        form.findViewById<TextView>(R.id.btSubmit).performClick()
        // With nothing filled, the total score is refused first; once it is set, the missing
        // requirement type is refused next.
        assertEquals("请输入要求总分值", ShadowToast.getTextOfLatestToast())
        form.findViewById<HouseInputView>(R.id.htvTotalScore).setContent("12")
        form.findViewById<TextView>(R.id.btSubmit).performClick()
        assertEquals("请选择要求类型", ShadowToast.getTextOfLatestToast())

        val rows = form.findViewById<RecyclerView>(R.id.rvTaskAsk)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        pick(row.findViewById(R.id.askTitle), "业务动作")
        pick(row.findViewById(R.id.askContent), "带看")
        row.findViewById<HouseInputView>(R.id.askNum).setContent("3")
        pick(form.findViewById(R.id.htvTaskTag), "成长")
        pick(form.findViewById(R.id.htvTaskLevel), "重要")
        pick(form.findViewById(R.id.htvTopped), "否")
        pick(form.findViewById(R.id.htvExpirationDate), "当天")
        form.findViewById<TextView>(R.id.btSubmit).performClick()
        // With every picker filled, the missing task name is the remaining refusal.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast())
        form.findViewById<AppCompatEditText>(R.id.etTaskName).setText("本周带看 3 组")
        form.findViewById<AppCompatEditText>(R.id.etRuleDesc).setText("本周内完成 3 组带看")
        form.findViewById<TextView>(R.id.btSubmit).performClick()

        // The form finishes only after the server has answered.
        waitFor { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val published = backend.server().store().table("centerTasks").last()
        assertEquals("本周带看 3 组", published.get("taskName").asString)
        assertEquals("canTakeOn", published.get("list").asString)
        // The reward of 12 coins is the total score entered above.
        assertTrue(published.get("rewardCoins").asInt == 12)
    }
}
