/*
 * A compound filter view that inflates a layout holding a flow radio group of house statuses and a
 * flow layout of check-box sub-types. bindItems fills the status group with radio buttons, then
 * calls itself with a status's values to fill the sub-type layout with check boxes. Radio and
 * check-box selections are forwarded to the HouseChangeListener given to setListener.
 * onCheckedChanged keeps the check boxes behaving as a single choice.
 */
package client.filter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taizou.yfsaas.R.id as ViewIds
import app.house.filter.provider.status.HouseChangeListener
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.dalmevio.mse.view.qj.FlowRadioGroup
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import app.util.setVisible

class HouseStatusFilterView constructor(context: Context) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the chosen status text; it is overwritten once for each HouseStatus item bound and
     * again on each radio selection.
     */
    private var selectedStatus = ""

    private var listener: HouseChangeListener? = null

    /**
     * Holds the check boxes now shown in the sub-type layout. A nested bindItems call clears and
     * refills it, and onCheckedChanged uses it to uncheck the others.
     */
    private val checkBoxes = arrayListOf<CheckBox>()

    init {
        initViews()
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's children part of this view, which
     * the later findViewById calls depend on; spacing is 8 and 15 dp converted to pixels.
     */
    private fun initViews(){
        LayoutInflater.from(context).inflate(R.layout.item_status_provider, this, true)
        findViewById<FlowRadioGroup>(ViewIds.frgStatus).setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        findViewById<FlowRadioGroup>(ViewIds.frgStatus).setOnCheckedChangeListener { group, checkedId -> onStatusSelected(group, checkedId) }
        findViewById<FlowLayout>(ViewIds.frgValidType).setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        findViewById<FlowLayout>(ViewIds.frgValidType).setOnLineLayoutItemListener { group, view, i -> onValidTypeSelected(group, view, i) }
    }

    private fun onStatusSelected(group: RadioGroup, checkedId: Int){
        // Returns early when the id matches no button in the group, for example -1 after
        // RadioGroup clears its check.
        val radioButton = findViewById<FlowRadioGroup>(ViewIds.frgStatus).findViewById<RadioButton>(checkedId) ?: return
        findViewById<FlowLayout>(ViewIds.frgValidType).setVisible(radioButton.text.toString().contains(""))
        findViewById<TextView>(ViewIds.tvType).setVisible(radioButton.text.toString().contains(""))
        selectedStatus = radioButton.text.toString()
        listener?.onHouseChanged("", true, radioButton.text.toString())
        findViewById<TextView>(ViewIds.tvType).text = radioButton.text.toString() + ""
    }

    private fun onValidTypeSelected(group: ViewGroup, view: View, i: Int){
        // The cast assumes the flow layout holds only check boxes, which the String branch of
        // bindItems ensures; a checked box reports its text and an unchecked one reports empty
        // text.
        val checkBox = view as CheckBox
        listener?.onHouseChanged(
            "",
            true,
            if (checkBox.isChecked) checkBox.text.toString() else "")
    }

    fun <T> bindItems(items: ArrayList<T>, field: String, houseStoreVO: HouseProviderDTO?){

        // A non-empty field marks a nested call for a status's values, so only the sub-type layout
        // is cleared; a top-level call clears the status group instead.
        val isSale = field.isNotEmpty()

        if (isSale){
            findViewById<FlowLayout>(ViewIds.frgValidType).removeAllViews()
            checkBoxes.clear()
        } else{
            findViewById<FlowRadioGroup>(ViewIds.frgStatus).removeAllViews()
        }


        items.forEachIndexed { index, t ->
            val radioButton: CompoundButton
            // check box ids are offset by 10 from their index
            val startIndex = index + 10
            // The element type picks the widget; items that are neither HouseStatus nor String get
            // a styled button that is never added.
            if (t is String){
                radioButton = CheckBox(context)
            } else {
                radioButton = RadioButton(context)
            }
            radioButton.setBackgroundResource(R.drawable.selector_status_bg)
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
            radioButton.setButtonDrawable(0)
            radioButton.width = context.dpToPxInt(77)
            radioButton.height = context.dpToPxInt(30)
            radioButton.gravity = Gravity.CENTER
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            when(t){
                is MoreSearchVO.HouseStatus -> {
                    radioButton.text = t.name
                    radioButton.id = index
                    // Since && binds tighter than ||, the button is checked when its name matches
                    // statusDesc with a non-empty status, or when the status is empty and the name
                    // matches the empty-name case.
                    radioButton.isChecked = t.name == houseStoreVO?.statusDesc && houseStoreVO?.status != "" || houseStoreVO?.status == "" && t.name == ""
                    selectedStatus = if (houseStoreVO?.status == "") "" else houseStoreVO?.statusDesc ?: ""
                    findViewById<FlowRadioGroup>(ViewIds.frgStatus).addView(radioButton)
                    // Recursing with the status's value list builds that status's check boxes
                    // under the sub-type label.
                    if (houseStoreVO == null && t.name.contains("")){
                        bindItems(t.value, t.name, houseStoreVO)
                    }
                    if (houseStoreVO?.statusDesc == t.name){
                        bindItems(t.value, t.name, houseStoreVO)
                    }
                }
                is String -> {
                    radioButton.text = t
                    radioButton.isChecked = t == houseStoreVO?.status
                    radioButton.id = startIndex
                    radioButton.setOnCheckedChangeListener(this)
                    findViewById<FlowLayout>(ViewIds.frgValidType).addView(radioButton)
                    checkBoxes.add(radioButton as CheckBox)
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecking the other boxes calls back here with isChecked false, and this early return
        // stops that from recursing.
        if (!isChecked) return
        checkBoxes.forEach {
            if (it != buttonView){
                it.isChecked = false
            }
        }
    }

    fun reset(){
    }

    fun setListener(listener: HouseChangeListener){
        // Events raised before a listener is set are dropped by the safe calls.
        this.listener = listener
    }

}
