/*
 * Checks the action buttons of a task or message detail, each test clicking one by its label with
 * viewWithText or onScreen. The test then waits for the dialog, sheet or popup it opens and
 * confirms the effect both in the detail container's texts and in the server store. The form test
 * keeps the ActivityController from detailScreen, so the detail can be paused while InputActivity
 * runs and resumed afterwards to show the saved title.
 */
package test.media

import android.content.Intent
import android.os.Environment
import android.view.View
import backend.BackendRule
import android.widget.EditText
import android.widget.TextView
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.InputActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/**
 * A detail's buttons that run a modal (a dialog of the server's rows whose button confirms),
 * a screenshot to share, a pop view, a sheet of further actions and a reply. (A class of its own: FileProvider
 * keeps the first test's directories.)
 */
@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {
    @get:Rule
    val backend = BackendRule()

    /** The detail of the task, opened as its list row opens it. */
    private fun taskDetail(id: String = "1") = detail(DetailActivity::class.java, "/task/detail", id)

    @Test
    fun aModalShowsTheRecordsChoiceAndItsConfirmSavesIt() {
        signIn()
        val detail = taskDetail()
        // The !! fails at once if the container has no button with this label.
        viewWithText(detail.llDetailContainer, "标记完成")!!.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val modal = ShadowAlertDialog.getLatestAlertDialog()
        // The modal's rows are read from its window's decor view.
        val rows = modal.window!!.decorView
        assertTrue(texts(rows).contains("「回访业主张先生」已完成？"))

        viewWithText(rows, "确认完成")!!.performClick()
        // Confirming closes the modal before the save reaches the screen.
        assertFalse(modal.isShowing)
        waitFor { texts(detail.llDetailContainer).contains("状态：已完成") }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val task = backend.server().store().find("tasks", "1")
        // Only the status changes; the task's content stays as it was.
        assertEquals("已完成", task.get("status").asString)
        assertEquals("确认锦绣花园 3 栋 502 的最新报价", task.get("content").asString)
    }

    @Test
    fun aDetailsScreenshotIsOfferedForSharing() {
        signIn()
        val detail = taskDetail()
        viewWithText(detail.llDetailContainer, "截图分享")!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        // single() needs exactly one file in the pictures folder: the screenshot.
        val shots = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!
        assertTrue(shots.single().length() > 0)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_weixin).performClick()
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun theStatusPopSetsTheTasksStatus() {
        signIn()
        val detail = taskDetail("2")
        onScreen(detail, "设置状态").performClick()
        // Waits until the popup is both showing and filled with the server's rows.
        waitFor { detail.popupWindow.isShowing && detail.dataLayout.childCount > 0 }
        assertTrue(texts(detail.dataLayout).contains("「带看准备」当前：已完成"))

        viewWithText(detail.dataLayout, "待办")!!.performClick()
        waitFor { texts(detail.llDetailContainer).contains("状态：待办") }
        // The chosen status is also written to the task in the store.
        assertEquals("待办", backend.server().store().find("tasks", "2").get("status").asString)
    }

    /** The sheet's 编辑 opens the task's form; saved, the form closes and the detail behind shows the new title. */
    @Test
    fun theMoreSheetOpensTheTasksFormWhichSavesBackToTheDetail() {
        signIn()
        val screen = detailScreen(DetailActivity::class.java, "/task/detail", "1")
        val detail = screen.get()
        onScreen(detail, "更多").performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet lists exactly these three entries, in this order.
        assertEquals(listOf("编辑", "新建任务", "取消"), texts(sheet.window!!.decorView))
        viewWithText(sheet.window!!.decorView, "编辑")!!.performClick()
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(InputActivity::class.java.name, started.component!!.className)
        assertEquals("/task/input", started.getStringExtra("actionUri"))
        // The form is opened for the same task through the "id" entry of the serializable postMap.
        assertEquals("1", (started.getSerializableExtra("postMap") as Map<*, *>)["id"])

        // The detail is paused, as the form covers it.
        screen.pause()
        val form = Robolectric.buildActivity(InputActivity::class.java, started).setup().get()
        waitFor { viewWithText(form.llContainer, "回访业主张先生") != null }
        (viewWithText(form.llContainer, "回访业主张先生") as TextView).text = "回访业主张先生（已约）"
        // The right title button saves the form.
        form.tvRight.performClick()
        waitFor { form.isFinishing }
        assertTrue(form.isFinishing)
        // Resuming the detail makes it show the title just saved.
        screen.resume()
        waitFor { texts(detail.llDetailContainer).contains("回访业主张先生（已约）") }
        onScreen(detail, "回访业主张先生（已约）")
    }

    @Test
    fun aReplyIsKeptOnTheMessageAndItsDetailShowsIt() {
        signIn()
        val detail = detail(DetailActivity::class.java, "/message/detail", "1")
        onScreen(detail, "回复").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The reply box's hint names the message being answered.
        assertEquals("回复「任务提醒」", dialog.findViewById<EditText>(R.id.input_comment).hint.toString())
        dialog.findViewById<EditText>(R.id.input_comment).setText("收到，今天联系业主")
        dialog.findViewById<View>(R.id.btn_publish_comment).performClick()
        // The server keeps the reply and answers with the action that refreshes the detail.
        waitFor { texts(detail.llDetailContainer).contains("王芳：收到，今天联系业主") }
        // The reply text, prefixed with the signed-in user's name, is stored on the message.
        assertEquals("王芳：收到，今天联系业主", backend.server().store().find("messages", "1").get("reply").asString)
    }
}
