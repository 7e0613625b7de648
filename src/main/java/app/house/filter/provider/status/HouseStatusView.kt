/*
 * Builds a two-level status filter: a wrapping radio group of house statuses and, below it, a
 * wrapping row of check boxes for the chosen status's sub-options, where checking one box unchecks
 * the others. fillOptions rebuilds either level from a list, restores the selection from a
 * HouseProviderDTO, and recurses into the matching status's sub-list. Status picks and sub-option
 * taps both go to a HouseChangeListener. statusDesc carries the chosen status label from the first
 * path to the second, where it is sent as the type.
 */
package app.house.filter.provider.status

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
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.dalmevio.mse.view.qj.FlowRadioGroup
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import app.util.setVisible

class HouseStatusView : LinearLayout, CompoundButton.OnCheckedChangeListener {


    /**
     * The sub-option check boxes now in the valid-type layout, used for mutual exclusion; cleared
     * together with that layout.
     */
    private val checkBoxes: ArrayList<CheckBox> = arrayListOf()
    /**
     * Label of the current status, set by a status pick or restored from the DTO in fillOptions.
     */
    private var statusDesc: String = ""
    private var listener: HouseChangeListener? = null
    constructor(context: Context) : super(context) {
        initView()
    }
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_status_provider,this,true)
        findViewById<FlowRadioGroup>(ViewIds.frgStatus)
            .run {
                // Spacing is given in dp and converted to pixels for the screen density.
                setSpacing(context.dpToPxInt(8),context.dpToPxInt(15))
                setOnCheckedChangeListener { group, checkedId ->  onStatusChecked(group,checkedId) }
            }
        findViewById<FlowLayout>(ViewIds.frgValidType).run {
            setSpacing(context.dpToPxInt(8),context.dpToPxInt(15))
            setOnLineLayoutItemListener { group, child, index ->
                onValidTypeChecked(group,child,index)
            }
        }
    }

    private fun onValidTypeChecked(group: ViewGroup, child: View, index: Int) {
        var cb = child as CheckBox
        // The child is cast to CheckBox. isChecked is always sent as true, so a box being cleared
        // is reported as empty text instead of false.
        listener?.onHouseChanged(statusDesc,true,if(cb.isChecked ) cb.text.toString() else "")
    }

    private fun onStatusChecked(group: RadioGroup?, checkedId: Int) {
        // The lookup is by the option index that fillOptions used as the id. An id with no
        // matching button, such as -1 for a cleared group, finds nothing and returns early.
        var checkedButton = findViewById<FlowRadioGroup>(ViewIds.frgStatus).findViewById<RadioButton>(checkedId)
        if (checkedButton== null)
            return
        findViewById<FlowLayout>(ViewIds.frgValidType).setVisible(checkedButton.text.toString().contains(""))
        findViewById<TextView>(ViewIds.tvType).setVisible(checkedButton.text.toString().contains(""))
        // Remembered so that later sub-option callbacks report this status as their type.
        statusDesc = checkedButton.text.toString()
        listener?.onHouseChanged("",true,checkedButton.text.toString())
        findViewById<TextView>(ViewIds.tvType).text = checkedButton.text.toString()
    }

    fun <T:Any> fillOptions(
        options: ArrayList<T>,
        type:String,
        dto: HouseProviderDTO?
    )  {
        // A non-empty type means a nested call for one status's sub-options, so only the check box
        // layout and its list are cleared. Otherwise the status radio group is rebuilt.
        when {
            type.isNotEmpty() -> {
                findViewById<FlowLayout>(ViewIds.frgValidType).removeAllViews()
                checkBoxes.clear()
            }
            else -> findViewById<FlowRadioGroup>(ViewIds.frgStatus).removeAllViews()
        }
        for (index in 0 until options.size) {
            val option = options[index]
            // String options become check boxes and all other options become radio buttons. An
            // option that is neither a HouseStatus nor a String is styled but never added.
            val view:CompoundButton = if (option is String) CheckBox(context) else RadioButton(context)
            view.run {
                setBackgroundResource(R.drawable.selector_status_bg)
                setTextColor(ContextCompat.getColor(context,R.color.color_button_green))
                // Resource 0 removes the round or square indicator, so the selector background
                // alone shows the checked state.
                setButtonDrawable(0)
                width = context.dpToPxInt(77)
                height = context.dpToPxInt(30)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                when (option) {
                    is MoreSearchVO.HouseStatus -> {
                        (option as MoreSearchVO.HouseStatus).run {
                            view.text = name
                            view.id = index
                            // && binds tighter than ||. With a null DTO, dto?.status is null, so
                            // the first clause compares the name with null and the second compares
                            // null with a String; both are false and the button starts unchecked.
                            view.isChecked = name == dto?.statusDesc && dto?.status != "" || dto?.status == "" && name == ""
                            // Written for every status option with the same result: the DTO's
                            // statusDesc when its status differs from the given string, or empty
                            // when the DTO or statusDesc is null.
                            statusDesc = if (dto?.status != "") (dto?.statusDesc?:"") else ""
                            this@HouseStatusView.findViewById<FlowRadioGroup>(ViewIds.frgStatus).addView(view)
                            // Nested options of the matching status are filled in recursively
                            if (dto == null && name.contains("")) {
                                fillOptions(value,name,dto)
                            } else if (dto?.statusDesc == name)
                                // With a DTO, only the status whose name equals the saved
                                // statusDesc has its sub-options drawn.
                                fillOptions(value,name,dto)

                        }
                    }
                    is String -> {
                        text = option
                        // This starts from a match against the DTO's status. In the first type
                        // branch, non-blank isPublic, isPrivate or taoBao then override it, in
                        // that order of priority.
                        isChecked = option == dto?.status
                        when(type) {
                            "" -> {
                                // These offsets keep check box ids apart from the 0-based status
                                // radio ids while each list has fewer than ten items.
                                id = index + 10
                                if (dto?.isPublic?.isBlank() == false) {
                                    if (dto?.isPublic == "0")
                                        this@run.isChecked = option.contains("")
                                    else if (dto?.isPublic == "1")
                                        this@run.isChecked = option.contains("")
                                } else if (dto?.isPrivate?.isBlank() == false)
                                    this@run.isChecked = option.contains("")
                                else if (dto?.taoBao?.isBlank() == false)
                                    this@run.isChecked = option.contains("")
                            }
                            "" ->  {
                                id = index + 20
                            }
                            "" -> {
                                id = index + 30
                            }
                        }

                        // Attached after the initial isChecked is set, so restoring the state does
                        // not trigger the unchecking of other boxes.
                        setOnCheckedChangeListener(this@HouseStatusView)
                        this@HouseStatusView.findViewById<FlowLayout>(ViewIds.frgValidType).addView(view)
                        // String options are always created as CheckBox above, so this cast holds.
                        checkBoxes.add(view as CheckBox)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checking box B while A is checked unchecks A. That call comes back here with false and
        // does nothing, so there is no loop.
        if (isChecked) {
            checkBoxes.forEach {
                if (it != buttonView)
                    it.isChecked = false
            }
        }
    }

    fun setListener(listener: HouseChangeListener) {
        this.listener = listener
    }

    fun reset() {

    }
}
