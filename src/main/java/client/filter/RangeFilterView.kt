/*
 * Builds one range filter row from a title, min and max inputs, and a flow of preset checkboxes,
 * and reports each change to a HouseChangeListener. populate rebuilds the presets from the
 * BoundDesc sections that match the title and stores each section's bounds as a MinMaxDTO JSON
 * tag. It then restores either the checked preset or the typed bounds. Typing a non-empty bound
 * unchecks all presets, tapping a preset clears both inputs, and checking one preset unchecks the
 * rest, so presets and typed bounds replace each other.
 */
package client.filter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.file.JsonUtils
import app.house.filter.provider.status.HouseChangeListener
import app.ui.district.select.addAfterTextChangedListener
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.track.BoundDesc
import com.dalmevio.mse.entity.model.track.Section
import com.dalmevio.mse.view.qj.FlowLayout
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.item_input_select_provider.view.*
import ui.dimension.dpToPxInt
import app.util.setVisible

/**
 * 区间筛选：勾选项与最小/最大输入框联动
 */
class RangeFilterView(context: Context, private val title: String, private val houseType: String) :
    LinearLayout(context), CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until setListener is called, and every report uses a safe call, so changes made
     * before that are dropped.
     */
    private var listener: HouseChangeListener? = null
    /**
     * Holds the checkboxes from the latest populate, in creation order, for mutual exclusion and
     * for clearing.
     */
    private val boxes = ArrayList<CheckBox>()

    init {
        setupViews()
    }

    private fun uncheckAll() {
        boxes.forEach {
            it.isChecked = false
        }
    }

    /**
     * The layout is inflated with attachToRoot set to true, so the synthetic view references
     * resolve through this view.
     */
    private fun setupViews() {
        LayoutInflater.from(context).inflate(
            R.layout.item_input_select_provider,
            this,
            true
        )
        //价格
        tvMinUnit.setVisible(title=="裸单价")
        // Both unit labels use the same test, so they always show or hide together.
        tvMaxUnit.setVisible(title=="裸单价")

        // Handle specific cases based on title
        if (title.contains("价格")) {
            // A sale house type uses 万 for prices, and every other type uses 元.
            tvMinUnit.text = if (houseType == "出售") "万" else "元"
            tvMaxUnit.text = if (houseType == "出售") "万" else "元"
            etMinArea.hint = "最低价"
            etMaxArea.hint = "最高价"
        } else if (title.contains("户型")) {
            // Layout titles count rooms, so both bounds are labelled 室.
            tvMinUnit.text = "室"
            tvMaxUnit.text = "室"
        }
        tvTitle.text = title
        // A lone "0" is cleared before reporting, so zero is never sent as a bound. Each edit
        // reports both current bounds with the preset flag false and an empty label.
        etMinArea.addAfterTextChangedListener {
            if (etMinArea.text.toString() == "0") {etMinArea.setText("")}
            listener?.onHouseChanged(title,false, "", etMinArea.text.toString(),
                etMaxArea.text.toString())
            if (etMinArea.text.toString().isNotEmpty()) uncheckAll()
        }
        // Mirrors the min input: zero is cleared, both bounds are reported, and non-empty text
        // unchecks every preset.
        etMaxArea.addAfterTextChangedListener {
            if (etMaxArea.text.toString() == "0") {etMaxArea.setText("")}

            listener?.onHouseChanged(title,false, "", etMinArea.text.toString(),
                etMaxArea.text.toString())
            if (etMaxArea.text.toString().isNotEmpty())uncheckAll()
        }
        frgAreaSelect.setSpacing(
            context.dpToPxInt(8),
            context.dpToPxInt(15)
        )
        // Parses the tag written in populate back into bounds. Only a box in the pressed state,
        // meaning the change came from a touch, clears the inputs. The cleared inputs fire their
        // own listeners first and report empty bounds, so this preset report is the last one the
        // listener receives. An unchecked box reports empty label and bounds.
        frgAreaSelect.setOnLineLayoutItemListener { _, view, _ ->
            val check = view as CheckBox
            val minMax =
                JsonUtils.fromJson(
                    check.tag.toString(),
                    MinMaxDTO::class.java
                )
            if (check.isPressed) {
                etMinArea.setText("")
                etMaxArea.setText("")
            }
            listener?.onHouseChanged(
                title, true,
                if (check.isChecked) check.text.toString() else "",
                if (check.isChecked) minMax.min else "", if (check.isChecked) minMax.max else ""
            )
        }
    }

    fun reset() {
    }

    /**
     * type is the label of a previously checked preset. min is a MinMaxDTO JSON string of typed
     * bounds and is used only when type is empty.
     */
    fun populate(boundDescList: ArrayList<BoundDesc>, type: String?, min: String?) {
        //刷新对应的筛选项
        frgAreaSelect.removeAllViews()
        // Cleared together with removeAllViews so that boxes and the flow layout hold the same
        // views.
        boxes.clear()
        // Price titles match items whose name contains 求购价格 for 求购 and 求租价格 otherwise. Other
        // titles match an item whose name equals the title with 区间 removed, so 面积区间 matches 面积.
        // Items that don't match, or whose value is empty, add no boxes.
        boundDescList.forEach { item ->
            val isSelected = if (title.contains("价格")) item.name?.contains(if (houseType == "求购") "求购价格" else "求租价格") == true
                    && !item.value.isNullOrEmpty() else item.name==title.replace("区间","") && !item.value.isNullOrEmpty()
            (if (isSelected) item.value else arrayListOf())?.forEachIndexed { index, section ->
                val textView = CheckBox(context)
                textView.setBackgroundResource(R.drawable.selector_status_bg)
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
                // Removing the button drawable leaves only the selector background, so each box
                // looks like a tag.
                textView.setButtonDrawable(0)
                textView.width = context.dpToPxInt(77)
                textView.height = context.dpToPxInt(30)
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

                if (title.contains("价格")) {
                    //求购时去掉价格名称中的"元"
                    textView.text =if (houseType=="求购") section.name?.replace("元", "") else section.name
                } else if (title.contains("裸单价")) {
                 	// Integer division by 1000: min 5000 and max 10000 give "5-10万", min 30000 and
                 	// max 0 give "30万以上", and min 0 and max 2000 give "0-2万".
                 	var lower =  (section.min ?: 0)
                    if(lower>0) {
                        lower /=1000
                    }
                    textView.text =lower.toString()+(if((section.max ?: 0) > 0) "-" else "万以上")+  ((section.max)?.takeIf { it>0 }?.let { "${it/1000}万" } ?: "")
                } else {

                    // Other titles only swap 平米 for ㎡ in the section name.
                    textView.text = section.name?.replace("平米", "㎡")
                }
                // A null bound is stored as "0", and the item listener reads this tag when the box
                // is tapped.
                textView.tag = JsonUtils.toJson(MinMaxDTO(section.min?.toString()?:"0", section.max?.toString()?:"0"))
                // Ids are the index plus the title's hash, so boxes within one row get consecutive
                // ids.
                textView.id = index + title.hashCode()
                //回显，匹配选中情况
                if (type ==textView.text) {
                    // A box whose displayed label equals type is restored as checked.
                    textView.isChecked = true
                }else{
                    textView.isChecked = false
                }
                // The listener is attached after the checked state is restored, so restoring does
                // not uncheck other boxes.
                textView.setOnCheckedChangeListener(this@RangeFilterView)
                frgAreaSelect.addView(textView)
                boxes.add(textView)
            }
        }
        //区间初始情况：无勾选项，判断是否有输入，有时处理输入内容，无时默认为空，
        if (type.isNullOrEmpty()){
            // Typed bounds are restored only when no preset was saved, and a stored "0" is shown
            // as empty. For example, min "0" and max "100" give an empty min box and 100.
            if (!min.isNullOrBlank()){
                val minMax = JsonUtils.fromJson(min!!, MinMaxDTO::class.java)
                etMinArea.setText(if(minMax.min=="0") "" else minMax.min)
                etMaxArea.setText(if(minMax.max=="0") "" else minMax.max)
            }else{
                etMinArea.setText("")
                etMaxArea.setText("")
            }
        }

    }


    /**
     * 当复选框state更改时被调用
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecking the other boxes re-enters this method with false, which does nothing, so the
        // recursion stops after one level.
        if (isChecked) {
            boxes.forEach {
                if (it != buttonView) {
                    it.isChecked = false
                }
            }
        }


    }

    /**
     * Replaces any previous listener, and later changes go only to the new one.
     */
    fun setListener(listener: HouseChangeListener) {
        this.listener = listener
    }
}
