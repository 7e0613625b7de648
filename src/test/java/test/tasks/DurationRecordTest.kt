package test.tasks

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import app.util2.ActionHandler
import backend.BackendRule
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.entity.ActionEntity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Recording a call's duration (job 85) through the "durationRecord" action a screen's button carries. */
@RunWith(RobolectricTestRunner::class)
class DurationRecordTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theTimedSecondsAreRecordedForTheDocument() {
        val token = backend.server().openSession(backend.server().store().find("accounts", "101"))
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
            .edit().putString("token", token).putString("baseuri", backend.server().address()).commit()
        val host = Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
        val action = ActionEntity().apply {
            type = "durationRecord"
            uri_param = """{"document_id":"9","type":"出售","house_id":"1","client_id":"7"}"""
        }
        ActionHandler(host, action).performAction()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        ShadowSystemClock.advanceBy(Duration.ofSeconds(75))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (dialog.isShowing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val record = backend.server().store().table("durations").single()
        assertEquals("75", record.get("duration").asString)
        assertEquals("9", record.get("document_id").asString)
        assertEquals("出售", record.get("fk_type").asString)
        // A sale is a house's record: the client id is not sent.
        assertEquals("1", record.get("house_id").asString)
        assertEquals("", record.get("client_id").asString)
    }
}
