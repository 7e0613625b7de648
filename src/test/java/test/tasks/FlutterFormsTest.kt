package test.tasks

import android.content.Intent
import android.os.Looper
import app.util2.ActionHandler
import backend.BackendRule
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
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
import start.AppHost.signIn

/** The reminder form (job 82) and the points form (83): their menu actions open the Flutter page with the access token. */
@RunWith(RobolectricTestRunner::class)
class FlutterFormsTest {
    @get:Rule
    val backend = BackendRule()

    private fun open(type: String): Intent {
        val token = signIn()
        val host = Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) { /* drop the host's own starts */ }
        ActionHandler(host, ActionEntity().apply { this.type = type }).performAction()
        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            started = app.nextStartedActivity
        }
        assertEquals(SingleFlutterActivity::class.java.name, started!!.component!!.className)
        assertEquals(token, started.getStringExtra("token"))
        return started
    }

    @Test
    fun theRemindAndPointsFormsOpenWithTheAccessToken() {
        assertEquals("addRemind", open("setRemind").getStringExtra("entrypoint"))
        assertEquals(null, open("integral").getStringExtra("entrypoint"))
    }
}
