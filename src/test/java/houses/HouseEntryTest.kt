package houses

import android.content.Intent
import android.view.View
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 34, entering a house: the first step as the listing's add button opens it (extras type, purpose). */
@RunWith(RobolectricTestRunner::class)
class HouseEntryTest {
    @get:Rule
    val backend = BackendRule()



    @Test
    fun nextStepWithoutCommunityIsRefused() {
        logIn(backend)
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
