/*
 * Shows and edits the object details of one house listing: price, layout, orientation, areas,
 * elevator, decoration, building type and age, fitment and purpose-specific fields. Everything is
 * kept in one HousePropertyVO. initView takes that model from the intent, or fetches it when a
 * "house_id" extra is given. loadProfileOptions then fills the option lists from a cached JSON
 * config and binds each view, setting its text and visibility by purpose and adding a listener
 * that writes edits back into houseProperty. loadHouseMust marks fields as required, and
 * checkRequiredFields enforces those marks before the model moves on to HouseOperationTaxActivity.
 * Binding reads houseProperty.purpose, so the model must be assigned before loadProfileOptions
 * runs.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import app.util.SpUtils
import app.util.ToastUtils
import app.util.addActivityToStack
import app.util.removeActivityFromStack
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.CheckBase
import com.dalmevio.mse.entity.bo.CheckHouseItem
import com.dalmevio.mse.entity.dto.HouseIdDTO
import com.dalmevio.mse.entity.dto.house.HouseMustDTO
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.entity.vo.house.HouseDicVO
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.dalmevio.mse.entity.vo.house.selectDialog
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.view.qj.HouseInputView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.district.select.addAfterTextChangedListener
import app.house.callback.hideKeyboardIfTouchedOutside
import house.operation.api.HouseOperationRepository
import app.util2.HouseMustUtil
import app.util2.BaseUriUtil
import com.taizou.yfsaas.R
import ui.dimension.concatNullable
import ui.dimension.isNotEmpty
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import app.util.visible
import app.util.gone
import androidx.core.view.isVisible
import app.util2.buildOptionPicker
import app.dialog.formatTimestamp
import app.dialog.formatDate
import app.dialog.NumberFormatUtil

/**
 * Each choice field pairs a nullable BottomSheetDialog with its option list. The dialog stays null
 * until the field is first tapped, and is then cached for reuse.
 */
class HouseOperationObjectActivity : BaseVMActivity() {
    //出租的时候显示的租金单位
    private var rentUnitDialog: BottomSheetDialog? = null
    /**
     * Filled from the "租金单位" profile entry. It stays null when the config has no such entry, and
     * showRentUnitDialog then builds nothing.
     */
    private var rentUnitOptions: ArrayList<String>? = null

    //房间朝向
    private var directionDialog: BottomSheetDialog? = null
    /**
     * Filled from the fixed "朝向" profile entry, whatever the purpose.
     */
    private var directionOptions: ArrayList<String>? = null

    //装修情况
    private var decorationDialog: BottomSheetDialog? = null
    private var decorationOptions: ArrayList<String>? = null

    //房屋类型
    private var buildingTypeDialog: BottomSheetDialog? = null
    /**
     * Filled from the entry named purpose + "类型", so each purpose gets its own list of building
     * types.
     */
    private var buildingTypeOptions: ArrayList<String>? = null

    //房屋结构(结构)
    private var buildingStructureDialog: BottomSheetDialog? = null
    private var buildingStructureOptions: ArrayList<String>? = null

    //现状
    private var stateDialog: BottomSheetDialog? = null
    /**
     * Filled from the entry named purpose + "现状". It is also used on load to check stored state
     * values.
     */
    private var stateOptions: ArrayList<String>? = null

    //房屋配套
    private var fitmentOptions: ArrayList<String>? = null

    //写字楼楼级别
    private var officeLevelDialog: BottomSheetDialog? = null
    private var officeLevelOptions: ArrayList<String>? = null

    //商铺地段
    private var sectionDialog: BottomSheetDialog? = null
    private var sectionOptions: ArrayList<String>? = null

    //行业
    private var businessDialog: BottomSheetDialog? = null
    private var businessOptions: ArrayList<String>? = null

    //地皮规划
    private var landPlanningDialog: BottomSheetDialog? = null
    /**
     * Filled from the fixed "地皮规划" entry. The field that uses it is shown only for the purpose 土地.
     */
    private var landPlanningOptions: ArrayList<String>? = null

    //土地状况
    private var landStatusDialog: BottomSheetDialog? = null
    /**
     * Not read from the cached config. It is set only when the profileDictionary request started
     * in loadProfileOptions succeeds for the purpose 土地, so it stays null until that call returns.
     */
    private var landStatusOptions: ArrayList<String>? = null

    //把边情况
    private var borderSituationOptions: ArrayList<String>? = null
    /**
     * Built once on the first tap of the room type field. Its starting wheel positions come from
     * the model's values at that moment.
     */
    private var roomDialog: OptionsPickerView<Any>? = null

    /**
     * Assigned in initView, replaced after a fetch by house id, and replaced again by the tax
     * step's result. Listeners read this property each time they fire, so they always write into
     * the object currently held.
     */
    lateinit var houseProperty: HousePropertyVO
    /**
     * Created on first use. Both getHouseInfo and profileDictionary go through this one instance.
     */
    val apiService by lazy { HouseOperationRepository() }
    /**
     * Created on first access, when loadProfileOptions attaches it to the fitment grid.
     */
    private val fitmentAdapter by lazy { FitmentAdapter(this) }
    /**
     * Taken from the "house_id" extra. A non-empty value switches to edit mode: the model is
     * fetched, the floor price field is hidden and only the btNext button is shown.
     */
    private var houseId: String? = null
    /**
     * Parsed from the cached config string each time loadProfileOptions runs.
     */
    private lateinit var allProfiles: ArrayList<AllProfileVO>
    private var isFirstLoad = true
    /**
     * The last decoration time in epoch seconds, as a string. Picking 毛坯 or 无装 nulls
     * houseProperty.decorationTime, and this copy lets a later non-bare choice restore it.
     */
    private var decorationTimeSeconds: String? = null

