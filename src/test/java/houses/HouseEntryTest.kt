package houses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.operation.HouseFloorActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationObjectActivity
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import start.AppHost.signIn

/** Job 34, entering a house: the first step as the listing's add button opens it (extras type, purpose). */
@RunWith(RobolectricTestRunner::class)
class HouseEntryTest {
    @get:Rule
    val backend = BackendRule()

    private fun basicStep(): HouseOperationBasicActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseOperationBasicActivity::class.java)
            .putExtra("type", "出售").putExtra("purpose", "住宅")
        return Robolectric.buildActivity(HouseOperationBasicActivity::class.java, intent).setup().get()
    }

    @Test
    fun nextStepWithoutCommunityIsRefused() {
        signIn()
        val activity = basicStep()
        idle()

        activity.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast())
        // Without a community there are no rooms to pick from either.
        activity.findViewById<View>(R.id.roomCode).performClick()
        assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun communityDoorAndOwnerLeadToTheNextStep() {
        signIn()
        val activity = basicStep()
        idle()

        // The community, found by name among the cached base data.
        activity.findViewById<View>(R.id.community).performClick()
        idle()
        activity.findViewById<EditText>(R.id.etSearch).setText("阳光")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the search waits 500 ms after the last key
        idle()
        row(activity.findViewById(R.id.rvSearchList), 0).performClick()
        idle()

        // The door: block, unit and door of that community, as the backend holds them.
        activity.findViewById<View>(R.id.roomCode).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val floors = Robolectric.buildActivity(HouseFloorActivity::class.java, pick.intent).setup().get()
        val list = floors.findViewById<RecyclerView>(R.id.rvBlock)
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 0).performClick()
        row(list, 0).performClick()
        row(list, 1).performClick()
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(floors).resultIntent)

        // The owner: without a name (this purpose requires it) the step is refused.
        activity.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请填写业主姓名", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.owner).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etOwnerName).setText("陈")
        sheet.findViewById<EditText>(R.id.etTel).setText("13700000021")
        sheet.findViewById<View>(R.id.tvConfirm).performClick()

        activity.findViewById<View>(R.id.btNextStep).performClick()
        idle()
        val next = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(HouseOperationObjectActivity::class.java.name, next.component?.className)
        val house = next.getSerializableExtra("HOUSE_PROPERTY") as HousePropertyVO
        assertEquals(listOf("阳光花园", "1", "1", "301", "陈", "13700000021"), listOf(house.communityJson?.community,
            house.roomCode?.block, house.roomCode?.unit, house.roomCode?.roomCode, house.ownerName, house.tel))
    }
}
