/*
 * Walks the house entry flow under Robolectric against BackendRule's fake backend. The flow runs
 * through the basic step (community, door, owner), then the object, tax, condition and result
 * steps, then the facilities, and ends with the listing and detail that read the saved house back.
 * The app does not chain the steps here. Instead next clicks a step's button, takes the intent
 * started for result from the shadow, checks its target class and builds that screen from it, so
 * each step gets exactly the extras the step before it passed. Tests that need step options first
 * run baseSettings, which lets the workbench cache them in shared preferences, and edits and
 * deletes are checked both on screen and in the backend's store.
 */
package houses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.house.improve.HouseImproveView
import app.util2.BaseUriUtil
import backend.BackendRule
import com.dalmevio.mse.activity.DeskTopActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseFloorActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationConditionActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationImproveActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationImproveAddActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationObjectActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationResultActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationTaxActivity
import com.dalmevio.mse.entity.vo.house.CommunityJson
import com.dalmevio.mse.entity.vo.house.HouseDataVO
import com.dalmevio.mse.entity.vo.house.HouseInputSaveVO
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.dalmevio.mse.entity.vo.house.RoomCode
import com.dalmevio.mse.view.qj.HouseInputView
import com.google.gson.JsonParser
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
import java.time.Duration
import start.AppHost.signIn
import start.AppHost.waitUntil

/**
 * Entering a house: the first step as the listing's add button opens it (extras type, purpose); a facility
 * deleted; editing a house from its detail.
 */