    /**
     * Loads option lists, then binds every form view to houseProperty in one pass. Each view's
     * content is set before its change listener is added, so loading stored values does not write
     * back into the model or fire handlers.
     */
    private fun loadProfileOptions() {
        // The config JSON is read from SpUtils under the "baseconfig" name, with a key built by
        // encoding primaryBaseUri. It is expected to be a JSON array of AllProfileVO.
        val profilesStr = SpUtils.getString(
            this,
            "baseconfig",
            "",
            BaseUriUtil.encodeToUnicode(primaryBaseUri)
        )
        allProfiles = Gson().fromJson(
            profilesStr, object :
                TypeToken<ArrayList<AllProfileVO>>() {}.type
        )
        // Each profile entry is matched by name; a later entry with the same name overwrites an
        // earlier one. For purpose-specific names the purpose is prefixed. For example, purpose
        // "商铺" matches "商铺类型", "商铺现状" and "商铺配套". A null purpose builds "null类型" and so on, which
        // match no usual entry.
        allProfiles.forEach {
            when (it.name) {
                "租金单位" -> rentUnitOptions = it.value
                "朝向" -> directionOptions = it.value
                "装修情况" -> decorationOptions = it.value
                "结构" -> buildingStructureOptions = it.value
                // These branch conditions are computed from houseProperty.purpose while the loop
                // runs. That is why the model must be set first.
                houseProperty.purpose + "类型" -> buildingTypeOptions = it.value
                houseProperty.purpose + "现状" -> stateOptions = it.value
                houseProperty.purpose + "配套" -> fitmentOptions = it.value
                "写字楼级别" -> officeLevelOptions = it.value
                "商铺地段" -> sectionOptions = it.value
                "地皮规划" -> landPlanningOptions = it.value
                "行业" -> businessOptions = it.value
                "把边情况" -> borderSituationOptions = it.value
            }
        }
        // Land status options come from a network call that runs in the background. Until it
        // succeeds, tapping the land status field builds no dialog.
        if (houseProperty.purpose == "土地") {
            lifecycleScope.launch {
                when (val result = apiService.profileDictionary()) {
                    is BaseResult.Success -> {
                        // A success result is expected to carry data; the !! throws if it is null.
                        // Only the "土地状况" entry is taken from the list.
                        result.data!!.forEach {
                            when (it.name) {
                                "土地状况" -> landStatusOptions = it.value
                            }
                        }
                    }
                    is BaseResult.Error -> {
                        // On failure, only the error message is shown as a toast, and
                        // landStatusOptions stays null.
                        result.exception?.errMsg?.let { ToastUtils.show(this@HouseOperationObjectActivity, it) }
                    }
                }
            }
        }
        /*
         * 处理价格(租金&售价)
         * */
        if (houseProperty.type == "出售") {
            // For a sale, both price fields bind to salePrice and floorSalePrice with the unit 万元,
            // and the rent unit field is hidden. When type is neither 出售 nor 出租, neither branch
            // runs and the price fields keep their layout defaults with no write-back listener.
            findViewById<HouseInputView>(R.id.price).setContent(houseProperty.salePrice)
            findViewById<HouseInputView>(R.id.floorPrice).setContent(houseProperty.floorSalePrice)
            findViewById<HouseInputView>(R.id.price).setTitle("售价")
            findViewById<HouseInputView>(R.id.floorPrice).setTitle("出售底价")
            findViewById<HouseInputView>(R.id.price).setUnit("万元")
            findViewById<HouseInputView>(R.id.floorPrice).setUnit("万元")
            findViewById<HouseInputView>(R.id.price).addTextChangedCallback { houseProperty.salePrice = it.toString() }
            findViewById<HouseInputView>(R.id.floorPrice).addTextChangedCallback { houseProperty.floorSalePrice = it.toString() }
            findViewById<HouseInputView>(R.id.rentUnit).gone()
            findViewById<HouseInputView>(R.id.price).setInputType(1)
            findViewById<HouseInputView>(R.id.floorPrice).setInputType(1)
            // The length filter is applied only to the sale prices; the rent branch below does not
            // apply it.
            findViewById<HouseInputView>(R.id.price)?.applyLengthFilter()
            findViewById<HouseInputView>(R.id.floorPrice)?.applyLengthFilter()
        } else if (houseProperty.type == "出租") {
            // For a rent, the price fields bind to rentPrice and floorRentPrice with an empty
            // unit. The rent unit field is shown with its stored value and opens
            // showRentUnitDialog when tapped.
            findViewById<HouseInputView>(R.id.price).setContent(houseProperty.rentPrice)
            findViewById<HouseInputView>(R.id.floorPrice).setContent(houseProperty.floorRentPrice)
            findViewById<HouseInputView>(R.id.price).setTitle("租价")
            findViewById<HouseInputView>(R.id.price).setUnit("")
            findViewById<HouseInputView>(R.id.floorPrice).setTitle("出租底价")
            findViewById<HouseInputView>(R.id.floorPrice).setUnit("")
            findViewById<HouseInputView>(R.id.price).addTextChangedCallback { houseProperty.rentPrice = it.toString() }
            findViewById<HouseInputView>(R.id.floorPrice).addTextChangedCallback { houseProperty.floorRentPrice = it.toString() }
            findViewById<HouseInputView>(R.id.rentUnit).setContent(houseProperty.rentUnit)
            findViewById<HouseInputView>(R.id.rentUnit).visible()
            findViewById<HouseInputView>(R.id.rentUnit).setOnClickListener { showRentUnitDialog(it) }
            findViewById<HouseInputView>(R.id.price).setInputType(4)
            findViewById<HouseInputView>(R.id.floorPrice).setInputType(4)
        }
        /*
         * 户型
         * */
        houseProperty.room?.also {
            // The summary text is written only when room is set. It joins the five counts with
            // their labels in the order 室, 厅, 卫, 阳台, 厨, using concatNullable.
            findViewById<HouseInputView>(R.id.roomType).setContent(
                it.concatNullable("室")
                    .concatNullable(houseProperty.livingRoom).concatNullable("厅")
                    .concatNullable(houseProperty.washroom).concatNullable("卫")
                    .concatNullable(houseProperty.balcony).concatNullable("阳台")
                    .concatNullable(houseProperty.kitchen).concatNullable("厨")
            )
        }
        // Only residential purposes (住宅, 别墅, 公寓) show the room type row, its divider and the
        // kitchen/washroom window checkboxes.
        if (isResidential()) {
            findViewById<HouseInputView>(R.id.roomType).visible()
            findViewById<View>(R.id.lineRoom).visible()
            findViewById<View>(R.id.lineWindows).visible()
            findViewById<LinearLayout>(R.id.llWindows).visible()
        } else {
            findViewById<HouseInputView>(R.id.roomType).gone()
            findViewById<View>(R.id.lineRoom).gone()
            findViewById<View>(R.id.lineWindows).gone()
            findViewById<LinearLayout>(R.id.llWindows).gone()
        }
        // The room wheel offers "1" to "10", so a room count's wheel index is its value minus one.
        // For example, room "3" sits at index 2.
        val roomList = ArrayList<String>()
        for (i in 1..10) {
            roomList.add(i.toString())
        }
        // The other four wheels offer "0" to "10", so for them index equals value. For example,
        // livingRoom "2" sits at index 2.
        val otherList = ArrayList<String>()
        for (i in 0..10) {
            otherList.add(i.toString())
        }
        findViewById<HouseInputView>(R.id.roomType).setOnClickListener {
            showRoomDialog(roomList, otherList)
        }
        // A null flag shows as unchecked, but the model stays null until the user toggles the box.
        // The listener is added on the next line, after the initial state is set.
        findViewById<CheckBox>(R.id.cbKitchenWindow).isChecked = houseProperty.ifKitchenWindow
            ?: false
        findViewById<CheckBox>(R.id.cbKitchenWindow).setOnCheckedChangeListener { _, isChecked ->
            houseProperty.ifKitchenWindow = isChecked
        }
        findViewById<CheckBox>(R.id.cbIfWashroomWindow).isChecked =
            houseProperty.ifWashroomWindow ?: false
        findViewById<CheckBox>(R.id.cbIfWashroomWindow).setOnCheckedChangeListener { _, isChecked ->
            houseProperty.ifWashroomWindow = isChecked
        }
        /**
         * 房间朝向
         */
        when (isResidential()) {
            // Orientation is shown for residential purposes and for 写字楼 and 商铺. For every other
            // purpose it is hidden, and checkRequiredFields then skips it.
            true -> {
                findViewById<HouseInputView>(R.id.direction).visible()
            }
            else -> when (houseProperty.purpose) {
                "写字楼" -> findViewById<HouseInputView>(R.id.direction).visible()
                "商铺" -> findViewById<HouseInputView>(R.id.direction).visible()
                else -> {
                    findViewById<HouseInputView>(R.id.direction).gone()
                }
            }
        }
        findViewById<HouseInputView>(R.id.direction).setContent(houseProperty.direction)
        findViewById<HouseInputView>(R.id.direction).setOnClickListener { showDirectionDialog(it) }
        /**
         * 建筑面积与使用面积，各自校验
         */
        findViewById<HouseInputView>(R.id.area).setContent(houseProperty.area)
        // The text is stored as typed, so an empty field gives "" rather than null. The separate
        // "0" check in checkRequiredFields catches a zero area.
        findViewById<HouseInputView>(R.id.area).addTextChangedCallback { houseProperty.area = it.toString() }
        // Usable area stays visible only for 住宅, 公寓 and 写字楼. 别墅 is residential elsewhere in this
        // class but still hides this field.
        when (houseProperty.purpose) {
            "住宅", "公寓", "写字楼" -> {
            }
            else -> {
                findViewById<HouseInputView>(R.id.usableArea).gone()
            }
        }
        findViewById<HouseInputView>(R.id.usableArea).setContent(houseProperty.usableArea)
        findViewById<HouseInputView>(R.id.usableArea).addTextChangedCallback { houseProperty.usableArea = it.toString() }
        /**
         * 电梯类型添加事件监听
         */
        houseProperty.elevatorType?.also {
            // Each radio button is checked by comparing the stored string with the button's own
            // text. This happens before the group listener below is attached, so restoring the
            // choice does not call onElevatorTypeChanged.
            findViewById<RadioButton>(R.id.rgElevatorTypeA).isChecked =
                it == findViewById<RadioButton>(R.id.rgElevatorTypeA).text
            findViewById<RadioButton>(R.id.rgElevatorTypeB).isChecked =
                it == findViewById<RadioButton>(R.id.rgElevatorTypeB).text
        }
        findViewById<RadioGroup>(R.id.rgElevatorType).setOnCheckedChangeListener { group, checkedId ->
            onElevatorTypeChanged(
                group,
                checkedId
            )
        }
        /**
         * 梯户，仅住宅、公寓显示
         */
        when (houseProperty.purpose) {
            "住宅", "公寓" -> {
            }
            else -> {
                // The ladder and household row is kept only for 住宅 and 公寓. Its visibility also
                // decides whether the ladder checks run when validating.
                findViewById<LinearLayout>(R.id.llLadder).gone()
                findViewById<View>(R.id.lineLadder).gone()
            }
        }
        if (houseProperty.ladder?.isNotEmpty() == true) {
            findViewById<AppCompatEditText>(R.id.ladder).setText(houseProperty.ladder)
        }
        // A cleared box stores null rather than "". That makes the "请输入梯数" check fail, while the
        // "梯数不能为0" check passes, because null is not "0".
        findViewById<AppCompatEditText>(R.id.ladder).addAfterTextChangedListener {
            if (it != null && it.toString() != "") {
                houseProperty.ladder = it.toString()
            } else {
                houseProperty.ladder = null
            }
        }
        findViewById<AppCompatEditText>(R.id.ladder).filters = arrayOf(MaxThreeLengthFilter())
        findViewById<AppCompatEditText>(R.id.ladder).setInputType(InputType.TYPE_CLASS_NUMBER)
        if (houseProperty.family?.isNotEmpty() == true) {
            findViewById<AppCompatEditText>(R.id.family).setText(houseProperty.family)
        }
        findViewById<AppCompatEditText>(R.id.family).addAfterTextChangedListener {
            if (it != null && it.toString() != "") {
                houseProperty.family = it.toString()
            } else {
                houseProperty.family = null
            }
        }
        // Household count gets MaxThreeCharFilter, while the ladder box above uses
        // MaxThreeLengthFilter. Both boxes take numeric input only.
        findViewById<AppCompatEditText>(R.id.family).filters = arrayOf(MaxThreeCharFilter())
        findViewById<AppCompatEditText>(R.id.family).setInputType(InputType.TYPE_CLASS_NUMBER)
        /**
         * 装修情况
         *     "住宅", "别墅", "公寓", "商铺", "写字楼"
         */
        findViewById<HouseInputView>(R.id.decoration).setContent(houseProperty.decoration)
        // The decoration field is shown for residential purposes, 商铺 and 写字楼, and hidden for all
        // others.
        when (isResidential()) {
            true -> {
                findViewById<HouseInputView>(R.id.decoration).visible()
            }
            else -> when (houseProperty.purpose) {
                "商铺" -> findViewById<HouseInputView>(R.id.decoration).visible()
                "写字楼" -> findViewById<HouseInputView>(R.id.decoration).visible()
                else -> {
                    findViewById<HouseInputView>(R.id.decoration).gone()
                }
            }
        }
        // The decoration fee, decoration time and appliance fields are shown only when the
        // decoration field is visible and holds a value other than 毛坯 or 无装. In every other case
        // they are hidden and their model values are cleared, with ifHomeAppliance forced to
        // false.
        when (findViewById<HouseInputView>(R.id.decoration).visibility == View.VISIBLE) {
            true -> when (houseProperty.decoration.isNotEmpty() &&
                    houseProperty.decoration != "毛坯" &&
                    houseProperty.decoration != "无装") {
                true -> {
                    findViewById<HouseInputView>(R.id.decorationFee).visible()
                    findViewById<HouseInputView>(R.id.decorationTime).visible()
                    findViewById<LinearLayout>(R.id.homeAppliance).visible()
                    findViewById<HouseInputView>(R.id.homeAppliancePrice).visible()
                }
                else -> {
                    findViewById<HouseInputView>(R.id.decorationFee).gone()
                    findViewById<HouseInputView>(R.id.decorationTime).gone()
                    findViewById<LinearLayout>(R.id.homeAppliance).gone()
                    findViewById<HouseInputView>(R.id.homeAppliancePrice).gone()
                    houseProperty.decorationFee = null
                    houseProperty.decorationTime = null
                    houseProperty.homeAppliancePrice = null
                    houseProperty.ifHomeAppliance = false
                }
            }
            else -> {
                findViewById<HouseInputView>(R.id.decorationFee).gone()
                findViewById<HouseInputView>(R.id.decorationTime).gone()
                findViewById<LinearLayout>(R.id.homeAppliance).gone()
                findViewById<HouseInputView>(R.id.homeAppliancePrice).gone()
                houseProperty.decorationFee = null
                houseProperty.decorationTime = null
                houseProperty.homeAppliancePrice = null
                houseProperty.ifHomeAppliance = false
            }
        }
        findViewById<HouseInputView>(R.id.decoration).setOnClickListener { showDecorationDialog(it) }
        // This runs after the block above, so a decorationTime just cleared there leaves the time
        // field blank and decorationTimeSeconds null. A stored "0" or empty string is also treated
        // as no time.
        if (houseProperty.decorationTime != null) {
            if (houseProperty.decorationTime!!.isNotEmpty() && houseProperty.decorationTime != "0") {
                // The stored value is in epoch seconds, so it is multiplied by 1000 before
                // formatting. For example, "1593561600" becomes 1593561600000 ms and shows as
                // "2020年".
                val timeStr =
                    formatTimestamp(houseProperty.decorationTime!!.toLong() * 1000, "yyyy") + "年"
                findViewById<HouseInputView>(R.id.decorationTime).setContent(timeStr)
                decorationTimeSeconds = houseProperty.decorationTime
            }
        }
        // Calendar months are zero-based, so month 1 means February: the lower bound is February
        // 1, 1971. The upper bound and the starting selection are the current time. The same two
        // Calendar objects are shared with the building age picker.
        val nowYear = Calendar.getInstance()
        nowYear.set(1971, 1, 1)
        val instanceEnd = Calendar.getInstance()
        findViewById<HouseInputView>(R.id.decorationTime).setOnClickListener {
            showDecorationTimePicker(
                nowYear,
                instanceEnd,
                it
            )
        }
        // A stored fee is shown formatted to two decimals. The change callback is added after
        // this, so the formatted text is not written back. toFloat throws on a stored value that
        // is not numeric.
        if (houseProperty.decorationFee?.isNotEmpty() == true) {
            findViewById<HouseInputView>(R.id.decorationFee).setContent(
                NumberFormatUtil.format(houseProperty.decorationFee!!.toFloat(), 2)
            )
        }
        findViewById<HouseInputView>(R.id.decorationFee).addTextChangedCallback { houseProperty.decorationFee = it.toString() }
        findViewById<HouseInputView>(R.id.decorationFee)?.applyLengthFilter()

        /**
         * 是否带家具家电
         */
        if (houseProperty.ifHomeAppliance == true) {
            // When appliances are included, the price field is shown with its raw stored value. A
            // formatted value may replace it further down.
            findViewById<HouseInputView>(R.id.homeAppliancePrice).visible()

            findViewById<HouseInputView>(R.id.homeAppliancePrice).setContent(houseProperty.homeAppliancePrice)
        } else {
            findViewById<HouseInputView>(R.id.homeAppliancePrice).gone()
            // Without appliances, any stored appliance price is dropped from the model, even if
            // one was saved.
            houseProperty.homeAppliancePrice = null
        }
        // A null flag leaves both buttons unchecked, which the "请选择是否带家具家电" check treats as
        // unanswered. Buttons are set before the listener below is attached, so loading does not
        // call onHomeAppliancePriceChanged.
        houseProperty.ifHomeAppliance?.also {
            if (it) {
                findViewById<RadioButton>(R.id.rbHomeAppliancePriceA).isChecked = it
            } else {
                findViewById<RadioButton>(R.id.rbHomeAppliancePriceB).isChecked = !it
            }
        }
        findViewById<RadioGroup>(R.id.rgHomeAppliancePrice).setOnCheckedChangeListener { group, checkedId ->
            onHomeAppliancePriceChanged(
                group,
                checkedId
            )
        }
        // Any non-empty stored price is shown again with two decimals, replacing the raw text set
        // above.
        if (houseProperty.homeAppliancePrice?.isNotEmpty() == true) {
            findViewById<HouseInputView>(R.id.homeAppliancePrice).setContent(
                NumberFormatUtil.format(houseProperty.homeAppliancePrice!!.toFloat(), 2)
            )
        }
        // Empty text is stored as null, so a cleared field is seen as missing.
        findViewById<HouseInputView>(R.id.homeAppliancePrice).addTextChangedCallback {
            if (it != null && it.toString() != "") {
                houseProperty.homeAppliancePrice = it.toString()
            } else {
                houseProperty.homeAppliancePrice = null
            }
        }
        findViewById<HouseInputView>(R.id.homeAppliancePrice)?.applyLengthFilter()
        /**
         * 房屋类型
         */
        if (buildingTypeOptions?.contains(houseProperty.buildingType) != true) {
            // A stored type that is not in the current purpose's type list is dropped. This also
            // happens when the list is null, because contains then yields null, which is not true.
            houseProperty.buildingType = null
        }
        findViewById<HouseInputView>(R.id.buildingType).setContent(houseProperty.buildingType)
        findViewById<HouseInputView>(R.id.buildingType).setOnClickListener { showBuildingTypeDialog(it) }
        /**
         * 房屋结构
         */
        findViewById<HouseInputView>(R.id.buildingStructure).setContent(houseProperty.buildingStructure)
        // Building structure is shown for residential purposes, 写字楼, 商铺, 仓库 and 厂房, and hidden for
        // every other purpose.
        when (isResidential()) {
            true -> {
                findViewById<HouseInputView>(R.id.buildingStructure).visible()
            }
            else -> when (houseProperty.purpose) {
                "写字楼" -> findViewById<HouseInputView>(R.id.buildingStructure).visible()
                "商铺" -> findViewById<HouseInputView>(R.id.buildingStructure).visible()
                "仓库" -> findViewById<HouseInputView>(R.id.buildingStructure).visible()
                "厂房" -> findViewById<HouseInputView>(R.id.buildingStructure).visible()
                else -> {
                    findViewById<HouseInputView>(R.id.buildingStructure).gone()
                }
            }
        }
        findViewById<HouseInputView>(R.id.buildingStructure).setOnClickListener { showBuildingStructureDialog(it) }
        /**
         * 现状
         */
        houseProperty.state?.also { state ->
            if (houseProperty.state?.any { stateOptions?.contains(it) != true } == true) {//只要列表中有一个不在option选项中,就清空
                // If any stored state value is missing from stateOptions, or stateOptions is null,
                // the whole list is emptied and the field left blank. Otherwise the values are
                // joined with "、", so ["A","B"] shows "A、B".
                houseProperty.state = ArrayList()
            } else {
                findViewById<HouseInputView>(R.id.state).setContent(state.joinToString("、"))
            }
        }
        findViewById<HouseInputView>(R.id.state).setOnClickListener { showStateDialog(it) }

        /**
         * 建筑时间
         */
        houseProperty.buildingAge?.also {
            // buildingAge is in epoch seconds. Only the year is shown, taken in the device's
            // default time zone through Calendar.
            val buildingTime = Calendar.getInstance()
            buildingTime.time = Date(it.toLong() * 1000)
            findViewById<HouseInputView>(R.id.buildingAge).setContent("${buildingTime.get(Calendar.YEAR)}年")
        }
        /**
         * 小区id，一手房取新小区的id
         */
        var communityId = houseProperty.communityJson?.community_id
        if (houseProperty.houseQuality == "一手") {
            communityId = houseProperty.newcommunity?.community_id
        }
        //没有建成时间时按小区查询
        if (houseProperty.buildingAge == null && communityId != null && houseProperty.roomCode?.blockId != null) {
            // This is requested only when no age is stored, the community is known and a block is
            // set.
            lifecycleScope.launch {
                // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed
                // first.
                loadBuildingAge(this@HouseOperationObjectActivity, communityId)
            }
        }

        findViewById<HouseInputView>(R.id.buildingAge).setOnClickListener {
            showBuildingAgePicker(
                nowYear,
                instanceEnd,
                it
            )
        }
        /**
         * 房屋配套
         */
        findViewById<RecyclerView>(R.id.rvFitment).layoutManager = GridLayoutManager(this, 4)
        // Fitment options are laid out in a four-column grid.
        findViewById<RecyclerView>(R.id.rvFitment).adapter = fitmentAdapter
        // Every configured option starts unchecked. Stored fitment entries that match an option
        // tick it, and entries that match nothing tick nothing. A null fitment becomes an empty
        // list. With no fitment options, fitmentChecks is null.
        val fitmentChecks = fitmentOptions?.map { CheckBase(false, it) }?.toMutableList()
        if (houseProperty.fitment != null) {
            houseProperty.fitment?.forEach {
                if (houseProperty.fitment?.contains(it) == true) {
                    fitmentChecks?.forEach { checkBase ->
                        if (checkBase.result == it) {
                            checkBase.isChecked = true
                        }
                    }
                } else {
                    houseProperty.fitment = ArrayList()
                }
            }
        } else {
            houseProperty.fitment = ArrayList()
        }
        // Hands the adapter the check list built above. It may be null when no fitment options
        // were configured.
        fitmentAdapter.setNewInstance(fitmentChecks)
        //写字楼
        if (houseProperty.purpose == "写字楼") {
            // Office fields are made visible only for 写字楼. For any other purpose they keep
            // whatever visibility the layout gives them.
            findViewById<HouseInputView>(R.id.officeRealRate).visible()
            findViewById<HouseInputView>(R.id.officeLevel).visible()
        }
        findViewById<HouseInputView>(R.id.officeRealRate).setContent(houseProperty.officeRealRate)
        findViewById<HouseInputView>(R.id.officeRealRate).addTextChangedCallback { houseProperty.officeRealRate = it.toString() }
        findViewById<HouseInputView>(R.id.officeLevel).setContent(houseProperty.officeLevel)
        findViewById<HouseInputView>(R.id.officeLevel).setOnClickListener { showOfficeLevelDialog(it) }
        //商铺
        if (houseProperty.purpose == "商铺") {
            // The shop section field is made visible only for 商铺.
            findViewById<HouseInputView>(R.id.section).visible()
        }
        findViewById<HouseInputView>(R.id.section).setContent(houseProperty.section)
        findViewById<HouseInputView>(R.id.section).setOnClickListener { showSectionDialog(it) }
        //地皮规划
        if (houseProperty.purpose == "土地") {
            // Both land fields are made visible only for 土地, which is also the only purpose that
            // loads landStatusOptions.
            findViewById<HouseInputView>(R.id.landPlanning).visible()
            findViewById<HouseInputView>(R.id.landStatus).visible()
        }
        findViewById<HouseInputView>(R.id.landPlanning).setContent(houseProperty.landPlanning)
        findViewById<HouseInputView>(R.id.landPlanning).setOnClickListener { showLandPlanningDialog(it) }
        //土地状况
        findViewById<HouseInputView>(R.id.landStatus).setContent(houseProperty.landStatus)
        findViewById<HouseInputView>(R.id.landStatus).setOnClickListener { showLandStatusDialog(it) }

        /**
         * 层高
         *     "仓库", "车位", "厂房", "写字楼", "商铺"
         */
        if (houseProperty.purpose != "写字楼") {
            // These nested checks together make the floor height field visible for 写字楼, 商铺, 仓库 and
            // 厂房. Other purposes keep the layout's visibility, except 车位, handled next.
            if (houseProperty.purpose != "商铺") {
                if (houseProperty.purpose != "仓库") {
                    if (houseProperty.purpose == "厂房") {
                        findViewById<HouseInputView>(R.id.floorHeight).visible()
                    }
                } else {
                    findViewById<HouseInputView>(R.id.floorHeight).visible()
                }
            } else {
                findViewById<HouseInputView>(R.id.floorHeight).visible()
            }
        } else {
            findViewById<HouseInputView>(R.id.floorHeight).visible()
        }
        // A parking space reuses the floor height field and renames it 车位高度. It still stores into
        // floorHeight.
        if (houseProperty.purpose == "车位") {
            findViewById<HouseInputView>(R.id.floorHeight).visible()
            findViewById<HouseInputView>(R.id.floorHeight).setTitle("车位高度")
        }
        findViewById<HouseInputView>(R.id.floorHeight).setContent(houseProperty.floorHeight)
        findViewById<HouseInputView>(R.id.floorHeight).addTextChangedCallback { houseProperty.floorHeight = it.toString() }
        /**
         * 行业
         */
        if (houseProperty.purpose != "商铺") {
            // Industry is shown for 商铺, 仓库 and 厂房. For 厂房 it is then marked optional, and
            // checkRequiredFields demands it only for 商铺 and 仓库.
            if (houseProperty.purpose != "仓库") {
                if (houseProperty.purpose == "厂房") {
                    findViewById<HouseInputView>(R.id.business).visible()
                }
            } else {
                findViewById<HouseInputView>(R.id.business).visible()
            }
        } else {
            findViewById<HouseInputView>(R.id.business).visible()
        }
        if (houseProperty.purpose == "厂房") {
            findViewById<HouseInputView>(R.id.business).setIsMust(false)
        }
        findViewById<HouseInputView>(R.id.business).setContent(houseProperty.business)
        findViewById<HouseInputView>(R.id.business).setOnClickListener { showBusinessDialog(it) }
        /**
         * 其他
         */
        houseProperty.isPledge?.also {
            // A null flag leaves the field blank; true and false show 是 and 否. The same pattern is
            // used for isSealUp, isSettle and isFacingStreet below.
            findViewById<HouseInputView>(R.id.isPledge).setContent(if (houseProperty.isPledge == true) "是" else "否")
        }
        findViewById<HouseInputView>(R.id.isPledge).setOnClickListener { showPledgeDialog(it) }
        houseProperty.isSealUp?.also {
            findViewById<HouseInputView>(R.id.isSealUp).setContent(if (houseProperty.isSealUp == true) "是" else "否")
        }
        findViewById<HouseInputView>(R.id.isSealUp).setOnClickListener { showSealUpDialog(it) }
        houseProperty.isSettle?.also {
            findViewById<HouseInputView>(R.id.isSettle).setContent(if (houseProperty.isSettle == true) "是" else "否")
        }
        findViewById<HouseInputView>(R.id.isSettle).setOnClickListener { showSettleDialog(it) }
        findViewById<HouseInputView>(R.id.borderSituation).setContent(houseProperty.borderSituation)
        findViewById<HouseInputView>(R.id.borderSituation).setOnClickListener { showBorderDialog(it) }
        houseProperty.isFacingStreet?.also {
            findViewById<HouseInputView>(R.id.isFacingStreet).setContent(if (houseProperty.isFacingStreet == true) "是" else "否")
        }
        findViewById<HouseInputView>(R.id.isFacingStreet).setOnClickListener { showFacingStreetDialog(it) }

    }

