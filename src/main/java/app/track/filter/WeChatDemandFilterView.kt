/*
 * Builds a demand filter panel whose radio groups and number fields write into one
 * WeChatListFilterDTO, which is handed to a DemandClickListener when the query or clear button is
 * tapped. The host must fill the groups first through setChildView and addSectionOptions, because
 * the listeners and the clear button read the first button of each list as the reset choice. A
 * checked section button and a typed min/max bound exclude each other: typing a bound checks the
 * group's first button, and a section the user taps clears the typed bounds. District choices come
 * back from SelectDistrictActivity through setDistrictData, and refreshFromFilter repaints every
 * control from the kept filter.
 */
package app.track.filter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.dalmevio.mse.activity.qj.track.wechat.SelectDistrictActivity
import com.dalmevio.mse.entity.model.track.Section
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.model.track.WeChatListFilterDTO
import com.dalmevio.mse.view.qj.FlowRadioGroup
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_wechat_filter_demand.view.*

import ui.dimension.dpToPxInt
import ui.dimension.join
import app.util.visible
import app.util.gone

class WeChatDemandFilterView : LinearLayout {

    /**
     * Buttons of each group, in the order they were added. Index 0 is the reset choice for clear,
     * typed bounds and price-type switches, so these lists must be filled before those paths run.
     */
    private val typeButtons = ArrayList<RadioButton>()
    private val roomTypeButtons = ArrayList<RadioButton>()
    private val rentPriceButtons = ArrayList<RadioButton>()
    private val salePriceButtons = ArrayList<RadioButton>()
    private val areaButtons = ArrayList<RadioButton>()
    /**
     * Selection passed to and returned from SelectDistrictActivity; entries whose id is "-1" are
     * left out of both the shown text and the query words.
     */
    private var selectedDistricts = SelectDistrictBO()
    /**
     * Edited in place by every control listener. The clear button replaces it with a fresh
     * instance, so listeners fired during the reset write into the new object.
     */
    private var filter = WeChatListFilterDTO()
    private var listener: DemandClickListener? = null

