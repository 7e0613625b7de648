/*
 * Shows a titled filter row with min and max number inputs and a flow of generated checkable
 * chips, and reports every change to a HouseChangeListener. setAreas builds the chips from
 * BoundDesc sections and stores each chip's raw bounds in its tag as a JSON MinMaxDTO. It then
 * restores either the matching chip or the previously typed range. Typing a value unchecks every
 * chip, pressing a chip clears both inputs, and onCheckedChanged keeps at most one chip checked.
 * Changes made before setListener is called are not reported.
 */
package app.house.filter.provider.status

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.track.BoundDesc
import com.dalmevio.mse.entity.model.track.Section
import com.taizou.yfsaas.R
import app.file.JsonUtils
import ui.dimension.dpToPxInt
import app.ui.district.select.addAfterTextChangedListener
import kotlinx.android.synthetic.main.item_input_select_provider.view.*
import app.util.setVisible

/**
 * 目标：实时更新 价格范围 或者 房间面积范围
 * */
class AreaFilterView(
    context: Context,
    private val title: String,
    private val houseType: String
) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {
    /**
     * Chips built by the latest setAreas call, in creation order; uncheckAll and onCheckedChanged
     * walk this list to keep the selection single.
     */
    private val checkBoxes = ArrayList<CheckBox>()
    private var listener: HouseChangeListener? = null

    init {
        initViews()
    }

    fun reset() {

    }

    private fun uncheckAll() {
        checkBoxes.forEach { cb -> cb.isChecked = false }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_input_select_provider, this, true)
        tvMinUnit.setVisible(title == "" || title == "")
        tvMaxUnit.setVisible(title == "" || title == "")
        if (title.contains("")) {
            tvMinUnit.text = if (houseType == "") "" else ""
            tvMaxUnit.text = if (houseType != "") "" else ""
            etMinArea.hint = ""
            etMaxArea.hint = ""
        }
        tvTitle.text = title
        // A lone "0" is cleared before reporting, which fires this listener once more with empty
        // text. Both bounds are reported on every edit. A non-empty value unchecks all chips, so a
        // typed range replaces any chip choice.
        etMinArea.addAfterTextChangedListener {
            if (etMinArea.text.toString() == "0") {
                etMinArea.setText("")
            }
            listener?.onHouseChanged(title, false, "", etMinArea.text.toString(), etMaxArea.text.toString())
            if (etMinArea.text.toString().isNotEmpty()) {
                uncheckAll()
            }
        }
        etMaxArea.addAfterTextChangedListener {
            if (etMaxArea.text.toString() == "0") {
                etMaxArea.setText("")
            }
            // Reports both bounds, as the min listener does, so the receiver always gets the
            // complete range.
            listener?.onHouseChanged(title, false, "", etMinArea.text.toString(), etMaxArea.text.toString())
            if (etMaxArea.text.toString().isNotEmpty()) {
                uncheckAll()
            }
        }
        frgAreaSelect.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        // The chip's tag is parsed back into the MinMaxDTO written by setAreas. isPressed is true
        // only for a touch, so checking a chip from code leaves the inputs alone. An unchecked
        // chip reports empty text and empty bounds.
        frgAreaSelect.setOnLineLayoutItemListener { viewGroup, child, position ->
            val checkLayout = child as CheckBox
            val areaBean: MinMaxDTO = JsonUtils.fromJson(checkLayout.tag.toString(), MinMaxDTO::class.java)
            if (checkLayout.isPressed) {
                etMinArea.setText("")
                etMaxArea.setText("")
            }
            listener?.onHouseChanged(
                title,
                true,
                text = if (checkLayout.isChecked) checkLayout.text.toString() else "",
                other = if (checkLayout.isChecked) areaBean.min else "",
                filterOf = if (checkLayout.isChecked) areaBean.max else ""
            )
        }
    }

    /**
     * Rebuilds all chips on each call. A BoundDesc contributes sections only when its name matches
     * a rule picked from title and its value list is non-empty; otherwise it adds nothing. search
     * preselects a chip by label, and priceState is read only when search is null or empty.
     */
    fun setAreas(boundDescList: ArrayList<BoundDesc>, search: String?, priceState: String?) {
        frgAreaSelect.removeAllViews()
        checkBoxes.clear()
        boundDescList.forEach { entity ->
            val sections = if (title.contains("")) {
                if (entity.name?.contains(if (houseType == "") "" else "") == true && !entity.value.isNullOrEmpty()) {
                    entity.value
                } else {
                    ArrayList<Section>()
                }
            } else {
                if (entity.name == title.replace("", "") && !entity.value.isNullOrEmpty()) {
                    entity.value
                } else {
                    ArrayList<Section>()
                }
            }
            sections?.forEachIndexed { index, sectionsBean ->
                val cb = CheckBox(context)
                cb.setBackgroundResource(R.drawable.selector_status_bg)
                cb.setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
                cb.setButtonDrawable(0)
                cb.width = context.dpToPxInt(77)
                cb.height = context.dpToPxInt(30)
                cb.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
                if (title.contains("")) {
                    cb.text = if (houseType == "") sectionsBean.memo?.replace("", "")
                    else sectionsBean.memo
                } else if (title.contains("")) {
                    // Both bounds are divided by 1000 with integer division: down 3000 and up 5000
                    // give "3-5". With up null or not positive, only "3" is shown, and a null down
                    // shows "0".
                    var down = sectionsBean.down ?: 0
                    if (down > 0) {
                        down /= 1000
                    }
                    val up = sectionsBean.up
                    cb.text = "${down}${if (up != null && up > 0) "-" else ""}${if (up != null && up > 0) "${up / 1000}" else ""}"
                } else {
                    cb.text = sectionsBean.memo?.replace("", "")
                }
                // The tag keeps the undivided bounds as strings, with null written as "0", so the
                // listener receives the raw values rather than the label.
                cb.tag = JsonUtils.toJson(MinMaxDTO(sectionsBean.down?.toString() ?: "0", sectionsBean.up?.toString() ?: "0"))
                cb.id = index + title.hashCode()
                // This runs before the chip gets its change listener, so pre-checking it does not
                // trigger onCheckedChanged.
                cb.isChecked = search == cb.text
                cb.setOnCheckedChangeListener(this)
                frgAreaSelect.addView(cb)
                // 遍历 用来统一只勾中一个
                checkBoxes.add(cb)
            }
        }
        // If no chip label was searched, the stored JSON range fills the inputs, and "0" bounds
        // show as empty. These setText calls fire the text listeners, which report the range and
        // uncheck the chips when the text is non-empty.
        if (search.isNullOrEmpty()) {
            if (!priceState.isNullOrBlank()) {
                // 将之前存储的价格范围或者面积范围信息显示在EditText
                val range: MinMaxDTO = JsonUtils.fromJson(priceState, MinMaxDTO::class.java)
                etMinArea.setText(if (range.min == "0") "" else range.min)
                etMaxArea.setText(if (range.max == "0") "" else range.max)
            } else {
                // 将之前存储的价格范围或者面积范围信息清空
                etMinArea.setText("")
                etMaxArea.setText("")
            }
        }
    }

    /**
     * Checking one chip unchecks every other chip. Each of those unchecks re-enters this method
     * with false and does nothing. Reporting happens in the frgAreaSelect item listener, not here.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            checkBoxes.forEach { cb ->
                if (cb != compoundButton) {
                    cb.isChecked = false
                }
            }
        }
    }

    fun setListener(listener: HouseChangeListener) {
        this.listener = listener
    }
}
