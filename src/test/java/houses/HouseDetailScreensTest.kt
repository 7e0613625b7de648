package houses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.dalmevio.mse.activity.qj.house.EditRoleActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house_verification.HouseVerifyActivity
import com.dalmevio.mse.entity.vo.house.ProofInfo
import com.dalmevio.mse.activity.qj.house.PaperVipActivity
import com.dalmevio.mse.activity.qj.house.WebSitePresentActivity
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.waitUntil

/**
 * Screens a house's detail opens, with the extras it passes: role holders (job 36), portals (job 37),
 * proof (job 38), and the owner's phone called through a virtual number (job 41).
 */
@RunWith(RobolectricTestRunner::class)
class HouseDetailScreensTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun roleHoldersAreListedAndThePaperVipRoleOpensItsScreen() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EditRoleActivity::class.java).putExtra("itemId", "1")
        val activity = Robolectric.buildActivity(EditRoleActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvRole)
        waitUntil("the role holders") { list.adapter!!.itemCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        // A held role shows its holder; a role without one comes last, as a row to add one.
        assertEquals("维护人", row(list, 0).findViewById<TextView>(R.id.tvRole).text.toString())
        assertEquals("王芳-中心店", row(list, 0).findViewById<TextView>(R.id.tvDept).text.toString())
        assertEquals("纸质VIP", row(list, 1).findViewById<TextView>(R.id.tvRoleName).text.toString())

        row(list, 1).findViewById<View>(R.id.llRoleAdd).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaperVipActivity::class.java.name, started.component?.className)
        assertEquals("/house/ModifyVipDuty", (started.getSerializableExtra("PaperVipData") as ActionParams).uri)
    }

    @Test
    fun pushingAHouseToAPortalMarksItPushed() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebSitePresentActivity::class.java)
            .putExtra("house_detail_vo", HouseDetailVO().apply { webHouseId = "1" })
        val activity = Robolectric.buildActivity(WebSitePresentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvWebSite)
        waitUntil("the portals") { list.adapter!!.itemCount > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        val portal = row(list, 1)
        assertEquals("失败", portal.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals(View.VISIBLE, portal.findViewById<View>(R.id.llReason).visibility)

        portal.findViewById<View>(R.id.tvPush).performClick()
        waitUntil("the pushed row") { row(list, 1).findViewById<TextView>(R.id.tvResult).text.toString() == "成功" }
        assertEquals("成功", row(list, 1).findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.llReason).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aHouseIsProvedByTheEntrustCodeItsOwnerGets() {
        signIn()
        val proof = ProofInfo(id = "1", house_id = "1", type = "出售", proofPri = true, proof_method_dec = "短信;")
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseVerifyActivity::class.java).putExtra("proof_info", proof)
        val activity = Robolectric.buildActivity(HouseVerifyActivity::class.java, intent).setup().get()
        val phones = activity.findViewById<RecyclerView>(R.id.rvPhone)
        waitUntil("the owner's numbers") { phones.adapter!!.itemCount > 0 }
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        assertEquals("请输入委托码", ShadowToast.getTextOfLatestToast())

        // The owner's number is offered masked; the code goes to the owner, who tells it to the agent.
        assertEquals("137****0011", row(phones, 0).findViewById<TextView>(R.id.tvItem).text.toString())
        row(phones, 0).performClick()
        activity.findViewById<View>(R.id.tvSendCode1).performClick()
        waitUntil("the code sent") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        val code = Regex("\\d{6}").find(backend.server().lastSms("13700000011"))!!.value

        activity.findViewById<EditText>(R.id.etAuthorizationCode).setText(code)
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the proof") { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("已举证", backend.server().store().find("houseProofs", "1").get("status").asString)
    }

    @Test
    fun theOwnerIsCalledThroughTheAgentsVirtualNumber() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val intent = Intent(app, HouseDetailActivity::class.java).putExtra("houseId", "1")
        val activity = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the house's detail") { activity.findViewById<View>(R.id.tvHiddenCall).hasOnClickListeners() }
        activity.findViewById<View>(R.id.tvHiddenCall).performClick()
        waitUntil("the owner's numbers") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvSheet) != null }

        // The sheet lists the owner's number masked; tapping it dials the default virtual number.
        val calls = backend.server().store().table("calls")
        val before = calls.size
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSheet)
        assertEquals(1, sheet.adapter!!.itemCount)
        row(sheet, 0).performClick()
        waitUntil("the call") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("tel:17100000001", shadowOf(app).nextStartedActivity.data.toString())
        // The backend records the call against the house, to the owner's real number.
        assertEquals(listOf("1" to "13700000011"), calls.drop(before).map { it.get("fkId").asString to it.get("calledTel").asString })
    }
}