    /**
     * The first tap builds the dialog with selectDialog and caches it; later taps only show the
     * cached one. If directionOptions is null, no dialog is built and the tap does nothing. The
     * same caching pattern is used by the other show…Dialog methods that keep a dialog field.
     */
    private fun showDirectionDialog(view: View?) {
        if (directionDialog != null) {
            directionDialog!!.show()
        } else {
            directionDialog = directionOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.direction = result
                    findViewById<HouseInputView>(R.id.direction).setContent(result)
                }
            }
        }
    }

    /**
     * The model stores the checked button's visible text, which the load code compares against to
     * restore the choice. Any other checkedId leaves the model unchanged.
     */
    private fun onElevatorTypeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rgElevatorTypeA -> houseProperty.elevatorType =
                findViewById<RadioButton>(R.id.rgElevatorTypeA).text.toString()
            R.id.rgElevatorTypeB -> houseProperty.elevatorType =
                findViewById<RadioButton>(R.id.rgElevatorTypeB).text.toString()
        }
    }

    /**
     * Picking a decoration also updates the dependent fields. Bare choices (毛坯, 无装) hide and clear
     * the fee, time and appliance values. Any other choice shows them again and copies back what
     * the hidden views and decorationTimeSeconds still hold.
     */
    private fun showDecorationDialog(view: View?) {
        if (decorationDialog != null) {
            decorationDialog!!.show()
        } else {
            decorationDialog = decorationOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.decoration = result
                    findViewById<HouseInputView>(R.id.decoration).setContent(result)
                    //如果为毛坯或无装就把下面的装修费用，装饰时间，是否带家具家电隐藏掉，并清除值
                    when (result != "毛坯" && result != "无装") {
                        true -> {
                            findViewById<HouseInputView>(R.id.decorationFee).visible()
                            findViewById<HouseInputView>(R.id.decorationTime).visible()
                            findViewById<LinearLayout>(R.id.homeAppliance).visible()
                            // Choosing 毛坯 or 无装 earlier nulled these model values but only hid the
                            // views. This re-reads whatever the views still hold, and the last time in seconds.
                            houseProperty.decorationFee =
                                findViewById<HouseInputView>(R.id.decorationFee).getContent()
                            houseProperty.decorationTime = decorationTimeSeconds
                            houseProperty.homeAppliancePrice =
                                if (findViewById<HouseInputView>(R.id.homeAppliancePrice).getContent() == "") null else findViewById<HouseInputView>(
                                    R.id.homeAppliancePrice
                                ).getContent()
                            houseProperty.ifHomeAppliance =
                                findViewById<RadioButton>(R.id.rbHomeAppliancePriceA).isChecked
                            // The appliance price view is shown only when the "yes" appliance
                            // button is checked at this moment.
                            findViewById<HouseInputView>(R.id.homeAppliancePrice).isVisible =
                                houseProperty.ifHomeAppliance == true
                        }
                        else -> {
                            findViewById<HouseInputView>(R.id.decorationFee).gone()
                            findViewById<HouseInputView>(R.id.decorationTime).gone()
                            findViewById<LinearLayout>(R.id.homeAppliance).gone()
                            findViewById<HouseInputView>(R.id.homeAppliancePrice).gone()
                            houseProperty.decorationFee = null
                            houseProperty.decorationTime = null
                            houseProperty.homeAppliancePrice = null
                            houseProperty.ifHomeAppliance = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a year-only picker each time, since only the first flag of setType is true. The range
     * runs from February 1, 1971 to now and starts at now. A title background of -1 is opaque
     * white as an ARGB int.
     */
    private fun showDecorationTimePicker(nowYear: Calendar, instanceEnd: Calendar, view: View?) {
        TimePickerBuilder(this) { date, _ ->
            onDecorationTimePicked(date)
        }.setTitleBgColor(-1).setSubCalSize(16)
            .setTitleSize(18).setCancelColor(Color.parseColor("#B2B2B2"))
            .setContentTextSize(18).setLineSpacingMultiplier(3.5f)
            .setItemVisibleCount(5)
            .setRangDate(nowYear, instanceEnd).setDate(instanceEnd)
            .setType(booleanArrayOf(true, false, false, false, false, false)).build().show()
    }

    /**
     * Stores the picked moment in epoch seconds, e.g. a date in 2020 gives a seconds string that
     * the load code shows as "2020年". decorationTimeSeconds is kept in step so a later
     * bare/non-bare toggle can restore it.
     */
    private fun onDecorationTimePicked(date: Date) {
        findViewById<HouseInputView>(R.id.decorationTime).setContent(date.formatDate("yyyy") + "年")
        houseProperty.decorationTime = (date.time / 1000).toString()
        decorationTimeSeconds = houseProperty.decorationTime
    }

    /**
     * The "no" choice hides the price field and clears the model's price. The "yes" choice only
     * shows the field and keeps whatever price the model still holds.
     */
    private fun onHomeAppliancePriceChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbHomeAppliancePriceA -> {
                houseProperty.ifHomeAppliance = true
                findViewById<HouseInputView>(R.id.homeAppliancePrice).visible()
            }
            R.id.rbHomeAppliancePriceB -> {
                houseProperty.ifHomeAppliance = false
                findViewById<HouseInputView>(R.id.homeAppliancePrice).gone()
                houseProperty.homeAppliancePrice = null
            }
        }
    }

    /**
     * The cached dialog keeps the options it was built with, which are already specific to the
     * current purpose.
     */
    private fun showBuildingTypeDialog(view: View?) {
        if (buildingTypeDialog != null) {
            buildingTypeDialog!!.show()
        } else {
            buildingTypeDialog = buildingTypeOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.buildingType = result
                    findViewById<HouseInputView>(R.id.buildingType).setContent(houseProperty.buildingType)
                }
            }
        }
    }

    private fun showBuildingStructureDialog(view: View?) {
        if (buildingStructureDialog != null) {
            buildingStructureDialog!!.show()
        } else {
            buildingStructureDialog = buildingStructureOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.buildingStructure = result
                    findViewById<HouseInputView>(R.id.buildingStructure).setContent(houseProperty.buildingStructure)
                }
            }
        }
    }

    /**
     * The dialog offers a single choice, so picking one replaces the whole state list with a
     * one-element list, even if several values were stored.
     */
    private fun showStateDialog(view: View?) {
        if (stateDialog != null) {
            stateDialog!!.show()
        } else {
            stateDialog = stateOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.state = arrayListOf(result)
                    findViewById<HouseInputView>(R.id.state).setContent(result)
                }
            }
        }
    }

    /**
     * Uses the same year-only settings and range as the decoration time picker, with the upper
     * bound as the starting year.
     */
    private fun showBuildingAgePicker(instanceStart: Calendar, pvTime: Calendar, view: View?) {
        TimePickerBuilder(this) { date, _ ->
            onBuildingAgePicked(date)
        }.setTitleBgColor(-1).setSubCalSize(16)
            .setTitleSize(18).setCancelColor(Color.parseColor("#B2B2B2"))
            .setContentTextSize(18).setLineSpacingMultiplier(3.5f)
            .setItemVisibleCount(5)
            .setRangDate(instanceStart, pvTime).setDate(pvTime)
            .setType(booleanArrayOf(true, false, false, false, false, false)).build().show()
    }

    /**
     * The picked year is stored in epoch seconds, the same unit the load code reads back.
     */
    private fun onBuildingAgePicked(date: Date) {
        findViewById<HouseInputView>(R.id.buildingAge).setContent(date.formatDate("yyyy") + "年")
        houseProperty.buildingAge = (date.time / 1000).toString()
    }

    private fun showOfficeLevelDialog(view: View) {
        if (officeLevelDialog != null) {
            officeLevelDialog!!.show()
        } else {
            officeLevelDialog = officeLevelOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.officeLevel = result
                    findViewById<HouseInputView>(R.id.officeLevel).setContent(result)
                }
            }
        }
    }

    private fun showSectionDialog(view: View?) {
        if (sectionDialog != null) {
            sectionDialog!!.show()
        } else {
            sectionDialog = sectionOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.section = result
                    findViewById<HouseInputView>(R.id.section).setContent(result)
                }
            }
        }
    }

    /**
     * Collects one CheckHouseItem per rule, in the order the fields appear on the form, then
     * reports only the first failure. Most rules run only when the field is visible and marked
     * required through mIsMust. isVisible here checks the view's own visibility, not its parents'.
     * Despite its name, hashMap is an ordered list.
     */
    private fun checkRequiredFields() {
        val hashMap = ArrayList<CheckHouseItem>()

        if (findViewById<HouseInputView>(R.id.floorPrice).isVisible &&
            houseProperty.type == "出售" &&
            findViewById<HouseInputView>(R.id.floorPrice).mIsMust
        ) {
            // The price check depends on both the type and the required flag. Because the floor
            // price field is hidden in edit mode, this rule is skipped there.
            hashMap.add(
                CheckHouseItem(
                    houseProperty.floorSalePrice?.let { it.isNotEmpty() },
                    "请填写出售底价",
                    findViewById<HouseInputView>(R.id.floorPrice)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.floorPrice).isVisible &&
            houseProperty.type == "出租" &&
            findViewById<HouseInputView>(R.id.floorPrice).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.floorRentPrice?.let { it.isNotEmpty() },
                    "请填写出租底价",
                    findViewById<HouseInputView>(R.id.floorPrice)
                )
            )
        }

        if (houseProperty.type == "出售" && findViewById<HouseInputView>(R.id.price).isVisible &&
            findViewById<HouseInputView>(R.id.price).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.salePrice?.let { it.isNotEmpty() },
                    "请填写售价",
                    findViewById<HouseInputView>(R.id.price)
                )
            )
        }

        if (houseProperty.type == "出租" && findViewById<HouseInputView>(R.id.price).isVisible &&
            findViewById<HouseInputView>(R.id.price).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.rentPrice?.let { it.isNotEmpty() },
                    "请填写租价",
                    findViewById<HouseInputView>(R.id.price)
                )
            )
        }

        // Rent unit is shown only for rents, so this rule applies only to rentals whose rentUnit
        // field is marked required.
        if (findViewById<HouseInputView>(R.id.rentUnit).isVisible &&
            findViewById<HouseInputView>(R.id.rentUnit).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.rentUnit?.let { it.isNotEmpty() },
                    "请选择租价单位",
                    findViewById<HouseInputView>(R.id.rentUnit)
                )
            )
        }

        if (isResidential()) {
            // Room type is required for every residential purpose, regardless of the houseMust
            // list.
            hashMap.add(
                CheckHouseItem(
                    houseProperty.room?.let { it.isNotEmpty() } == true,
                    "请选择户型",
                    findViewById<HouseInputView>(R.id.roomType)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.direction).isVisible &&
            findViewById<HouseInputView>(R.id.direction).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.direction?.let { it.isNotEmpty() } == true,
                    "请选择朝向",
                    findViewById<HouseInputView>(R.id.direction)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.area).isVisible &&
            findViewById<HouseInputView>(R.id.area).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.area?.let { it.isNotEmpty() },
                    "请填写建筑面积",
                    findViewById<HouseInputView>(R.id.area)
                )
            )
        }
        // This rule is always added. It fails only on the exact string "0", so null, "" and "0.0"
        // all pass it.
        hashMap.add(
            CheckHouseItem(
                houseProperty.area != "0",
                "建筑面积不能为0",
                findViewById<HouseInputView>(R.id.area)
            )
        )
        if (findViewById<HouseInputView>(R.id.usableArea).isVisible &&
            findViewById<HouseInputView>(R.id.usableArea).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.usableArea?.let { it.isNotEmpty() },
                    "请填写使用面积",
                    findViewById<HouseInputView>(R.id.usableArea)
                )
            )
        }
        // Also always added, even when the usable area field is hidden. The stored value is
        // checked either way.
        hashMap.add(
            CheckHouseItem(
                houseProperty.usableArea != "0",
                "使用面积不能为0",
                findViewById<HouseInputView>(R.id.usableArea)
            )
        )
        // The star's visibility, set by updateMustFields from the "elevatorType" key, stands in
        // for a required flag on this radio row.
        if (findViewById<TextView>(R.id.elevatorStar).isVisible) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.elevatorType?.let { it.isNotEmpty() },
                    "请选择电梯类型",
                    findViewById<LinearLayout>(R.id.llElevatorType)
                )
            )
        }
        // The zero checks run whenever the ladder row is visible. Null passes them, so a blank
        // count fails only the star-gated presence checks below.
        if (findViewById<LinearLayout>(R.id.llLadder).isVisible) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.ladder != "0",
                    "梯数不能为0",
                    findViewById<LinearLayout>(R.id.llLadder)
                )
            )
            hashMap.add(
                CheckHouseItem(
                    houseProperty.family != "0",
                    "户数不能为0",
                    findViewById<LinearLayout>(R.id.llLadder)
                )
            )
            if (findViewById<TextView>(R.id.ladderStar).isVisible) {
                hashMap.add(
                    CheckHouseItem(
                        houseProperty.ladder?.let { it.isNotEmpty() },
                        "请输入梯数",
                        findViewById<LinearLayout>(R.id.llLadder)
                    )
                )
                hashMap.add(
                    CheckHouseItem(
                        houseProperty.family?.let { it.isNotEmpty() },
                        "请输入户数",
                        findViewById<LinearLayout>(R.id.llLadder)
                    )
                )
            }
        }
        if (findViewById<HouseInputView>(R.id.decoration).isVisible &&
            findViewById<HouseInputView>(R.id.decoration).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.decoration?.let { it.isNotEmpty() },
                    "请选择装修",
                    findViewById<HouseInputView>(R.id.decoration)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.decorationTime).isVisible &&
            findViewById<HouseInputView>(R.id.decorationTime).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.decorationTime?.let { it.isNotEmpty() },
                    "请选择装修时间",
                    findViewById<HouseInputView>(R.id.decorationTime)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.decorationFee).isVisible &&
            findViewById<HouseInputView>(R.id.decorationFee).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.decorationFee?.let { it.isNotEmpty() },
                    "请填写装修总价",
                    findViewById<HouseInputView>(R.id.decorationFee)
                )
            )
        }
        // Appliance choice counts as answered when ifHomeAppliance is non-null. Loading a bare
        // decoration sets it to false, which passes.
        if (findViewById<TextView>(R.id.applianceStar).isVisible) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.ifHomeAppliance != null,
                    "请选择是否带家具家电",
                    findViewById<LinearLayout>(R.id.homeAppliance)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.homeAppliancePrice).isVisible &&
            findViewById<HouseInputView>(R.id.homeAppliancePrice).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.homeAppliancePrice?.let { it.isNotEmpty() },
                    "请填写家具家电总价",
                    findViewById<HouseInputView>(R.id.homeAppliancePrice)
                )
            )
            // Only the exact string "0" fails. A value such as "0.00" passes.
            hashMap.add(
                CheckHouseItem(
                    houseProperty.homeAppliancePrice != "0",
                    "家具家电总价不能为0",
                    findViewById<HouseInputView>(R.id.homeAppliancePrice)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.buildingType).isVisible &&
            findViewById<HouseInputView>(R.id.buildingType).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.buildingType?.let { it.isNotEmpty() },
                    "请选择房屋类型",
                    findViewById<HouseInputView>(R.id.buildingType)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.buildingStructure).isVisible &&
            findViewById<HouseInputView>(R.id.buildingStructure).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.buildingStructure?.let { it.isNotEmpty() },
                    "请选择建筑结构",
                    findViewById<HouseInputView>(R.id.buildingStructure)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.state).isVisible &&
            findViewById<HouseInputView>(R.id.state).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.state?.isNotEmpty() == true,
                    "请选择现状",
                    findViewById<HouseInputView>(R.id.state)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.isPledge).isVisible &&
            findViewById<HouseInputView>(R.id.isPledge).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.isPledge != null,
                    "请选择是否抵押",
                    findViewById<HouseInputView>(R.id.isPledge)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.buildingAge).isVisible &&
            findViewById<HouseInputView>(R.id.buildingAge).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.buildingAge?.isNotEmpty() == true,
                    "请选择建造年代",
                    findViewById<HouseInputView>(R.id.buildingAge)
                )
            )
        }

        // The fitment star stands in for a required flag. The check reads houseProperty.fitment,
        // which load sets to an empty list when it was null.
        if (findViewById<TextView>(R.id.fitmentStar).isVisible) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.fitment?.isNotEmpty() == true,
                    "请选择配套",
                    findViewById<LinearLayout>(R.id.llFitment)
                )
            )
        }

        // Industry is required for 商铺 and 仓库 without looking at any required flag.
        if (houseProperty.purpose == "商铺" || houseProperty.purpose == "仓库") {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.business?.isNotEmpty() == true,
                    "请选择行业",
                    findViewById<HouseInputView>(R.id.business)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.officeRealRate).isVisible &&
            findViewById<HouseInputView>(R.id.officeRealRate).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.officeRealRate?.let { it.isNotEmpty() },
                    "请填写实用率",
                    findViewById<HouseInputView>(R.id.officeRealRate)
                )
            )
        }
        if (findViewById<HouseInputView>(R.id.officeLevel).isVisible &&
            findViewById<HouseInputView>(R.id.officeLevel).mIsMust
        ) {
            hashMap.add(
                CheckHouseItem(
                    houseProperty.officeLevel?.let { it.isNotEmpty() },
                    "请选择级别",
                    findViewById<HouseInputView>(R.id.officeLevel)
                )
            )
        }
        // Checks are tried in insertion order, and the loop returns at the first failure, so at
        // most one message is shown per attempt.
        for (item in hashMap) {
            // success != true treats null as a failure. field?.let { it.isNotEmpty() } yields null
            // when the field itself is null, so a missing value fails just like an empty one.
            if (item.success != true) {
                // After the message, the scroll view jumps to the failing view. Its left and top
                // are measured from its own parent, so the jump lands exactly only when that
                // parent is the scroll content.
                ToastUtils.show(this, item.tips)
                findViewById<NestedScrollView>(R.id.scrollView).scrollTo(item.view.left, item.view.top)
                return
            }
        }

        // Reached only when every rule passed.
        startTaxActivity()
    }

    private fun showLandPlanningDialog(view: View?) {
        if (landPlanningDialog != null) {
            landPlanningDialog!!.show()
        } else {
            landPlanningDialog = landPlanningOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.landPlanning = result
                    findViewById<HouseInputView>(R.id.landPlanning).setContent(houseProperty.landPlanning)
                }
            }
        }
    }

    private fun showLandStatusDialog(view: View?) {
        if (landStatusDialog != null) {
            landStatusDialog!!.show()
        } else {
            landStatusDialog = landStatusOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.landStatus = result
                    findViewById<HouseInputView>(R.id.landStatus).setContent(houseProperty.landStatus)
                }
            }
        }
    }

    /**
     * 加载房源必填项
     */
    private fun loadHouseMust() {
        // The required-field list is fetched only when the model has none, using purpose or 住宅
        // when purpose is null. Until the callback runs, the fields keep their layout's required
        // state.
        if (houseProperty.houseMust.isNullOrEmpty()) {
            HouseMustUtil.getHouseMust(this, HouseMustDTO(this, houseProperty.purpose ?: "住宅")) {
                houseProperty.houseMust = it.mast
                updateMustFields()
            }
        } else {
            updateMustFields()
        }
    }

    private fun showBusinessDialog(view: View?) {
        if (businessDialog != null) {
            businessDialog!!.show()
        } else {
            businessDialog = businessOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.business = result
                    findViewById<HouseInputView>(R.id.business).setContent(houseProperty.business)
                }
            }
        }
    }

    /**
     * A new dialog is built on every tap. The third, empty entry carries null, so choosing it
     * clears isPledge and blanks the field, making it unanswered again.
     */
    private fun showPledgeDialog(view: View?) {
        selectDicDialog(
            arrayListOf(HouseDicVO("是", true), HouseDicVO("否", false), HouseDicVO("", null))
        ) {
            houseProperty.isPledge = it.itemValue
            findViewById<HouseInputView>(R.id.isPledge).setContent(it.itemName)
        }
    }

    /**
     * 住宅, 别墅 and 公寓 count as residential; any other purpose, null included, does not.
     */
    private fun isResidential(): Boolean {
        return houseProperty.purpose == "住宅" || houseProperty.purpose == "别墅" || houseProperty.purpose == "公寓"
    }

    /**
     * Same three-way choice as the pledge dialog, writing isSealUp. The empty entry resets it to
     * null.
     */
    private fun showSealUpDialog(view: View?) {
        selectDicDialog(
            arrayListOf(HouseDicVO("是", true), HouseDicVO("否", false), HouseDicVO("", null))
        ) {
            houseProperty.isSealUp = it.itemValue
            findViewById<HouseInputView>(R.id.isSealUp).setContent(it.itemName)
        }
    }

    /**
     * Bound to the title bar back button. It takes the normal back path, which does not set a
     * result.
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Same three-way choice, writing isSettle. The empty entry resets it to null.
     */
    private fun showSettleDialog(view: View?) {
        selectDicDialog(
            arrayListOf(HouseDicVO("是", true), HouseDicVO("否", false), HouseDicVO("", null))
        ) {
            houseProperty.isSettle = it.itemValue
            findViewById<HouseInputView>(R.id.isSettle).setContent(it.itemName)
        }
    }

    /**
     * Used in the creation flow. It returns the edited model to the previous step under
     * "HOUSE_PROPERTY" with RESULT_OK, so the step before keeps these edits.
     */
    private fun onBackStepClicked(view: View) {
        val intent = Intent()
        intent.putExtra("HOUSE_PROPERTY", houseProperty)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * No dialog is cached here, so each tap builds a new one from the border options. Nothing
     * happens while those options are null.
     */
    private fun showBorderDialog(view: View?) {
        borderSituationOptions?.let {
            selectDicDialog(it) { result ->
                houseProperty.borderSituation = result
                findViewById<HouseInputView>(R.id.borderSituation).setContent(result)
            }
        }
    }

    /**
     * In the creation flow, the next step runs the same validation as the edit-mode submit button.
     */
    private fun onNextStepClicked(view: View) {
        checkRequiredFields()
    }

    /**
     * Same three-way choice, writing isFacingStreet. The empty entry resets it to null.
     */
    private fun showFacingStreetDialog(view: View?) {
        selectDicDialog(
            arrayListOf(HouseDicVO("是", true), HouseDicVO("否", false), HouseDicVO("", null))
        ) {
            houseProperty.isFacingStreet = it.itemValue
            findViewById<HouseInputView>(R.id.isFacingStreet).setContent(it.itemName)
        }
    }

    /**
     * In edit mode, submitting also only validates. On success it continues to the tax step, like
     * the creation flow.
     */
    private fun onSubmitClicked(view: View) {
        checkRequiredFields()
    }

    /**
     * Reached only for rentals, because the rent unit field is clickable only in the rent branch
     * of the load code.
     */
    private fun showRentUnitDialog(view: View) {
        if (rentUnitDialog != null) {
            rentUnitDialog!!.show()
        } else {
            rentUnitDialog = rentUnitOptions?.let {
                selectDialog(it) { result ->
                    houseProperty.rentUnit = result
                    findViewById<HouseInputView>(R.id.rentUnit).setContent(result)
                }
            }
        }
    }

    /**
     * The first tap builds a five-wheel picker and caches it. Later taps reuse it without
     * resetting its wheels to the model's current values.
     */
    private fun showRoomDialog(roomList: ArrayList<String>, otherList: ArrayList<String>) {
        if (roomDialog != null) {
            roomDialog?.show()
        } else {
            // The room wheel uses roomList; the other four wheels share otherList.
            val options = listOf(roomList, otherList, otherList, otherList, otherList)
            val labels = arrayOf("室", "厅", "卫", "阳台", "厨")
            val subData = Array(5) {
                when (it) {
                    // Starting wheel indexes come from the model. Room needs minus one because its
                    // list starts at "1"; the others index straight into a list starting at "0".
                    // With nothing stored, every wheel starts on "1": room gives 1−1 = index 0,
                    // and the others start at index 1. toInt throws on non-numeric stored counts.
                    0 -> (houseProperty.room?.toInt() ?: 1) - 1
                    1 -> houseProperty.livingRoom?.toInt() ?: 1
                    2 -> houseProperty.washroom?.toInt() ?: 1
                    3 -> houseProperty.balcony?.toInt() ?: 1
                    4 -> houseProperty.kitchen?.toInt() ?: 1
                    else -> 0
                }
            }
            // The callback receives the chosen wheel indexes in wheel order and maps them back
            // through the same lists. For example, indexes [2,1,1,0,1] give "3" rooms, "1" living
            // room, "1" washroom, "0" balconies and "1" kitchen.
            roomDialog = buildOptionPicker(options, labels, subData) {
                houseProperty.room = roomList[it[0]]
                houseProperty.livingRoom = otherList[it[1]]
                houseProperty.washroom = otherList[it[2]]
                houseProperty.balcony = otherList[it[3]]
                houseProperty.kitchen = otherList[it[4]]
                findViewById<HouseInputView>(R.id.roomType).setContent(
                    houseProperty.room?.concatNullable("室")
                        .concatNullable(houseProperty.livingRoom).concatNullable("厅")
                        .concatNullable(houseProperty.washroom).concatNullable("卫")
                        .concatNullable(houseProperty.balcony).concatNullable("阳台")
                        .concatNullable(houseProperty.kitchen).concatNullable("厨")
                )
            }
        }
    }

    /**
     * Turns the houseMust key list into required flags on the views, which checkRequiredFields
     * then reads. Sale requires the floor price only when "floorSalePrice" is listed; rent
     * requires it only when "floorRentPrice" is listed; any other type leaves it optional.
     */
    private fun updateMustFields() {
        if (houseProperty.type == "出售" && houseProperty.houseMust?.contains("floorSalePrice") == true) {
            findViewById<HouseInputView>(R.id.floorPrice).setIsMust(true)
        } else if (houseProperty.type == "出租") {
            if (houseProperty.houseMust?.contains("floorRentPrice") == true) {
                findViewById<HouseInputView>(R.id.floorPrice).setIsMust(true)
            } else {
                findViewById<HouseInputView>(R.id.floorPrice).setIsMust(false)
            }
        } else {
            findViewById<HouseInputView>(R.id.floorPrice).setIsMust(false)
        }
        // For a rent, "rentPrice" makes both the price and the rent unit required together. For a
        // sale, the rent unit is never required.
        if (houseProperty.type == "出售" && houseProperty.houseMust?.contains("salePrice") == true) {
            findViewById<HouseInputView>(R.id.price).setIsMust(true)
            findViewById<HouseInputView>(R.id.rentUnit).setIsMust(false)
        } else if (houseProperty.type == "出租") {
            if (houseProperty.houseMust?.contains("rentPrice") == true) {
                findViewById<HouseInputView>(R.id.price).setIsMust(true)
                findViewById<HouseInputView>(R.id.rentUnit).setIsMust(true)
            } else {
                findViewById<HouseInputView>(R.id.price).setIsMust(false)
                findViewById<HouseInputView>(R.id.rentUnit).setIsMust(false)
            }
        } else {
            findViewById<HouseInputView>(R.id.price).setIsMust(false)
            findViewById<HouseInputView>(R.id.rentUnit).setIsMust(false)
        }
        findViewById<HouseInputView>(R.id.direction).setIsMust(houseProperty.houseMust?.contains("direction") == true)
        findViewById<HouseInputView>(R.id.area).setIsMust(houseProperty.houseMust?.contains("area") == true)
        findViewById<HouseInputView>(R.id.usableArea)
            .setIsMust(houseProperty.houseMust?.contains("usableArea") == true)
        // Rows without a HouseInputView show a star instead. The star is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout, and validation treats a visible star as
        // "required".
        findViewById<TextView>(R.id.elevatorStar).run { visibility = if (houseProperty.houseMust?.contains("elevatorType") != true) View.INVISIBLE else View.VISIBLE }
        findViewById<TextView>(R.id.ladderStar).run { visibility = if (houseProperty.houseMust?.contains("ladder") != true) View.INVISIBLE else View.VISIBLE }
        findViewById<HouseInputView>(R.id.decoration)
            .setIsMust(houseProperty.houseMust?.contains("decoration") == true)
        findViewById<HouseInputView>(R.id.decorationTime)
            .setIsMust(houseProperty.houseMust?.contains("decorationTime") == true)
        findViewById<HouseInputView>(R.id.decorationFee)
            .setIsMust(houseProperty.houseMust?.contains("decorationFee") == true)
        findViewById<HouseInputView>(R.id.buildingType)
            .setIsMust(houseProperty.houseMust?.contains("buildingType") == true)
        findViewById<HouseInputView>(R.id.buildingStructure)
            .setIsMust(houseProperty.houseMust?.contains("buildingStructure") == true)
        findViewById<HouseInputView>(R.id.state)
            .setIsMust(houseProperty.houseMust?.contains("state") == true)
        findViewById<HouseInputView>(R.id.isPledge)
            .setIsMust(houseProperty.houseMust?.contains("isPledge") == true)
        findViewById<HouseInputView>(R.id.buildingAge)
            .setIsMust(houseProperty.houseMust?.contains("buildingAge") == true)
        findViewById<TextView>(R.id.fitmentStar).run { visibility = if (houseProperty.houseMust?.contains("fitment") != true) View.INVISIBLE else View.VISIBLE }
        findViewById<TextView>(R.id.applianceStar).run { visibility = if (houseProperty.houseMust?.contains("ifHomeAppliance") != true) View.INVISIBLE else View.VISIBLE }
        findViewById<HouseInputView>(R.id.homeAppliancePrice)
            .setIsMust(houseProperty.houseMust?.contains("homeAppliancePrice") == true)
        findViewById<HouseInputView>(R.id.officeRealRate).setIsMust(houseProperty.houseMust?.contains("officeRealRate") == true)
        findViewById<HouseInputView>(R.id.officeLevel)
            .setIsMust(houseProperty.houseMust?.contains("officeLevel") == true)
    }

    /**
     * Passes the current model on as a Serializable under "HOUSE_PROPERTY". The request code is
     * what onActivityResult checks for.
     */
    private fun startTaxActivity() {
        val intent = Intent(this, HouseOperationTaxActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("HOUSE_PROPERTY", houseProperty)
        intent.putExtras(bundle)
        // The request code REQUEST_NEXT must match the check in onActivityResult.
        startActivityForResult(intent, HouseOperationBasicActivity.REQUEST_NEXT)
    }

    /**
     * On each touch-down, the keyboard is dismissed when the touch falls outside the focused view.
     * The event is still passed to super, so normal touch handling continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //获取当前获取到焦点的View
                hideKeyboardIfTouchedOutside(currentFocus, ev, findViewById<LinearLayout>(R.id.container))
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sets up the model before any binding. Without a house id, only the required flags are loaded
     * here and initData binds the form. With an id, loading and binding wait for the fetch.
     */
    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // A missing or absent extra gives a fresh HousePropertyVO, so houseProperty is always
        // initialized before initData reads it.
        houseProperty =
            (intent.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO?)
                ?: HousePropertyVO()
        houseId = intent.getStringExtra("house_id")
        if (houseId?.isNotEmpty() == true) {
            // Edit mode hides the floor price field, which also makes its validation rules skip.
            findViewById<HouseInputView>(R.id.floorPrice).gone()
            loadingDialog.show()
            lifecycleScope.launch {
                val dto = HouseIdDTO(houseId)
                when (val houseResult = apiService.getHouseInfo(dto)) {
                    is BaseResult.Success -> {
                        loadingDialog.dismiss()
                        // The fetched object replaces the model before loadHouseMust and
                        // loadProfileOptions run. Both of those read its purpose and values. The
                        // !! throws if the success result carries no data.
                        houseProperty = houseResult.data!!
                        loadHouseMust()
                        loadProfileOptions()
                    }
                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                        // On failure, the loading dialog is dismissed and the error is shown. The
                        // form is then left unbound, with no option lists or listeners.
                        houseResult.exception?.errMsg?.let {
                            ToastUtils.show(
                                this@HouseOperationObjectActivity,
                                it
                            )
                        }
                    }
                }
            }
        } else {
            loadHouseMust()
        }
    }

    /**
     * Binds the title bar and the buttons. The form itself is bound here only in the creation
     * flow; in edit mode that happens after the fetch in initView.
     */
    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.house_operation_object)
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener(this::onBackClicked)
        if (houseId?.isNotEmpty() != true) {
            loadProfileOptions()
        }
        // 控制按钮可见性
        if (houseId == null || houseId!!.isEmpty()) {
            // Without a house id, the two-button creation flow (back step and next step) is shown;
            // otherwise only the single submit button.
            findViewById<TextView>(R.id.btBackStep).visible()
            findViewById<TextView>(R.id.btNextStep).visible()
            findViewById<Button>(R.id.btNext).gone()
        } else {
            findViewById<TextView>(R.id.btBackStep).gone()
            findViewById<TextView>(R.id.btNextStep).gone()
            findViewById<Button>(R.id.btNext).visible()
        }
        // 绑定点击事件
        findViewById<TextView>(R.id.btBackStep).setOnClickListener(this::onBackStepClicked)
        findViewById<TextView>(R.id.btNextStep).setOnClickListener(this::onNextStepClicked)
        findViewById<Button>(R.id.btNext).setOnClickListener(this::onSubmitClicked)
    }

    override fun onSetup() {}

    /**
     * Accepts only a RESULT_OK reply to the tax step's request code, and replaces the model with
     * the returned object. The views are not rebound, but later edits go into the new object,
     * because listeners read houseProperty when they fire.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HouseOperationBasicActivity.REQUEST_NEXT && resultCode == Activity.RESULT_OK) {
            houseProperty = data?.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO
        }
    }

    /**
     * Removes this activity from the stack that initView added it to, before the normal teardown.
     */
    override fun onDestroy() {
        removeActivityFromStack(this)
        super.onDestroy()
    }

    /**
     * Every findViewById in this class looks up views in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_house_op_object
    }
}