@RunWith(RobolectricTestRunner::class)
class HouseEntryTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Opened with the extras the listing's add button passes. It returns only once the owner field
     * is marked required, which happens after the step's settings load, so the refusal messages
     * that follow are predictable.
     */
    private fun basicStep(): HouseOperationBasicActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HouseOperationBasicActivity::class.java)
            .putExtra("type", "出售").putExtra("purpose", "住宅")
        return Robolectric.buildActivity(HouseOperationBasicActivity::class.java, intent).setup().get().also { step ->
            waitUntil("the required fields") { step.findViewById<HouseInputView>(R.id.owner).mIsMust }
        }
    }

    @Test
    fun nextStepWithoutCommunityIsRefused() {
        signIn()
        val activity = basicStep()

        activity.findViewById<View>(R.id.btNextStep).performClick()
        // With nothing chosen yet, the community is the first field refused.
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast())
        // Without a community there are no rooms to pick from either.
        activity.findViewById<View>(R.id.roomCode).performClick()
        assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun communityDoorAndOwnerLeadToTheNextStep() {
        signIn()
        val activity = basicStep()

        // The community, found by name among the cached base data.
        activity.findViewById<View>(R.id.community).performClick()
        // The search box exists only once the community picker is showing, and the loading dialog
        // has to close before the cached list can be searched.
        waitUntil("the communities") { activity.findViewById<View>(R.id.etSearch) != null && !activity.loadingDialog.isShowing }
        activity.findViewById<EditText>(R.id.etSearch).setText("阳光")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the search waits 500 ms after the last key
        val found = activity.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("the communities found") { found.adapter!!.itemCount > 0 }
        // Choosing a community loads its doors, hence the wait for the loading dialog to close.
        row(found, 0).performClick()
        waitUntil("the community's doors") { !activity.loadingDialog.isShowing }

        // The door: block, unit and door of that community, as the backend holds them.
        activity.findViewById<View>(R.id.roomCode).performClick()
        // The door picker is a separate screen started for result, so the test builds it from the
        // recorded intent.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val floors = Robolectric.buildActivity(HouseFloorActivity::class.java, pick.intent).setup().get()
        val list = floors.findViewById<RecyclerView>(R.id.rvBlock)
        assertEquals(2, list.adapter!!.itemCount)
        // The same list is clicked three times, one level per click, and the values asserted at
        // the end are block 1, unit 1 and door 301.
        row(list, 0).performClick()
        row(list, 0).performClick()
        row(list, 1).performClick()
        // Hands the floor screen's result intent back to the step, as a real return would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(floors).resultIntent)

        // The owner: without a name (this purpose requires it) the step is refused.
        activity.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请填写业主姓名", ShadowToast.getTextOfLatestToast())
        // The owner field opens a sheet, and its confirm writes the name and phone into the step.
        activity.findViewById<View>(R.id.owner).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etOwnerName).setText("陈")
        sheet.findViewById<EditText>(R.id.etTel).setText("13700000021")
        sheet.findViewById<View>(R.id.tvConfirm).performClick()

        activity.findViewById<View>(R.id.btNextStep).performClick()
        // peek leaves the recorded start in place so that the next line can take it.
        waitUntil("the next step") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val next = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(HouseOperationObjectActivity::class.java.name, next.component?.className)
        // The whole house travels as one serializable extra, and its fields are compared one by
        // one in the same order as the expected list.
        val house = next.getSerializableExtra("HOUSE_PROPERTY") as HousePropertyVO
        assertEquals(listOf("阳光花园", "1", "1", "301", "陈", "13700000021"), listOf(house.communityJson?.community,
            house.roomCode?.block, house.roomCode?.unit, house.roomCode?.roomCode, house.ownerName, house.tel))
    }

    /** The workbench caches the base settings (options of each step) as the app's start does. */
    private fun baseSettings() {
        val desk = Robolectric.buildActivity(DeskTopActivity::class.java).setup().get()
        waitUntil("the base settings") {
            // The preferences file is named after the encoded base URI, so the check reads the
            // same file the app writes.
            desk.getSharedPreferences(BaseUriUtil.encodeToUnicode(desk.primaryBaseUri), Context.MODE_PRIVATE).contains("baseconfig")
        }
    }

    /** Step two, the object, opened with the house as step one hands it on (see above): 阳光花园, door 1-1-301, owner 陈. */
    private fun openObjectStep(): HouseOperationObjectActivity {
        // floor and topFloor produce the detail's 楼层 3/6 later on. The community and room codes
        // are what the basic step would hand on.
        val house = HousePropertyVO().apply {
            type = "出售"; purpose = "住宅"; floor = "3"; topFloor = "6"; ownerName = "陈"; tel = "13700000021"
            communityJson = CommunityJson("椒江区", "1", "市府", "11", "阳光花园", "101")
            roomCode = RoomCode("1", "1", "301", "1011", "10111")
        }
        return Robolectric.buildActivity(HouseOperationObjectActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HouseOperationObjectActivity::class.java).putExtra("HOUSE_PROPERTY", house)).setup().get()
    }

    @Test
    fun aHouseEnteredStepByStepAppearsInTheListingAndItsDetail() {
        signIn()
        baseSettings()
        val objectStep = openObjectStep()
        // Both the required flags and the built year load asynchronously from the block's data.
        waitUntil("the required fields and the built year") { objectStep.findViewById<HouseInputView>(R.id.price).mIsMust &&
            objectStep.findViewById<HouseInputView>(R.id.buildingAge).getContent().isNotEmpty() }
        // The object: the block's built year is filled in; the sale price is required for this purpose, then the layout, the area.
        assertEquals("2008年", objectStep.findViewById<HouseInputView>(R.id.buildingAge).getContent())
        objectStep.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请填写售价", ShadowToast.getTextOfLatestToast())
        type(objectStep, R.id.price, "150")
        objectStep.findViewById<View>(R.id.roomType).performClick()
        // all returns the pickers in view-tree order, so wheels[0] is the room wheel and wheels[1]
        // the living-room wheel.
        val wheels = all(ShadowDialog.getLatestDialog().window!!.decorView, NumberPicker::class.java)
        wheels[0].value = 2 // 3 室
        wheels[1].value = 2 // 2 厅
        // The dialog's confirm button is found by its text.
        all(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).first { it.text == "确定" }.performClick()
        objectStep.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请填写建筑面积", ShadowToast.getTextOfLatestToast())
        type(objectStep, R.id.area, "100")
        objectStep.findViewById<View>(R.id.direction).performClick()
        pick(0) // 南北
        // The tax step fetches its options when it opens, so it counts as loaded once its loading
        // dialog is gone.
        val taxStep = next(objectStep, HouseOperationTaxActivity::class.java) { !it.loadingDialog.isShowing }

        // Tax: the kind of property right.
        taxStep.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请选择产权性质", ShadowToast.getTextOfLatestToast())
        taxStep.findViewById<View>(R.id.property).performClick()
        pick(0) // 商品房
        // The company's tax items, as a phone lays the step out; a ticked one needs its amount (万元).
        taxStep.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val taxes = all(taxStep.findViewById(R.id.rvTaxType), CheckBox::class.java)
        assertEquals(listOf("契税", "增值税", "个人所得税"), taxes.map { it.text.toString() })
        // Ticking 契税 adds an amount field to llTax, and the single() below relies on it being the
        // only one.
        taxes[0].performClick()
        taxStep.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请填写契税", ShadowToast.getTextOfLatestToast())
        all(taxStep.findViewById(R.id.llTax), HouseInputView::class.java).single()
            .findViewById<EditText>(R.id.view_common_item_input_content).setText("4.5")
        val conditionStep = next(taxStep, HouseOperationConditionActivity::class.java) {
            // More than one payment way means the list has loaded, which matters because row 1 is
            // clicked later.
            it.findViewById<RecyclerView>(R.id.rvPaymentWay).adapter!!.itemCount > 1
        }

        // Condition: a down payment typed and then typed over (selected, as a keyboard replaces it) keeps the correction.
        type(conditionStep, R.id.downPayments, "30")
        // Replacing the whole Editable range stands in for a keyboard typing over a selection, as
        // opposed to setText.
        conditionStep.findViewById<View>(R.id.downPayments).findViewById<EditText>(R.id.view_common_item_input_content).text
            .apply { replace(0, length, "50") }
        assertEquals("50", conditionStep.findViewById<HouseInputView>(R.id.downPayments).getContent())

        // Condition: the way of payment; going on saves the house.
        conditionStep.findViewById<View>(R.id.btNextStep).performClick()
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast())
        row(conditionStep.findViewById(R.id.rvPaymentWay), 1).performClick() // 按揭
        // Going on saves the house. The result's tip works out as 1,500,000 元 / 100 ㎡ = 15000 元/㎡.
        val result = next(conditionStep, HouseOperationResultActivity::class.java)
        // 150 万 over 100 m²
        assertEquals("评估裸单价15000元/㎡，已提交成功", result.findViewById<TextView>(R.id.tvTips).text.toString())

        // Facilities: a parking space of 20 万 comes off the naked unit price.
        result.findViewById<View>(R.id.btImprove).performClick()
        // The facilities screen is started plainly, not for result, and its controller is kept so
        // the screen can be paused and resumed.
        val improveIntent = shadowOf(result).nextStartedActivity
        val improveController = Robolectric.buildActivity(HouseOperationImproveActivity::class.java, improveIntent).setup()
        val improve = improveController.get()
        // The facility sections load from the backend, and 车位 is the section the parking space is
        // added to.
        waitUntil("the facilities") { all(improve.findViewById(R.id.container), HouseImproveView::class.java).any { it.improveType == "车位" } }
        val parking = all(improve.findViewById(R.id.container), HouseImproveView::class.java).first { it.improveType == "车位" }
        parking.findViewById<View>(R.id.button).performClick()
        val add = Robolectric.buildActivity(HouseOperationImproveAddActivity::class.java, shadowOf(improve).nextStartedActivity).setup().get()
        // An empty submit is refused on the total price first.
        add.findViewById<View>(R.id.btSubmit).performClick()
        assertEquals("请填写车位总价", ShadowToast.getTextOfLatestToast())
        type(add, R.id.price, "20")
        type(add, R.id.area, "12")
        // The 有产权 in the row's text below comes from this button.
        add.findViewById<RadioButton>(R.id.isProperty).isChecked = true
        add.findViewById<View>(R.id.btSubmit).performClick()
        waitUntil("the facility saved") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The saved facility only appears after this resume, and the wait below depends on it.
        improveController.pause().resume() // back from the add screen
        waitUntil("the saved facility") { parking.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount > 0 }
        // The naked unit price drops by the parking space: (150 − 20)万 = 1,300,000 元 / 100 ㎡ =
        // 13000 元/㎡.
        assertEquals("13000元/㎡", improve.findViewById<TextView>(R.id.tvPriceValue).text.toString())
        // The row joins the price, the area and the property state with slashes.
        assertEquals("20万/12㎡/有产权", row(parking.findViewById(R.id.rvList), 0).findViewById<TextView>(R.id.tvContent).text.toString())
        // The backend assigns the id, so it is read from the extra that the result screen passed
        // on.
        val houseId = (improveIntent.getSerializableExtra("SUBMIT_SUCCESS") as HouseInputSaveVO).houseData.id!!
        // Only the ticked tax is stored, keyed deedTax, with the amount that was typed.
        assertEquals("{\"deedTax\":\"4.5\"}", backend.server().store().find("houses", houseId)!!.get("taxation").toString())

        // The listing shows the new house first, with what was entered.
        val listing = Robolectric.buildActivity(HouseListActivity::class.java).setup().get()
        // The sale tab's list loads asynchronously, and the new house is expected to come first.
        waitUntil("the listing") { listing.saleFragment!!.houseList.isNotEmpty() }
        val listed = listing.saleFragment!!.houseList.first()
        // The listing's room code 1-301 joins the block and the door without the unit.
        assertEquals(listOf(houseId, "阳光花园", "1-301", "150", "100", "3", "2", "南北"), listOf(listed.id, listed.community,
            listed.roomCode, listed.price, listed.area, listed.room, listed.livingRoom, listed.direction))

        // Its detail, as the listing's row opens it.
        val detail = Robolectric.buildActivity(HouseDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", houseId)).setup().get()
        // The title stays empty until the detail loads.
        waitUntil("the house's detail") { detail.findViewById<TextView>(R.id.houseDetailTitle).text.isNotEmpty() }
        assertEquals(listOf("阳光花园", "150万", "3室2厅", "100㎡"), listOf(R.id.houseDetailTitle, R.id.houseSale, R.id.tvHouseType,
            R.id.houseArea).map { detail.findViewById<TextView>(it).text.toString() })
        val facts = all(detail.findViewById<GridLayout>(R.id.houseDetailTopInfo), TextView::class.java).map { it.text.toString() }
        // The facts are matched as a subset because the grid holds more cells, and the list serves
        // as the failure message. A 裸单价 of 13000 shows that the facility has been taken into
        // account.
        assertTrue(facts.toString(), facts.containsAll(listOf("单价  15000", "裸单价  13000元/㎡", "楼层  3/6", "朝向  南北")))
    }

    @Test
    fun aDecorationTimeIsKeptInSecondsWhenTheDecorationIsChosenAgain() {
        signIn()
        baseSettings()
        val objectStep = openObjectStep()
        waitUntil("the required fields") { objectStep.findViewById<HouseInputView>(R.id.price).mIsMust }
        // 精装 with this year as its decoration time, then 毛坯, then 精装 again.
        objectStep.findViewById<View>(R.id.decoration).performClick()
        // The decoration time field below is set after this option is chosen.
        pick(2)
        objectStep.findViewById<View>(R.id.decorationTime).performClick()
        // Confirming the date sheet at its default stores a time, and the value read next is what
        // the property holds, in seconds.
        all(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).first { it.text == "确定" }.performClick()
        val seconds = objectStep.houseProperty.decorationTime!!
        objectStep.findViewById<View>(R.id.decoration).performClick()
        pick(0)
        objectStep.findViewById<View>(R.id.decoration).performClick()
        pick(2)
        // The round trip through 毛坯 has to leave the stored value equal to the one recorded before
        // it.
        assertEquals(seconds, objectStep.houseProperty.decorationTime)
    }

    @Test
    fun aFacilityOpenedFromTheHousesFacilitiesIsDeleted() {
        signIn()
        // House 1 with a storeroom of 10 万.
        val facilities = backend.server().store().table("houseFitments")
        backend.server().store().save("houseFitments", JsonParser.parseString(
            "{\"house_id\": \"1\", \"fitmentInfo\": {\"type\": \"储藏室\", \"area\": \"6\", \"ifProperty\": false, \"price\": \"10\"}}").asJsonObject)
        val improveController = Robolectric.buildActivity(HouseOperationImproveActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HouseOperationImproveActivity::class.java)
                .putExtra("SUBMIT_SUCCESS", HouseInputSaveVO(houseData = HouseDataVO("1")))).setup()
        val improve = improveController.get()
        fun storeroom() = all(improve.findViewById(R.id.container), HouseImproveView::class.java).firstOrNull { it.improveType == "储藏室" }
        // Waiting for exactly one row means the seeded storeroom has loaded.
        waitUntil("the storeroom") { storeroom()?.findViewById<RecyclerView>(R.id.rvList)?.adapter?.itemCount == 1 }

        // Opened from its row, it is deleted once confirmed.
        row(storeroom()!!.findViewById(R.id.rvList), 0).performClick()
        val edit = Robolectric.buildActivity(HouseOperationImproveAddActivity::class.java, shadowOf(improve).nextStartedActivity).setup().get()
        // The title bar's menu is checked to read 删除 before it is clicked.
        edit.findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu).apply { assertEquals("删除", text.toString()) }.performClick()
        // The delete goes ahead only after this dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The edit screen finishes once the delete has gone through.
        waitUntil("the facility deleted") { edit.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The store's houseFitments table holds no facility once the delete is confirmed.
        assertTrue(facilities.isEmpty())
        // The section reloads on resume, which is when its row count falls to zero.
        improveController.pause().resume() // back from the edit screen
        waitUntil("the facilities reloaded") { storeroom()!!.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount == 0 }
    }

    @Test
    fun aHouseEditedFromItsDetailsSheetShowsTheChangeInTheDetail() {
        signIn()
        baseSettings()
        // House 1 as the entry steps keep it, with its kind of property, a tax and the way of payment.
        backend.server().store().find("houses", "1")!!.apply {
            addProperty("property", "房改房")
            addProperty("paymentWay", "全款")
            add("taxation", JsonParser.parseString("{\"valueAddedTax\": \"2\"}"))
        }
        val detailController = Robolectric.buildActivity(HouseDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity::class.java).putExtra("houseId", "1")).setup()
        val detail = detailController.get()
        // Starts the edit from the detail's operation sheet.
        tapOperation(detail, "修改房源")
        // Pausing here lets the later resume act as the return from the steps, when the detail
        // reloads.
        detailController.pause()

        // The object step shows the house as entered; its price is changed.
        // (Taken from the starts the steps are read from, as the host logs every start there too.)
        val edit = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(HouseOperationObjectActivity::class.java.name, edit.component?.className)
        val objectStep = Robolectric.buildActivity(HouseOperationObjectActivity::class.java, edit).setup().get()
        waitUntil("the house") { objectStep.findViewById<HouseInputView>(R.id.price).getContent().isNotEmpty() }
        // These values are prefilled from house 1's stored data.
        assertEquals(listOf("198", "118", "南北"), listOf(R.id.price, R.id.area, R.id.direction)
            .map { objectStep.findViewById<HouseInputView>(it).getContent() })
        type(objectStep, R.id.price, "205")
        // In the edit flow the object step goes on with btNext instead of btNextStep.
        val taxStep = next(objectStep, HouseOperationTaxActivity::class.java, R.id.btNext) { !it.loadingDialog.isShowing }

        // Its property and tax, and its way of payment, as entered.
        assertEquals("房改房", taxStep.findViewById<HouseInputView>(R.id.property).getContent())
        taxStep.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // Only 增值税 is ticked, which matches the seeded valueAddedTax.
        assertEquals(listOf("增值税"), all(taxStep.findViewById(R.id.rvTaxType), CheckBox::class.java).filter { it.isChecked }.map { it.text.toString() })
        val conditionStep = next(taxStep, HouseOperationConditionActivity::class.java) {
            it.findViewById<RecyclerView>(R.id.rvPaymentWay).adapter!!.itemCount > 1
        }
        // The payment way is left as prefilled. The tip works out as 2,050,000 元 / 118 ㎡ ≈
        // 17372.9, shown as 17373 元/㎡.
        val result = next(conditionStep, HouseOperationResultActivity::class.java)
        // 205 万 over 118 m²
        assertEquals("评估裸单价17373元/㎡，已提交成功", result.findViewById<TextView>(R.id.tvTips).text.toString())

        // Back on the detail, it shows the new price.
        result.findViewById<View>(R.id.btGoBack).performClick()
        detailController.resume()
        // The detail reloads after the resume, and the wait ends when the new price shows.
        waitUntil("the new price") { detail.findViewById<TextView>(R.id.houseSale).text.toString() == "205万" }
        // The payment way, left untouched in the edit, is still the seeded 全款 after saving.
        assertEquals("全款", backend.server().store().find("houses", "1")!!.get("paymentWay").asString)
    }

    /** Types the text into the step's input field. */
    private fun type(activity: Activity, field: Int, text: String) {
        // Each input view wraps its EditText under a shared id, so a field is found by its outer
        // view's id first.
        activity.findViewById<View>(field).findViewById<EditText>(R.id.view_common_item_input_content).setText(text)
    }

    /** Picks the option at the position in the sheet the field opened. */
    private fun pick(position: Int) {
        // Option sheets share the recyclerView id, and the latest dialog is the one the field just
        // opened.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), position).performClick()
    }

    /** Goes on from the step (its [button]) and opens the screen it starts, with the extras it passes, once [loaded] holds. */
    private fun <T : Activity> next(step: Activity, screen: Class<T>, button: Int = R.id.btNextStep, loaded: (T) -> Boolean = { true }): T {
        // If the started screen is not the expected class, the assert below fails the test.
        step.findViewById<View>(button).performClick()
        waitUntil(screen.simpleName) { shadowOf(step).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(step).nextStartedActivityForResult.intent
        assertEquals(screen.name, intent.component?.className)
        // The loaded check runs on the new screen, and it defaults to true for screens that need
        // no waiting.
        return Robolectric.buildActivity(screen, intent).setup().get().also { waitUntil(screen.simpleName) { loaded(it) } }
    }

    /**
     * Walks depth-first with the root first and children in order, so the result keeps the view
     * tree's order that callers index into.
     */
    private fun <T : View> all(root: View, type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(root) }?.cast(root)) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it), type) } } ?: emptyList())
}