    interface DemandClickListener {
        /**
         * refresh defaults to true, which the query button uses; the clear button passes false.
         */
        fun onDemandClick(dto: WeChatListFilterDTO, refresh: Boolean = true)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_wechat_filter_demand, this, true)
        // Needs the view's context to be an Activity. The chosen districts come back as that
        // activity's result for request code 1100, not to this view.
        tvSelectDistrict.setOnClickListener {
            val intent = Intent(context, SelectDistrictActivity::class.java)
            intent.putExtra("selectDistrictBO", selectedDistricts)
            (context as Activity).startActivityForResult(intent, 1100)
        }
        tvSelectDistrict.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Hides the clear icon first, then shows it only when the district text is non-empty.
            override fun afterTextChanged(s: Editable?) {
                ivClear.gone()
                if (s.toString().isNotEmpty()) {
                    ivClear.visible()
                }
            }

        })
        // Empties the selection lists but leaves filter.preferWord unchanged until the next query
        // rebuilds it.
        ivClear.setOnClickListener {
            tvSelectDistrict.text = ""
            selectedDistricts.selectDistrictList.clear()
            selectedDistricts.selectRegionList.clear()
            selectedDistricts.selectCommunityList.clear()
        }
        frgType.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        // The type button's text becomes clientType, which updatePriceSections matches against
        // "求租", "求购" and "不限" to pick the visible price group.
        frgType.setOnCheckedChangeListener { radioGroup, id ->
            val button = frgType.findViewById<RadioButton>(id)
            filter.clientType = button.text.toString()

            updatePriceSections(false)

        }

        // Only the group that matches the current clientType writes priceDesc. When the user
        // tapped the button (prank true), the other price group goes back to its first button and
        // typed price bounds are cleared; clearing the text also sets priceDown and priceUp to
        // null through their watchers.
        frgRentPrice.bindSectionGroup {section,prank->
            if (filter.clientType == "求租") {
                filter.priceDesc = section
            }
            if(prank){
                if(salePriceButtons.isNotEmpty()){
                    salePriceButtons[0].isChecked = true
                }
                if(priceDown.text.toString().isNotEmpty()||priceUp.text.toString().isNotEmpty()){
                    priceDown.setText("")
                    priceUp.setText("")
                }
            }

        }
        frgSalePrice.bindSectionGroup { section,prank ->
            if (filter.clientType == "求购") {
                filter.priceDesc = section
            }
            if(prank){
                if(rentPriceButtons.isNotEmpty()){
                    rentPriceButtons[0].isChecked = true
                }
                if(priceDown.text.toString().isNotEmpty()||priceUp.text.toString().isNotEmpty()){
                    priceDown.setText("")
                    priceUp.setText("")
                }
            }
        }
        // Empty text maps to null and typed text is parsed with toInt. Passing both price lists
        // makes a typed bound uncheck whatever section was chosen in either group.
        priceDown.bindPriceWatcher(rentPriceButtons,salePriceButtons){
            filter.priceDown = if (it.isEmpty()) null else it.toInt()

        }
        priceUp.bindPriceWatcher(rentPriceButtons,salePriceButtons){
            filter.priceUp = if (it.isEmpty()) null else it.toInt()

        }
        // Same exclusivity as the price groups: a tapped area section clears areaDown and areaUp,
        // and typed areas reset the group to its first button.
        frgArea.bindSectionGroup { section,prank ->
            filter.areaDesc = section
            if(prank){
                if(areaDown.text.toString().isNotEmpty()||areaUp.text.toString().isNotEmpty()){
                    areaDown.setText("")
                    areaUp.setText("")
                }

            }
        }
        areaDown.bindPriceWatcher(areaButtons){
            filter.areaDown = if (it.isEmpty()) null else it.toInt()

        }
        areaUp.bindPriceWatcher(areaButtons){
            filter.areaUp = if (it.isEmpty()) null else it.toInt()

        }
        frgRoomType.bindSectionGroup { section,prank ->
            filter.roomDesc = section
            if(prank){
                if(roomDown.text.toString().isNotEmpty()||roomUp.text.toString().isNotEmpty()){
                    roomDown.setText("")
                    roomUp.setText("")
                }

            }
        }
        roomDown.bindPriceWatcher(roomTypeButtons){
            filter.roomDown = if (it.isEmpty()) null else it.toInt()

        }
        roomUp.bindPriceWatcher(roomTypeButtons){
            filter.roomUp = if (it.isEmpty()) null else it.toInt()

        }
        // Query words are the names of the districts, regions and communities, in that order,
        // skipping id "-1" entries.
        btQuery.setOnClickListener {
            val words = arrayListOf<String>()
            words.addAll(selectedDistricts.selectDistrictList.filter { it.id != "-1" }.map { it.district })
            words.addAll(selectedDistricts.selectRegionList.filter { it.id != "-1" }.map { it.region})
            words.addAll(selectedDistricts.selectCommunityList.filter { it.id != "-1" }.map { it.community })
            filter.preferWord = words
            listener?.onDemandClick(filter)

        }
        // Resets the filter before touching the buttons, so the check listeners they fire write
        // into the new filter. The empty strings then set every bound to null through the
        // watchers.
        btClear.setOnClickListener {
            filter = WeChatListFilterDTO()
            selectedDistricts.selectDistrictList.clear()
            selectedDistricts.selectRegionList.clear()
            selectedDistricts.selectCommunityList.clear()
            typeButtons[0].isChecked = true
            roomTypeButtons[0].isChecked = true
            rentPriceButtons[0].isChecked = true
            salePriceButtons[0].isChecked = true
            areaButtons[0].isChecked = true
            priceDown.setText("")
            priceUp.setText("")
            areaDown.setText("")
            areaUp.setText("")
            roomDown.setText("")
            roomUp.setText("")
            tvSelectDistrict.text = ""
            listener?.onDemandClick(filter, false)
        }
    }

    /**
     * Runs after each edit. With non-empty text it checks the first button of every non-empty list
     * passed in, then hands the raw text to 事件处理. Checking from code does not press the button, so
     * the section callback gets prank false and does not clear this field again.
     */
    private fun EditText.bindPriceWatcher(vararg 事件类型: ArrayList<RadioButton>, 事件处理: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty() && 事件类型.isNotEmpty()) {
                    事件类型.forEach {
                        if (it.isNotEmpty()) {
                            it[0].isChecked = true
                        }
                    }
                }
                事件处理(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * prank true, which comes from refreshFromFilter, also rechecks the visible price button whose
     * text equals filter.priceDesc.memo. Reading index 0 of both price lists requires both lists
     * to be filled. A clientType outside the three cases changes nothing.
     */
    private fun updatePriceSections(prank: Boolean) {
        when (filter.clientType) {
            "求租" -> {
                clPrice.visible()
                frgSalePrice.gone()
                frgRentPrice.visible()
                salePriceButtons[0].isChecked = true
                if (prank) {
                    rentPriceButtons.forEach {
                        it.isChecked = filter.priceDesc.memo == it.text

                    }
                }
            }
            "求购" -> {
                clPrice.visible()
                frgSalePrice.visible()
                frgRentPrice.gone()
                rentPriceButtons[0].isChecked = true
                if (prank) {
                    salePriceButtons.forEach {
                        it.isChecked = filter.priceDesc.memo == it.text

                    }
                }
            }
            "不限" -> {
                clPrice.gone()
                rentPriceButtons[0].isChecked = true
                salePriceButtons[0].isChecked = true
            }
        }
    }

    private fun FlowRadioGroup.bindSectionGroup(doSome: (Section,Boolean) -> Unit) {
        setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        setOnCheckedChangeListener { radioGroup, id ->
            val button = findViewById<RadioButton>(id)

            // Defaults to an unbounded section with memo "不限". Any other button has its "down,up"
            // tag parsed: tag "50,100" with text "50-100" gives Section(down=50, up=100,
            // memo="50-100"). A tag that doesn't split into two parts keeps the default.
            var 选中项 = Section(memo = "不限")
            if ("不限" != button.text.toString()) {
                // the tag holds "down,up"
                val section = button.tag.toString().split(",")
                if (section.size == 2) {
                    选中项 = Section(down = section[0].toInt(), up = section[1].toInt(), memo = button.text.toString())
                }
            }

            // button.isPressed serves as the prank flag: true while a user tap is being handled,
            // false when code sets isChecked.
            doSome(选中项,button.isPressed)

        }

    }

    /**
     * Adds one styled type button per title to frgType, with the title's index as its id.
     */
    fun setChildView(titles: java.util.ArrayList<String>) {
        titles.forEachIndexed { index, title ->
            val radioButton = RadioButton(context)
            radioButton.setBackgroundResource(R.drawable.selector_status_bg)
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
            radioButton.setButtonDrawable(0)
            radioButton.width = context.dpToPxInt(78)
            radioButton.height = context.dpToPxInt(30)
            radioButton.gravity = Gravity.CENTER
            radioButton.text = title
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            radioButton.id = index
            radioButton.id = index
            frgType.addView(radioButton)
            typeButtons.add(radioButton)
        }
    }

    /**
     * Stores the selection and shows each list's names joined by ":", then combines the three
     * parts with the imported join helper.
     */
    fun setDistrictData(selectDistrictBO: SelectDistrictBO) {
        selectedDistricts = selectDistrictBO
        tvSelectDistrict.text = listOf(
                selectedDistricts.selectDistrictList.filter { it.id != "-1" }.joinToString(":"){ it.district},
                selectedDistricts.selectRegionList.filter { it.id!= "-1"}.joinToString(":"){ it.region },
                selectedDistricts.selectCommunityList.filter { it.id!= "-1"}.joinToString(":"){ it.community }
        ).join(":")
    }

    fun setListener(listener: DemandClickListener) {
        this.listener = listener
    }

    /**
     * Repaints the controls from the kept filter and districts. Type buttons go first because
     * their listener runs updatePriceSections(false); the later updatePriceSections(true) then
     * restores the price section. Sections are matched by comparing memo with button text, which
     * works because bindSectionGroup took memo from that text.
     */
    fun refreshFromFilter() {
        tvSelectDistrict.text = listOf(
                selectedDistricts.selectDistrictList.filter { it.id != "-1" }.joinToString(":"){ it.district},
                selectedDistricts.selectRegionList.filter { it.id!= "-1"}.joinToString(":"){ it.region },
                selectedDistricts.selectCommunityList.filter { it.id!= "-1"}.joinToString(":"){ it.community }
        ).join(":")
        typeButtons.forEach {
            it.isChecked = filter.clientType == it.text
        }
        updatePriceSections(true)
        // Filling a bound runs its watcher, which checks the group's first button, so a filter
        // holding both a section and a bound ends up showing the bound.
        filter.priceDown?.also {
            priceDown.setText(it.toString())
        }
        filter.priceUp?.also {
            priceUp.setText(it.toString())
        }
        areaButtons.forEach {
            it.isChecked = filter.areaDesc.memo == it.text
        }
        filter.areaDown?.also {
            areaDown.setText(it.toString())
        }
        filter.areaUp?.also {
            areaUp.setText(it.toString())
        }
        roomTypeButtons.forEach {
            it.isChecked = filter.roomDesc.memo == it.text

        }
        filter.roomDown?.also {
            roomDown.setText(it.toString())
        }
        filter.roomUp?.also {
            roomUp.setText(it.toString())
        }
    }
    /**
     * type picks the group: "求租价格", "求购价格", "面积" or "户型", with ids offset by 30, 60, 90 and 120.
     * For any other type, the buttons are built but never added.
     */
    fun addSectionOptions(sections: ArrayList<Section>, type: String) {
        sections.forEachIndexed { index, data ->
            val radioButton = RadioButton(context)
            radioButton.setBackgroundResource(R.drawable.selector_status_bg)
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
            radioButton.setButtonDrawable(0)
            radioButton.width = context.dpToPxInt(78)
            radioButton.height = context.dpToPxInt(30)
            radioButton.gravity = Gravity.CENTER
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)

            // The label drops "米" and "元" from memo, so "50-100元" becomes "50-100". The tag keeps
            // the numeric bounds, with null written as 0, for bindSectionGroup to parse back.
            val filterItemName = data.memo?.replace("米", "")?.replace("元","")
            radioButton.text = filterItemName
            radioButton.tag = "${data.down ?: 0},${data.up ?: 0}"
            when (type) {
                "求租价格" -> {
                    radioButton.id = 30 + index
                    frgRentPrice.addView(radioButton)
                    rentPriceButtons.add(radioButton)
                }
                "求购价格" -> {
                    radioButton.id = 60 + index
                    frgSalePrice.addView(radioButton)
                    salePriceButtons.add(radioButton)
                }
                "面积" -> {
                    radioButton.id = 90 + index
                    frgArea.addView(radioButton)
                    areaButtons.add(radioButton)
                }
                "户型" -> {
                    radioButton.id = 120 + index
                    frgRoomType.addView(radioButton)
                    roomTypeButtons.add(radioButton)
                }
            }
        }
    }

}
