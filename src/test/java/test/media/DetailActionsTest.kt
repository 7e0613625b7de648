package test.media

import android.content.Intent
import android.os.Environment
import android.view.View
import backend.BackendRule
import com.dalmevio.mse.activity.DetailActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import app.util2.EntityJsonParser
import org.json.JSONObject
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
 * Job 100: a detail's buttons that run a modal (a dialog of the server's rows whose button confirms)
 * and a screenshot to share. (A class of its own: FileProvider keeps the first test's directories.)
 */
@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {
    @get:Rule
    val backend = BackendRule()

    /** The detail of task 1, opened as its list row opens it. */
    private fun taskDetail(): DetailActivity {
        val open = perform(EntityJsonParser.parseAction(JSONObject("""{"type":"detail","uri":"/task/detail","uri_param":{"id":"1"}}""")))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, open).setup().visible().get()
        waitFor { viewWithText(detail.llDetailContainer, "标记完成") != null }
        return detail
    }

    @Test
    fun aModalShowsTheRecordsChoiceAndItsConfirmSavesIt() {
        signIn()
        val detail = taskDetail()
        viewWithText(detail.llDetailContainer, "标记完成")!!.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val modal = ShadowAlertDialog.getLatestAlertDialog()
        val rows = modal.window!!.decorView
        assertTrue(texts(rows).contains("「回访业主张先生」已完成？"))

        viewWithText(rows, "确认完成")!!.performClick()
        assertFalse(modal.isShowing)
        waitFor { texts(detail.llDetailContainer).contains("状态：已完成") }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val task = backend.server().store().find("tasks", "1")
        assertEquals("已完成", task.get("status").asString)
        assertEquals("确认锦绣花园 3 栋 502 的最新报价", task.get("content").asString)
    }

    @Test
    fun aDetailsScreenshotIsOfferedForSharing() {
        signIn()
        val detail = taskDetail()
        viewWithText(detail.llDetailContainer, "截图分享")!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val shots = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!
        assertTrue(shots.single().length() > 0)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_weixin).performClick()
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))
    }
}
