/*
 * Exercises the screens a house detail leads to, each built with Robolectric.buildActivity from an
 * intent and driven by clicks, against the store behind BackendRule. Helpers open the detail or
 * the roles screen and poll until it has loaded. paper follows a row's click to the
 * PaperVipActivity it starts and pauses the roles screen, while pickAgent answers the user picker
 * by delivering a USER_SELECT_RESULT by hand. Each test seeds or reads rows through
 * backend.server().store() and checks what the screens show as well as what the backend saved. The
 * roles screen is resumed after each form before its new rows are awaited.
 */
package houses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.form.widget.UserSelectWidget
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.InputActivity
import com.dalmevio.mse.activity.UserSelectActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.EditRoleActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house_verification.HouseVerifyActivity
import com.dalmevio.mse.activity.qj.house_verification.SelectRecordActivity
import com.dalmevio.mse.activity.qj.house.PaperVipActivity
import com.dalmevio.mse.activity.qj.house.WebSitePresentActivity
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.dalmevio.mse.module.Global
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.started
import start.AppHost.waitUntil

/**
 * Screens a house's detail opens, with the extras it passes: role holders and the paper duties, portals, proof,
 * and the owner's phone called through a virtual number, then followed up, and a role holder called the same way.
 */
@RunWith(RobolectricTestRunner::class)
class HouseDetailScreensTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Builds the detail from an explicit intent carrying houseId. It returns only once the title
     * text is non-empty, which the tests take as the detail having loaded.
     */
    private fun detail(houseId: String): HouseDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", houseId)
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java, intent).setup().get()
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        return detail
    }

    /** The house's roles screen and its list, once the roles are listed (a row for each of the three paper duties, and the [held] other roles). */
    private fun roles(houseId: String, held: Int = 0): Pair<ActivityController<EditRoleActivity>, RecyclerView> {
        // The controller is returned rather than the activity, so tests can pause and resume the
        // roles screen around the forms it opens.
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EditRoleActivity::class.java).putExtra("itemId", houseId)
        val roles = Robolectric.buildActivity(EditRoleActivity::class.java, intent).setup()
        val list = roles.get().findViewById<RecyclerView>(R.id.rvRole)
        // A house with no holders shows three rows, one add row per paper duty. held counts the
        // other roles' rows, so house 1, with its maintainer, waits for four.
        waitUntil("the roles") { list.adapter!!.itemCount == 3 + held }
        return roles to list
    }

    /** The duty runs until the deal (是 picked), then is submitted. */
    private fun submitUntilDeal(form: PaperVipActivity) {
        // The end-date row opens a dialog whose first choice, tv1, is the one picked. The saved
        // duty then stores -1 as its end date, as the first test checks.
        form.findViewById<View>(R.id.llCloseDate).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv1).performClick()
        // The helper does not wait for the save, so callers poll isFinishing.
        form.findViewById<View>(R.id.btnConfirm).performClick()
    }

    /** The duty form a role's row opens (its add row, or its holder's edit icon), with the roles screen left behind it. */
    private fun paper(roles: ActivityController<EditRoleActivity>, open: View): PaperVipActivity {
        // The click starts the form, and the roles screen is paused as it would be behind it. A
        // later resume brings it back to show the changed roles.
        open.performClick()
        roles.pause()
        // The form is built from the intent the click started, so it gets the extras the roles
        // screen passed.
        return Robolectric.buildActivity(PaperVipActivity::class.java, started(PaperVipActivity::class.java)).setup().get()
    }

    /** The agent picked for the duty, as the user picker answers. */
    private fun pickAgent(paper: PaperVipActivity, row: Int, id: String, name: String, dept: String) {
        // The agent row must start UserSelectActivity for a result. The answer carries the name as
        // value and the picked user as a JSON string of department, user id and name.
        paper.findViewById<View>(row).performClick()
        val asked = shadowOf(paper).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, asked.intent.component?.className)
        shadowOf(paper).receiveResult(asked.intent, Global.USER_SELECT_RESULT, Intent().putExtra("value", name)
            .putExtra("json", """{"department_id":"$dept","user_id":"$id","username":"$name"}"""))
    }

    /**
     * Reads the saved duties straight from the backend store.
     */
    private fun duties(): List<JsonObject> = backend.server().store().table("houseDuties")

    @Test
    fun paperVipEntrustIsSetByItsAgentShownAsARoleAndCancelled() {
        // House 2 has no duties, so only the three add rows show.
        val (roles, list) = roles("2")
        // A house without duties offers each paper duty as a row to add one.
        assertEquals(listOf("纸质VIP", "纸质金版VIP", "纸质普通版"), (0..2).map { row(list, it).findViewById<TextView>(R.id.tvRoleName).text.toString() })

        val form = paper(roles, row(list, 0).findViewById(R.id.llRoleAdd))
        assertEquals("设置委托", form.findViewById<TextView>(R.id.tvTitleName).text.toString())
        // Submitting before an agent is picked is refused with a toast, and nothing is saved.
        form.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请选择委托人" }

        pickAgent(form, R.id.llConsignor, "102", "李强", "12")
        form.findViewById<EditText>(R.id.etOrderNumber).setText("WT20240602")
        submitUntilDeal(form)
        waitUntil("the entrust saved") { form.isFinishing }
        // The saved row holds the house, the duty type, the agent's user id, the entrust code, and
        // -1 for an end date that runs until the deal.
        assertEquals(listOf("2", "纸质VIP", "102", "WT20240602", "-1"), listOf("house_id", "duty_type", "duty_user_id", "entrust_code", "duty_end_date")
            .map { duties()[0].get(it).asString })

        // Back on the roles, the agent holds the role; the form opened from it shows the entrust and cancels it.
        roles.resume()
        // After resume, the duty's add row is replaced by its holder's row. The count stays three
        // while row 0 now names the role.
        waitUntil("the holder") { list.adapter!!.itemCount == 3 && row(list, 0).findViewById<TextView>(R.id.tvRole).text == "纸质VIP" }
        // The holder row joins the agent's name and the name of department 12 with a hyphen.
        assertEquals("李强-东门店", row(list, 0).findViewById<TextView>(R.id.tvDept).text.toString())
        val held = paper(roles, row(list, 0).findViewById(R.id.imEdit))
        // Opened from the holder's edit icon, the form is filled from the saved duty, end-date
        // choice included.
        assertEquals("WT20240602" to "是", held.findViewById<EditText>(R.id.etOrderNumber).text.toString() to
            held.findViewById<TextView>(R.id.tvCloseDate).text.toString())
        // On a held duty the title menu offers cancelling, and cancelling deletes the duty row, so
        // the table ends empty.
        held.findViewById<TextView>(R.id.tvTitleMenu).apply { assertEquals("取消委托", text.toString()) }.performClick()
        waitUntil("the entrust cancelled") { duties().isEmpty() }
    }

    @Test
    fun exclusiveIsSetWithItsPriceAndCancelledBesideThePlainEntrust() {
        val (roles, list) = roles("4")
        // Row 1's add row opens the exclusive form, whose agent row is llPaperVip rather than
        // llConsignor.
        val exclusive = paper(roles, row(list, 1).findViewById(R.id.llRoleAdd))
        assertEquals("设置独家", exclusive.findViewById<TextView>(R.id.tvTitleName).text.toString())
        pickAgent(exclusive, R.id.llPaperVip, "101", "王芳", "11")
        exclusive.findViewById<EditText>(R.id.etOrderNumber).setText("DJ0004")
        exclusive.findViewById<EditText>(R.id.etPrice).setText("165")
        submitUntilDeal(exclusive)
        waitUntil("the exclusive saved") { exclusive.isFinishing }
        roles.resume()
        // Once held, the exclusive's holder row is listed first.
        waitUntil("the exclusive's holder") { row(list, 0).findViewById<TextView>(R.id.tvRole).text == "纸质金版VIP" }

        // The plain paper entrust (its add row now last) is kept beside it.
        val plain = paper(roles, row(list, 2).findViewById(R.id.llRoleAdd))
        pickAgent(plain, R.id.llConsignor, "102", "李强", "12")
        submitUntilDeal(plain)
        waitUntil("the plain entrust saved") { plain.isFinishing }
        // The destructuring takes the exclusive as the first stored duty and the plain entrust as
        // the second, the order they were saved in.
        val (gold, common) = duties()
        // The exclusive keeps its agent, price and -1 expiry in exclusive_ fields, while the plain
        // entrust names its agent in duty_user_id.
        assertEquals(listOf("纸质金版VIP", "101", "165", "-1"), listOf("duty_type", "exclusive_user_id", "exclusive_price", "exclusive_expire_date")
            .map { gold.get(it).asString })
        assertEquals("纸质普通版" to "102", common.get("duty_type").asString to common.get("duty_user_id").asString)
        // Resumed again so the roles screen shows both holders.
        roles.resume()

        // The exclusive's holder opens it with its price, and it is cancelled; the plain entrust stays.
        waitUntil("both holders") { list.adapter!!.itemCount == 3 && row(list, 1).findViewById<TextView>(R.id.tvRole).text == "纸质普通版" }
        // Row 0 is still the exclusive's holder, so its edit icon opens the exclusive with its
        // saved price.
        val held = paper(roles, row(list, 0).findViewById(R.id.imEdit))
        assertEquals("165", held.findViewById<EditText>(R.id.etPrice).text.toString())
        held.findViewById<TextView>(R.id.tvTitleMenu).apply { assertEquals("取消独家", text.toString()) }.performClick()
        // Cancelling the exclusive leaves only the plain entrust in the table.
        waitUntil("the exclusive cancelled") { duties().map { it.get("duty_type").asString } == listOf("纸质普通版") }
    }

    @Test
    fun theMaintainerIsChangedOnTheFormItsRoleOpens() {
        // House 1 has a maintainer, so four rows are awaited, with the maintainer's first.
        val (roles, list) = roles("1", held = 1)
        assertEquals("维护人" to "王芳-中心店", row(list, 0).findViewById<TextView>(R.id.tvRole).text.toString() to
            row(list, 0).findViewById<TextView>(R.id.tvDept).text.toString())
        // The maintainer's edit icon starts the generic InputActivity rather than the duty form.
        row(list, 0).findViewById<View>(R.id.imEdit).performClick()
        roles.pause()
        val form = Robolectric.buildActivity(InputActivity::class.java, started(InputActivity::class.java)).setup().get()
        // The form's fields arrive asynchronously, so the container is polled until it has
        // children.
        waitUntil("the form") { form.llContainer.childCount > 0 }

        // The holder field shows 王芳; 李强 is picked, as the user picker answers, and saved.
        val holder = views(form.llContainer).filterIsInstance<UserSelectWidget>().single()
        // The window is measured, laid out and drawn at phone size so the picker widget gets a
        // width and counts as shown, which is checked before it is clicked.
        form.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        }
        assertTrue(holder.isShown && holder.width > 0)
        assertEquals("王芳", holder.text.toString())
        // Clicking the holder field starts the user picker for a result. Its answer also carries
        // an id extra, unlike the duty forms' answers.
        holder.performClick()
        val asked = shadowOf(form).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, asked.intent.component?.className)
        shadowOf(form).receiveResult(asked.intent, Global.USER_SELECT_RESULT, Intent().putExtra("value", "李强").putExtra("id", "user")
            .putExtra("json", """{"department_id":"12","user_id":"102","username":"李强"}"""))
        // The right title action saves the form, and the house's userName in the store then holds
        // the new name.
        form.tvRight.performClick()
        waitUntil("the holder saved") { form.isFinishing }
        assertEquals("李强", backend.server().store().find("houses", "1")!!.get("userName").asString)

        roles.resume()
        // After resume, the maintainer row shows the new holder and department.
        waitUntil("the new holder") { row(list, 0).findViewById<TextView>(R.id.tvDept).text == "李强-东门店" }
        assertEquals("维护人", row(list, 0).findViewById<TextView>(R.id.tvRole).text.toString())
    }

    /** House 1's portals screen, once its portals have loaded. */
    private fun openPortals(): WebSitePresentActivity {
        // The portals screen takes the house as a HouseDetailVO extra, of which only webHouseId is
        // set.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebSitePresentActivity::class.java)
            .putExtra("house_detail_vo", HouseDetailVO().apply { webHouseId = "1" })
        val activity = Robolectric.buildActivity(WebSitePresentActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvWebSite)
        waitUntil("the portals") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() } // its empty view counts as a row
        return activity
    }

    @Test
    fun pushingAHouseToAPortalMarksItPushed() {
        signIn()
        val activity = openPortals()
        val list = activity.findViewById<RecyclerView>(R.id.rvWebSite)
        // House 1 has two portals. The second last failed, so it shows its reason.
        assertEquals(2, list.adapter!!.itemCount)
        val portal = row(list, 1)
        assertEquals("失败", portal.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals(View.VISIBLE, portal.findViewById<View>(R.id.llReason).visibility)

        // Pushing the failed portal reloads its row as succeeded and hides the reason.
        portal.findViewById<View>(R.id.tvPush).performClick()
        waitUntil("the pushed row") { row(list, 1).findViewById<TextView>(R.id.tvResult).text.toString() == "成功" }
        assertEquals("成功", row(list, 1).findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.llReason).visibility)
        // A push also sets the screen's result to RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aPortalsRequestIsViewedAndItsDialogClosed() {
        signIn()
        val activity = openPortals()
        val list = activity.findViewById<RecyclerView>(R.id.rvWebSite)
        // A row's parameter action opens a dialog with the request body for the house as JSON.
        row(list, 1).findViewById<View>(R.id.tvParam).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("{\"house_id\":\"1\"}", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.tvCancel).performClick()
        // Closing the dialog also leaves no loading dialog showing.
        assertFalse(dialog.isShowing)
        assertFalse(activity.loadingDialog.isShowing)
    }

    @Test
    fun aHouseIsProvedFromItsDetailByTheEntrustCodeItsOwnerGets() {
        signIn()
        // House 4 awaits proof, so the proof section turns visible once the detail has loaded.
        val detail = detail("4")
        val section = detail.findViewById<View>(R.id.rvHouseVerify)
        waitUntil("the proof section") { section.visibility == View.VISIBLE }
        assertTrue(detail.findViewById<TextView>(R.id.tvHouseVerify).text.endsWith("超时将转为无效"))
        detail.findViewById<View>(R.id.tvGoVerify).performClick()
        val asked = shadowOf(detail).nextStartedActivityForResult
        assertEquals(HouseVerifyActivity::class.java.name, asked.intent.component?.className)
        // The proof screen is built from the intent the detail started for a result, so its result
        // can be handed back later.
        val activity = Robolectric.buildActivity(HouseVerifyActivity::class.java, asked.intent).setup().get()
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting with no code is refused by a toast.
        assertEquals("请输入委托码", ShadowToast.getTextOfLatestToast())

        // The owner's number is offered masked; the code goes to the owner, who tells it to the agent.
        val phones = activity.findViewById<RecyclerView>(R.id.rvPhone)
        waitUntil("the owner's numbers") { phones.adapter!!.itemCount == 1 }
        // The owner's single number is listed with its middle digits masked.
        assertEquals("137****0014", row(phones, 0).findViewById<TextView>(R.id.tvItem).text.toString())
        row(phones, 0).performClick()
        activity.findViewById<View>(R.id.tvSendCode1).performClick()
        waitUntil("the code sent") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        // The six-digit code is taken from the last SMS the backend recorded for the owner's
        // number, as the owner would read it.
        val code = Regex("\\d{6}").find(backend.server().lastSms("13700000014")!!)!!.value

        activity.findViewById<EditText>(R.id.etAuthorizationCode).setText(code)
        activity.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the proof") { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The house's proof row is marked as proved.
        assertEquals("已举证", backend.server().store().find("houseProofs", "2").get("status").asString)
        // Back on the detail, the house no longer waits for proof.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // Polled, because the section hides only after the detail has reloaded on the delivered
        // result.
        waitUntil("the proof section gone") { section.visibility == View.GONE }
    }

    @Test
    fun aHouseIsProvedByTheRecordingOfACallToItsOwner() {
        signIn()
        // Calls to house 1's owner besides the seeded one of June 2024: one made today, with its recording, and one
        // made two days ago, filed after it.
        for ((id, ago, text) in listOf(Triple("5101", 0L, "业主确认房子还在卖，周末可以看房"), Triple("5102", 2 * 86_400_000L, "业主说价格可以再谈"))) {
            // Each call's startTime is now minus the given milliseconds: 0 for today, and 2 ×
            // 86,400,000 = 172,800,000 for two days back.
            backend.server().store().save("calls", JsonParser.parseString("{\"owner\": \"101\", \"documentId\": \"$id\", \"startTime\": " +
                (System.currentTimeMillis() - ago) + ", \"calledTel\": \"13700000011\", \"ifCall\": true, \"duration\": 62, \"voiceUrl\": \"\", " +
                "\"voiceText\": \"$text\"}").asJsonObject)
        }
        val detail = detail("1")
        waitUntil("the proof section") { detail.findViewById<View>(R.id.rvHouseVerify).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.tvGoVerify).performClick()
        // House 1 also awaits proof, and its proof screen is built straight from the started
        // intent.
        val verify = Robolectric.buildActivity(HouseVerifyActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        verify.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting before a recording is chosen is refused.
        assertEquals("请选择录音", ShadowToast.getTextOfLatestToast())

        // The recordings of the calls to the owner's number, the newest first; today's is picked.
        verify.findViewById<View>(R.id.tvSelectRecord).performClick()
        val pick = shadowOf(verify).nextStartedActivityForResult
        val records = Robolectric.buildActivity(SelectRecordActivity::class.java, pick.intent).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rvRecord)
        // Three recordings show: the two just saved and the seeded one.
        waitUntil("the recordings") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        // The two-day-old call was saved after today's yet is listed second, so the order follows
        // start time, not storage.
        assertEquals(listOf("业主确认房子还在卖，周末可以看房", "业主说价格可以再谈", "您好，我想问一下锦绣花园那套房子还在卖吗？"),
            (0..2).map { row(list, it).findViewById<TextView>(R.id.tvContent).text.toString() })
        row(list, 0).performClick()
        records.findViewById<View>(R.id.tvConfirm).performClick()
        // The chosen recording reaches the proof screen only through this hand-delivered result.
        shadowOf(verify).receiveResult(pick.intent, shadowOf(records).resultCode, shadowOf(records).resultIntent)

        verify.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the proof") { verify.isFinishing }
        val proof = backend.server().store().find("houseProofs", "1")!!
        // House 1's proof row records that it was proved by recording.
        assertEquals("已举证" to "录音", proof.get("status").asString to proof.get("proof_method").asString)
    }

    @Test
    fun aRoleHolderIsCalledFromTheDetailThroughTheAgentsVirtualNumber() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // CALL_PHONE is granted so the detail can start the dialler.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // 李强 holds house 2's plain paper entrust.
        backend.server().store().save("houseDuties", JsonParser.parseString("{\"house_id\": \"2\", \"duty_type\": \"纸质普通版\", " +
            "\"duty_user_id\": \"102\", \"duty_username\": \"李强\", \"duty_department_id\": \"12\"}").asJsonObject)
        val activity = detail("2")
        val holders = activity.findViewById<RecyclerView>(R.id.rvRole)
        // The seeded duty is house 2's only role, so the holder list has one row.
        waitUntil("the role holders") { holders.adapter!!.itemCount == 1 }
        val calls = backend.server().store().table("calls")
        // Calls are counted before the tap, and only the calls after that count are compared.
        val before = calls.size
        row(holders, 0).findViewById<View>(R.id.imCall).performClick()

        // The call goes to the colleague's number through the agent's default virtual number.
        waitUntil("the call") { shadowOf(app).peekNextStartedActivity() != null }
        // The dialler is started with the agent's virtual number, while the backend records the
        // colleague's real number as the one called.
        assertEquals("tel:17100000001", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(listOf("13900000002"), calls.drop(before).map { it.get("calledTel").asString })
    }

    @Test
    fun theOwnerCalledThroughTheAgentsVirtualNumberIsFollowedUpWithTheCall() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val activity = detail("2")
        activity.findViewById<View>(R.id.tvHiddenCall).performClick()
        // The sheet's numbers load asynchronously. The poll reads the latest dialog's list and
        // treats a missing dialog or adapter as zero rows.
        waitUntil("the owner's numbers") { (ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvSheet)?.adapter?.itemCount ?: 0) > 0 }

        // The sheet lists the owner's number masked; tapping it calls through the agent's virtual number.
        val calls = backend.server().store().table("calls")
        val before = calls.size
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSheet)
        assertEquals(1, sheet.adapter!!.itemCount)
        row(sheet, 0).performClick()
        // Tapping the number starts an activity. started then supplies the FollowActivity intent
        // for the form.
        waitUntil("the follow-up form") { shadowOf(app).peekNextStartedActivity() != null }
        val follow = Robolectric.buildActivity(FollowActivity::class.java, started(FollowActivity::class.java)).setup().get()
        // The backend records the call against the house, to the owner's real number.
        assertEquals(listOf("2" to "13700000012"), calls.drop(before).map { it.get("fkId").asString to it.get("calledTel").asString })

        // The follow-up written after it names the call.
        waitUntil("the form") { follow.findViewById<RecyclerView>(R.id.rvFollowStatus).adapter!!.itemCount > 0 }
        // The content is typed once the form's status list has loaded.
        follow.findViewById<EditText>(R.id.etContent).setText("业主说下周可看房")
        follow.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil("the follow-up saved") { follow.isFinishing }
        // The last stored follow-up is the one just saved. Its call_id must equal the documentId
        // of the last stored call, the one the tap recorded.
        val saved = backend.server().store().table("houseFollows").last()
        assertEquals("2" to calls.last().get("documentId").asString, saved.get("house_id").asString to saved.get("call_id").asString)
    }

    /**
     * Flattens the view tree depth-first, each view before its children, so a widget at any depth
     * can be found by type. A view that is not a ViewGroup yields just itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
