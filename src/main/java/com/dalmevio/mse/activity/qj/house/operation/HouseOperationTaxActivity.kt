/*
 * Edits the tax step of a house record held in one HousePropertyVO, which arrives as the
 * "HOUSE_PROPERTY" extra and is changed in place by every picker, checkbox and amount input.
 * initView loads picker options from a stored JSON config and from two repository calls, one of
 * which fills the tax-type grid. initData then binds the rows. Ticking a tax type makes
 * TaxItemAdapter add an amount input whose text is mirrored into the VO's taxation map. The next
 * button validates mandatory rows and opens the condition screen, whose returned VO replaces this
 * one; the back button returns the VO as the result.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.house.callback.hideKeyboardIfTouchedOutside
import house.operation.api.HouseOperationRepository
import app.util2.BaseUriUtil
import app.util2.showDateRangePicker
import app.util.addActivityToStack
import app.util.removeActivityFromStack
import app.util.showToast
import app.dialog.formatDateByPattern
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.CheckBase
import com.dalmevio.mse.entity.base.Item
import com.dalmevio.mse.entity.bo.CheckItem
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
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt

import kotlinx.coroutines.launch

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import app.util.visible
import app.util.gone
import androidx.core.view.isVisible
import app.util.SpUtils

class HouseOperationTaxActivity : BaseVMActivity() {

    /**
     * Parsed from the stored "baseconfig" JSON in initView. It is read only there, to pick out the
     * property and property-age option lists.
     */
    private lateinit var mAllHouseProfile: ArrayList<AllProfileVO>
    /**
     * Not private because TaxItemAdapter reads and writes its taxation map through the activity
     * reference.
     */
    lateinit var housePropertyVO: HousePropertyVO

    /**
     * Options come from the stored config. The dialog is built with selectDialog on the first
     * click and cached, and later clicks re-show it. Options loaded after that first build
     * therefore never reach it. The same pattern holds for the two pairs below.
     */
    private var propertyOptions: ArrayList<String>? = null
    private var propertyDialog: BottomSheetDialog? = null

    /**
     * Filled only when the profileDictionary call succeeds. Until then a click on the
     * housingNature row does nothing.
     */
    private var housingNatureOptions: ArrayList<String>? = null
    private var housingNatureDialog: BottomSheetDialog? = null

    private var propertyAgeOptions: ArrayList<String>? = null
    private var propertyAgeDialog: BottomSheetDialog? = null

    /**
     * Raw tax types from repository.taxation(). Each is wrapped in a CheckBase whose checked flag
     * starts false before it goes to the adapter.
     */
    private var taxItems: ArrayList<Item>? = null
    /**
     * Lazy so the adapter exists when initData attaches it, before the taxation call delivers its
     * items.
     */
    private val adapter: TaxItemAdapter by lazy { TaxItemAdapter(this) }

    private val repository: HouseOperationRepository by lazy { HouseOperationRepository() }

    override fun getLayoutId() = R.layout.activity_house_op_tax

    override fun onSetup() {}

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // initData reads this lateinit property, so it must be assigned before initData runs. With
        // no extra it falls back to an empty VO.
        housePropertyVO = intent.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO? ?: HousePropertyVO()

        val strConfig = SpUtils.getString(this, "baseconfig", "", BaseUriUtil.encodeToUnicode(primaryBaseUri))
        mAllHouseProfile = Gson().fromJson(strConfig, object : TypeToken<ArrayList<AllProfileVO>>() {}.type)
        mAllHouseProfile.forEach {
            // Only the entries named "产权性质" and "产权年限" are used; any other entry in the config is
            // ignored.
            when (it.name) {
                "产权性质" -> propertyOptions = it.value
                "产权年限" -> propertyAgeOptions = it.value
            }
        }

        // Both result branches below dismiss this loading dialog.
        loadingDialog.show()
        // Runs in parallel with the dictionary call below. Results can arrive in either order, and
        // both arrive after initData has already bound the views.
        lifecycleScope.launch {
            when (val result = repository.taxation()) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    taxItems = result.data!!
                    val taxResultItems = taxItems?.map { CheckBase(false, it) }?.toMutableList()

                    // An existing map means the record was edited before. Each tax item whose key
                    // has a non-null amount starts ticked. For example, {"A" to "3", "B" to null}
                    // ticks only A.
                    if (housePropertyVO.taxation != null) {
                        // Tick the tax items that already carry an amount
                        housePropertyVO.taxation?.forEach { map ->
                            taxResultItems?.forEach {
                                if (it.result.value == map.key) {
                                    if (map.value != null) it.isChecked = true
                                }
                            }
                        }
                    } else {
                        loadingDialog.dismiss()
                        // A first visit seeds the map with every tax key mapped to null, in server
                        // order, so later set calls only ever overwrite existing keys.
                        housePropertyVO.taxation = LinkedHashMap()
                        taxResultItems?.forEach {
                            housePropertyVO.taxation!![it.result.value] = null
                        }
                    }

                    // Binding these items runs convert, which re-fires the checkbox listener for
                    // ticked items and so rebuilds their amount inputs with the stored amounts.
                    adapter.setNewInstance(taxResultItems)
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
            }
        }

        lifecycleScope.launch {
            when (val result = repository.profileDictionary()) {
                is BaseResult.Success -> {
                    val allHouseProfiles = result.data!!
                    for (item in allHouseProfiles) {
                        // Only the dictionary entry named "满N年" is kept; it supplies the
                        // housingNature picker.
                        if (item.name == "满N年") housingNatureOptions = item.value
                    }
                }

                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { showToast(it) }
                }
            }
        }
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text =
            getString(R.string.house_operation_tax)
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener {
                this@HouseOperationTaxActivity.onBackPressed()
            }

        // A missing property is defaulted to "商品房" only when houseQuality is "一手". Any other
        // quality leaves it empty.
        if (housePropertyVO.property.isNullOrEmpty()) {
            when (housePropertyVO.houseQuality) {
                "一手" -> housePropertyVO.property = "商品房"
            }
        }

        findViewById<HouseInputView>(R.id.property).setContent(housePropertyVO.property)
        findViewById<HouseInputView>(R.id.property).setOnClickListener {
            if (propertyDialog != null) {
                propertyDialog?.show()
            } else {
                propertyOptions?.let { options ->
                    propertyDialog =
                        selectDialog(options) {
                            housePropertyVO.property = it
                            findViewById<HouseInputView>(R.id.property).setContent(
                                housePropertyVO.property
                            )
                        }
                }
            }
        }

        findViewById<HouseInputView>(R.id.housingNature).setContent(housePropertyVO.housingNature)
        // "办理中" shows the ifWebSite checkbox row and resets the flag to false. Every other value
        // hides the row and forces the flag to true. The picker callback below repeats this same
        // rule.
        if (housePropertyVO.housingNature == "办理中") {
            findViewById<LinearLayout>(R.id.ifWebSite).visible()
            findViewById<TextView>(R.id.tvHousingNatureHandle).gone()
            housePropertyVO.ifWebSite = false
            findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = false
        } else {
            findViewById<LinearLayout>(R.id.ifWebSite).gone()
            findViewById<TextView>(R.id.tvHousingNatureHandle).visible()
            housePropertyVO.ifWebSite = true
            findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = true
        }
        findViewById<HouseInputView>(R.id.housingNature).setOnClickListener {
            if (housingNatureDialog != null) {
                housingNatureDialog?.show()
            } else {
                housingNatureOptions?.let { options ->
                    housingNatureDialog =
                        selectDialog(options) { str ->
                            housePropertyVO.housingNature = str
                            findViewById<HouseInputView>(R.id.housingNature).setContent(
                                housePropertyVO.housingNature
                            )
                            if (str == "办理中") {
                                findViewById<LinearLayout>(R.id.ifWebSite).visible()
                                findViewById<TextView>(R.id.tvHousingNatureHandle).gone()
                                housePropertyVO.ifWebSite = false
                                findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = false
                            } else {
                                findViewById<LinearLayout>(R.id.ifWebSite).gone()
                                findViewById<TextView>(R.id.tvHousingNatureHandle).visible()
                                housePropertyVO.ifWebSite = true
                                findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = true
                            }
                        }
                }
            }
        }

        val ifWebSite = housePropertyVO.ifWebSite
        ifWebSite?.let {
            findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = it
        }
        // Keeps the VO's flag in step with manual ticks on the checkbox.
        findViewById<CheckBox>(R.id.cbIfWebSite).setOnCheckedChangeListener { _, isChecked ->
            housePropertyVO.ifWebSite = isChecked
        }

        // Two columns of tax-type checkboxes. The adapter fills them once the taxation call
        // succeeds.
        findViewById<RecyclerView>(R.id.rvTaxType).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvTaxType).adapter = adapter

        val produceDate = housePropertyVO.produceDate
        // produceDate holds epoch seconds as a string, and "0" counts as unset. Seconds are
        // multiplied by 1000 to get the milliseconds Date expects. Once a date exists, the
        // housingNature row is locked to the value derived from it.
        if (produceDate != null && produceDate != "0") {
            findViewById<HouseInputView>(R.id.produceDate).setContent(
                formatDateByPattern(Date(produceDate.toLong() * 1000))
            )
            findViewById<HouseInputView>(R.id.housingNature).disableInput()
        }
        findViewById<HouseInputView>(R.id.produceDate).setOnClickListener {
            val startDate = Calendar.getInstance().apply {
                set(1971, 1, 1)
            }
            val endDate = Calendar.getInstance()
            showDateRangePicker(
                this, it, startDate, endDate,
                booleanArrayOf(true, true, true, false, false, false)
            ) { date ->
                findViewById<HouseInputView>(R.id.produceDate).setContent(formatDateByPattern(date))

                // Stored back as whole epoch seconds, so the milliseconds are dropped by the
                // integer division.
                housePropertyVO.produceDate = (date.time / 1000).toString()

                findViewById<HouseInputView>(R.id.housingNature).disableInput()
                // Derive the "full N years" value from how long ago the certificate was issued
                val difference = System.currentTimeMillis() - date.time
                val diffDays = TimeUnit.MILLISECONDS.toDays(difference)
                // Day thresholds: 730 to 1824 days gives "满二", 1825 days or more gives "满五", and
                // anything less gives "未满二". For example, a date picked 800 days ago yields "满二",
                // and one picked 2000 days ago yields "满五".
                when (diffDays) {
                    in 730..1824 -> findViewById<HouseInputView>(R.id.housingNature).setContent("满二")
                    in 1825..Long.MAX_VALUE -> findViewById<HouseInputView>(R.id.housingNature).setContent(
                        "满五"
                    )

                    else -> findViewById<HouseInputView>(R.id.housingNature).setContent("未满二")
                }
                // The derived label is read back from the row into the VO. It is never "办理中", so
                // the ifWebSite row is always hidden and the flag set to true afterwards.
                housePropertyVO.housingNature =
                    findViewById<HouseInputView>(R.id.housingNature).getContent()
                findViewById<LinearLayout>(R.id.ifWebSite).gone()
                findViewById<TextView>(R.id.tvHousingNatureHandle).visible()
                housePropertyVO.ifWebSite = true
                findViewById<CheckBox>(R.id.cbIfWebSite).isChecked = true
            }
        }

        val propertyAge = housePropertyVO.propertyAge
        // The VO stores the bare option, and the row shows it with the "年" suffix. The picker
        // callback below keeps to the same split.
        if (propertyAge != null) findViewById<HouseInputView>(R.id.propertyAge).setContent(
            "${propertyAge}年"
        )
        findViewById<HouseInputView>(R.id.propertyAge).setOnClickListener {
            if (propertyAgeDialog != null) {
                propertyAgeDialog?.show()
            } else {
                propertyAgeOptions?.let { options ->
                    propertyAgeDialog =
                        selectDialog(options) {
                            housePropertyVO.propertyAge = it
                            findViewById<HouseInputView>(R.id.propertyAge).setContent(it + "年")
                        }
                }
            }
        }


        if (housePropertyVO.ifOnly != null) {
            findViewById<HouseInputView>(R.id.ifOnly).setContent(
                if (housePropertyVO.ifOnly == true) "是" else "否"
            )
        }
        findViewById<HouseInputView>(R.id.ifOnly).setOnClickListener {
            // mIsMust is read at click time. A mandatory row offers only 是 and 否, while an
            // optional one adds a blank entry whose null value clears the field.
            val data = if (findViewById<HouseInputView>(R.id.ifOnly).mIsMust) {
                mutableListOf(
                    HouseDicVO(itemValue = true, itemName = "是"),
                    HouseDicVO(itemValue = false, itemName = "否")
                )
            } else {
                mutableListOf(
                    HouseDicVO(itemValue = true, itemName = "是"),
                    HouseDicVO(itemValue = false, itemName = "否"),
                    HouseDicVO(itemValue = null, itemName = "")
                )
            }
            this.selectDicDialog(data) { dicVO ->
                housePropertyVO.ifOnly = dicVO.itemValue
                findViewById<HouseInputView>(R.id.ifOnly).setContent(dicVO.itemName)
            }
        }

        if (housePropertyVO.isShare != null) {
            findViewById<HouseInputView>(R.id.isShare).setContent(
                if (housePropertyVO.isShare == true) "是" else "否"
            )
        }
        // isShare always offers the blank, null-valued entry, whatever its mandatory flag.
        findViewById<HouseInputView>(R.id.isShare).setOnClickListener {
            this.selectDicDialog(
                mutableListOf(
                    HouseDicVO(itemValue = true, itemName = "是"),
                    HouseDicVO(itemValue = false, itemName = "否"),
                    HouseDicVO(itemValue = null, itemName = "")
                )
            ) { dicVO ->
                housePropertyVO.isShare = dicVO.itemValue
                findViewById<HouseInputView>(R.id.isShare).setContent(dicVO.itemName)
            }
        }

        if (housePropertyVO.isGift != null) {
            findViewById<HouseInputView>(R.id.isGift).setContent(
                if (housePropertyVO.isGift == true) "是" else "否"
            )
        }
        findViewById<HouseInputView>(R.id.isGift).setOnClickListener {
            this.selectDicDialog(
                mutableListOf(
                    HouseDicVO(itemValue = true, itemName = "是"),
                    HouseDicVO(itemValue = false, itemName = "否"),
                    HouseDicVO(itemValue = null, itemName = "")
                )
            ) { dicVO ->
                housePropertyVO.isGift = dicVO.itemValue
                findViewById<HouseInputView>(R.id.isGift).setContent(dicVO.itemName)
            }
        }

        // Sends the current VO back as RESULT_OK, including any changes taken over from the
        // condition screen, so the previous step can adopt them.
        findViewById<TextView>(R.id.btBackStep).setOnClickListener {
            val intent = Intent()
            intent.putExtra("HOUSE_PROPERTY", housePropertyVO)
            setResult(RESULT_OK, intent)
            this.finish()
        }
        findViewById<TextView>(R.id.btNextStep).setOnClickListener {
            this.checkRequiredFields()
        }

        // Runs last, after all rows are bound. The ifOnly click handler and checkRequiredFields
        // both depend on the mIsMust flags it sets.
        setMustFields()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_NEXT matches the request code used in openConditionActivity. The condition screen's VO
        // replaces this one, so a later back step passes its changes on.
        if (requestCode == HouseOperationBasicActivity.REQUEST_NEXT && resultCode == RESULT_OK) {
            housePropertyVO =
                data?.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO
        }
    }

    /**
     * houseMust lists the field keys that are mandatory. A row whose key is absent, or a null
     * list, leaves the row optional. isGift has no entry here or in checkRequiredFields, so it is
     * never required.
     */
    private fun setMustFields() {
        findViewById<HouseInputView>(R.id.property).setIsMust(
            housePropertyVO.houseMust?.contains("property") == true
        )
        findViewById<HouseInputView>(R.id.housingNature).setIsMust(
            housePropertyVO.houseMust?.contains("housingNature") == true
        )
        findViewById<HouseInputView>(R.id.produceDate).setIsMust(
            housePropertyVO.houseMust?.contains("produceDate") == true
        )
        findViewById<HouseInputView>(R.id.propertyAge).setIsMust(
            housePropertyVO.houseMust?.contains("propertyAge") == true
        )
        findViewById<HouseInputView>(R.id.ifOnly).setIsMust(
            housePropertyVO.houseMust?.contains("ifOnly") == true
        )
        findViewById<HouseInputView>(R.id.isShare).setIsMust(
            housePropertyVO.houseMust?.contains("isShare") == true
        )
    }

    /**
     * Checks are collected in screen order, and only the first failing item is reported. A value
     * fails when it is null or an empty string. A Boolean false passes, so "否" satisfies a
     * mandatory ifOnly. Hidden rows are skipped.
     */
    private fun checkRequiredFields() {
        val list = mutableListOf<CheckItem>()

        if (findViewById<HouseInputView>(R.id.property).isVisible &&
            findViewById<HouseInputView>(R.id.property).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.property, "请选择产权性质",
                    this.findViewById(R.id.property)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.housingNature).isVisible &&
            findViewById<HouseInputView>(R.id.housingNature).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.housingNature, "请选择满N年",
                    this.findViewById(R.id.housingNature)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.produceDate).isVisible &&
            findViewById<HouseInputView>(R.id.produceDate).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.produceDate, "请选择产证日期",
                    this.findViewById(R.id.produceDate)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.propertyAge).isVisible &&
            findViewById<HouseInputView>(R.id.propertyAge).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.propertyAge, "请选择产权年限",
                    this.findViewById(R.id.propertyAge)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.ifOnly).isVisible &&
            findViewById<HouseInputView>(R.id.ifOnly).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.ifOnly, "请选择是否唯一",
                    this.findViewById(R.id.ifOnly)
                )
            )
        }

        if (findViewById<HouseInputView>(R.id.isShare).isVisible &&
            findViewById<HouseInputView>(R.id.isShare).mIsMust
        ) {
            list.add(
                CheckItem(
                    housePropertyVO.isShare, "请选择是否共有",
                    this.findViewById(R.id.isShare)
                )
            )
        }

        // Every open amount input counts as mandatory. An empty one adds an item with a null
        // value, so it always fails and scrolls to the llTax block.
        adapter.taxationViews.forEach {
            if (it.value.getContent().isEmpty()) {
                list.add(CheckItem(null, "请填写${it.value.getTitle()}", findViewById<LinearLayout>(R.id.llTax)))
            }
        }

        // On the first failure the method shows its tip, scrolls to its view and returns without
        // opening the next screen. Only when nothing fails does it open the condition screen.
        for (item in list) {
            if (item.value == null) {
                showToast(item.tips)
                findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                    item.view.left,
                    item.view.top
                )
                return
            }

            if (item.value is String && (item.value as String).isEmpty()) {
                showToast(item.tips)
                findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                    item.view.left,
                    item.view.top
                )
                return
            }
        }

        openConditionActivity()
    }

    fun openConditionActivity() {
        val intent = Intent(this, HouseOperationConditionActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("HOUSE_PROPERTY", housePropertyVO)
        intent.putExtras(bundle)
        // The result comes back in onActivityResult under request code REQUEST_NEXT.
        startActivityForResult(intent, HouseOperationBasicActivity.REQUEST_NEXT)
    }

    /**
     * Binds tax types as checkboxes. Ticking a type appends a mandatory amount input to the
     * activity's llTax layout, and unticking removes it. Amount inputs appear in the order they
     * were ticked, not in list order.
     */
    class TaxItemAdapter(val activity: HouseOperationTaxActivity) :
        BaseQuickAdapter<CheckBase<Item>, BaseViewHolder>(R.layout.item_rv_check) {

        // Amount inputs added to llTax, keyed by the adapter position of their tax item
        val taxationViews: MutableMap<Int, HouseInputView> = LinkedHashMap()

        override fun convert(holder: BaseViewHolder, item: CheckBase<Item>) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            checkBox.text = item.result.name
            // The old listener is cleared and the box reset to unticked, then the listener is
            // attached before isChecked is set below, so binding an item that is already ticked
            // fires it and creates the amount input once. Setting a checkbox to the
            // state it already has does not fire it.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = false
            // The listener captures this holder's layoutPosition, and that position is the key for
            // both adding and removing the input.
            checkBox.setOnCheckedChangeListener { _, check ->
                item.isChecked = check
                if (check) {
                    // Guards against a second input for the same position when the listener fires
                    // again for an item that is already open.
                    if (taxationViews.containsKey(holder.layoutPosition)) return@setOnCheckedChangeListener
                    val houseInputView = HouseInputView(holder.itemView.context)
                    houseInputView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPxInt(60))

                    houseInputView.setTitle(item.result.name)
                    houseInputView.switchToEditMode()
                    houseInputView.setInputType(InputType.TYPE_CLASS_PHONE)
                    // Input uses the phone keyboard and the view's length filter. The value is
                    // entered in 万元.
                    houseInputView.applyLengthFilter()
                    houseInputView.setIsMust(true)
                    houseInputView.setUnit("万元")
                    houseInputView.setHint("请输入")
                    // Prefills from the taxation map, so an amount kept from an earlier visit
                    // reappears. Each text change is written back as a string under the same key.
                    houseInputView.setContent(activity.housePropertyVO.taxation?.get(item.result.value))
                    houseInputView.addTextChangedCallback {
                        activity.housePropertyVO.taxation?.set(item.result.value, it.toString())
                    }
                    activity.findViewById<LinearLayout>(R.id.llTax).addView(houseInputView)
                    taxationViews[holder.layoutPosition] = houseInputView
                } else {
                    // Unticking clears the stored amount to null, so ticking the item again starts
                    // with an empty input.
                    activity.housePropertyVO.taxation?.set(item.result.value, null)
                    activity.findViewById<LinearLayout>(R.id.llTax)
                        .removeView(taxationViews[holder.layoutPosition])
                    taxationViews.remove(holder.layoutPosition)
                }
            }
            checkBox.isChecked = item.isChecked
        }
    }

    /**
     * Pairs with addActivityToStack in initView.
     */
    override fun onDestroy() {
        removeActivityFromStack(this)
        super.onDestroy()
    }

    /**
     * Only ACTION_DOWN is inspected, and the helper gets the focused view and the container
     * layout. The event is always passed on to super, so children still receive every touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val originalView = currentFocus
            hideKeyboardIfTouchedOutside(
                originalView, ev,
                findViewById<LinearLayout>(R.id.container)
            )
        }
        return super.dispatchTouchEvent(ev)
    }
}
