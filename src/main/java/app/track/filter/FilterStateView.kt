/*
 * Builds a row of radio buttons from a list of option strings and reports each selection to a
 * listener. setOptions creates one button per option and uses the option's list index as the
 * button's view id. The inner RadioGroup calls back into onCheckedChanged, which finds the button
 * by that id and forwards its text, with a flag telling whether it differs from the fixed default
 * label.
 */
package app.track.filter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_wechat_filter_state.view.*
import ui.dimension.dpToPxInt

class FilterStateView(context: Context) : LinearLayout(context), RadioGroup.OnCheckedChangeListener {

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_wechat_filter_state, this, true)
        // The listener is registered here, so checking a button in setOptions also fires
        // onCheckedChanged, and a listener set beforehand hears the initial selection.
        frgFilterState.setOnCheckedChangeListener(this)
        frgFilterState.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
    }

    fun reset() {

    }

    fun setOptions(
        child: ArrayList<String>,
        selectText: String
    ) {
        for ((index, item) in child.withIndex()) {
            val rbBill = RadioButton(context)
            // Ids restart at 0 on each call, and buttons are appended rather than replaced.
            rbBill.id = index
            rbBill.setBackgroundResource(R.drawable.selector_status_bg)
            rbBill.setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_button_green
                )
            )
            rbBill.setButtonDrawable(0)
            rbBill.width = context.dpToPxInt(78)
            rbBill.height = context.dpToPxInt(30)
            rbBill.gravity = Gravity.CENTER
            rbBill.text = item
            rbBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            frgFilterState.addView(rbBill)
            // The button is checked after addView so the group tracks the check. If several
            // options equal selectText, the last one ends up checked.
            rbBill.isChecked = selectText == item
        }
    }


    private var listener: OnFilterChangeListener? = null

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val checkedButton = findViewById<RadioButton>(checkedId)
        val itemText = checkedButton.text.toString()
        // Example: picking the button whose text is exactly the default label sends false, and any
        // other option sends true.
        listener?.onFilterChanged(itemText != "不限" , checkedButton.text.toString())
    }

    fun setListener(listener: OnFilterChangeListener) {
        this.listener = listener
    }


    interface OnFilterChangeListener {
        fun onFilterChanged(isNotDefault: Boolean, filter: String)
    }
}
