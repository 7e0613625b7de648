package houses

import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.google.gson.JsonObject
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 34, entering a house: the first step as the listing's add button opens it (extras type, purpose). */
@RunWith(RobolectricTestRunner::class)
class HouseEntryTest {
    @get:Rule
    val backend = BackendRule()

    private fun logIn() {
        val account = backend.server().store().table("accounts").first { it.get("id").asInt == 101 }
        val token = backend.server().openSession(account as JsonObject)
        RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).edit().putString("token", token).commit()
    }

    private fun idle() {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun nextStepWithoutCommunityIsRefused() {
        logIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseOperationBasicActivity::class.java)
            .putExtra("type", "出售").putExtra("purpose", "住宅")
        val activity = Robolectric.buildActivity(HouseOperationBasicActivity::class.java, intent).setup().get()
        idle()

        activity.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast())
        // Without a community there are no rooms to pick from either.
        activity.findViewById<View>(R.id.roomCode).performClick()
        assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast())
    }
}
