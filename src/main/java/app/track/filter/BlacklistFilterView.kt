/*
 * Two-group radio filter that reuses the activity filter layout, retitled for blacklist status and
 * employee status. Each group's listener copies the checked button's text into selectedBlacklist
 * or selectedEmployee, and query hands both to the listener. Unlike the activity filter, clear
 * checks the last button of each group and both fields start as "否". Buttons come from addButtons,
 * which must fill both groups before clear is used, and syncChecked re-applies the stored labels.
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
import kotlinx.android.synthetic.main.view_wechat_filter_active.view.*
import ui.dimension.dpToPxInt

class BlacklistFilterView(context: Context) : LinearLayout(context) {

    /**
     * Null until setListener, so presses made before that are not reported.
     */
    private var listener: BlacklistListener? = null
    /**
     * Insertion order matters because clear checks the last element.
     */
    private val blacklistButtons = ArrayList<RadioButton>()
    private val employeeButtons = ArrayList<RadioButton>()

    /**
     * Starting value reported by query until a button in this group is checked.
     */
    private var selectedBlacklist: String = "否"
    private var selectedEmployee: String = "否"

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_wechat_filter_active, this, true)
        // Overwrites the inflated titles because this view shares its layout with
        // ActiveFilterView.
        tv1.text = "黑名单"
        tv2.text = "是否为员工"
        frgFilterState.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            selectedBlacklist = frgFilterState.findViewById<RadioButton>(checkedId).text.toString()
        }
        frgFilterState.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        frgActive.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            selectedEmployee = frgActive.findViewById<RadioButton>(checkedId).text.toString()
        }
        frgActive.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))

        btQuery.setOnClickListener {
            // Reports the current pair with the default checked value of true.
            listener?.onOtherClick(selectedBlacklist, selectedEmployee)
        }
        btClear.setOnClickListener {
            // Checking the last button triggers the group listener, so the field is updated before
            // the callback reads it; an empty list makes this index -1 and fails.
            blacklistButtons[blacklistButtons.size - 1].isChecked = true
            employeeButtons[employeeButtons.size - 1].isChecked = true
            // false marks this as a reset rather than a query.
            listener?.onOtherClick(selectedBlacklist, selectedEmployee, false)
        }
    }

    /**
     * type must be "黑名单" or "员工"; any other value builds buttons that are attached to neither
     * group.
     */
    fun addButtons(labels: ArrayList<String>, type: String) {
        labels.indices.forEach { i ->
            val text = labels[i]
            val radioBtn = RadioButton(context).apply {
                setBackgroundResource(R.drawable.selector_status_bg)
                setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
                setButtonDrawable(0)
                width = context.dpToPxInt(78)
                height = context.dpToPxInt(30)
                gravity = Gravity.CENTER
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // Temporary id, replaced in both branches of the when.
                id = i
            }
            when (type) {
                "黑名单" -> {
                    radioBtn.id = i
                    frgFilterState.addView(radioBtn)
                    blacklistButtons.add(radioBtn)
                }
                "员工" -> {
                    // offset ids so they stay distinct from the first group
                    radioBtn.id = i + 100
                    frgActive.addView(radioBtn)
                    employeeButtons.add(radioBtn)
                }
            }
        }
    }

    fun syncChecked() {
        // Checks the button whose label matches the stored value; the RadioGroup clears the
        // others.
        blacklistButtons.forEach { it.isChecked = selectedBlacklist == it.text }
        employeeButtons.forEach { it.isChecked = selectedEmployee == it.text }
    }

    fun setListener(listener: BlacklistListener) {
        this.listener = listener
    }

    interface BlacklistListener {
        /**
         * Clear passes false for checked; query relies on the default true.
         */
        fun onOtherClick(state: String, active: String, checked: Boolean = true)
    }
}
