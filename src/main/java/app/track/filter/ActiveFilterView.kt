/*
 * Shows two radio groups of filter options built at run time from label lists, and reports the
 * checked label of each to a listener when query or clear is pressed. The group listeners set up
 * in initView copy the checked button's text into mSelectedState and mSelectedActive, so those
 * fields always hold the last checked labels, or "不限" before any check. addButtons must fill both
 * groups before clear is tapped. syncChecked pushes the stored labels back onto the buttons.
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

class ActiveFilterView(context: Context) : LinearLayout(context) {

    /**
     * Stays null until setListener is called, and until then query and clear report nothing.
     */
    private var listener: ActiveListener? = null
    /**
     * Buttons are kept in the order addButtons created them, and clear relies on index 0 of each
     * list.
     */
    private val mStateButtons = ArrayList<RadioButton>()
    private val mActiveButtons = ArrayList<RadioButton>()

    /**
     * Query returns this starting label even if no button carries it.
     */
    private var mSelectedState: String = "不限"
    private var mSelectedActive: String = "不限"

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_wechat_filter_active, this, true)
        // Looks up the checked button by its id, which is 0..n-1 in this group, and stores its
        // label.
        frgFilterState.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            mSelectedState = frgFilterState.findViewById<RadioButton>(checkedId).text.toString()
        }
        frgFilterState.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))
        frgActive.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            mSelectedActive = frgActive.findViewById<RadioButton>(checkedId).text.toString()
        }
        frgActive.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))

        btQuery.setOnClickListener {
            // Query always reports the current pair with checked left at its default of true.
            listener?.onActiveClick(mSelectedState, mSelectedActive)
        }
        btClear.setOnClickListener {
            // Checking the first buttons fires the group listeners, which update both fields
            // before the next lines read them; both lists must be non-empty or indexing fails.
            mStateButtons[0].isChecked = true
            mActiveButtons[0].isChecked = true
            // Passes false so the receiver can tell a reset from a query.
            listener?.onActiveClick(mSelectedState, mSelectedActive, false)
        }
    }

    /**
     * Label order sets the ids, and type picks the group; any type other than the two ActiveTypes
     * values creates the buttons but adds them to no group.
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
                // A default id only, which the when below overwrites for both groups.
                id = i
            }
            when (type) {
                ActiveTypes.ACTIVE_TIME -> {
                    radioBtn.id = i
                    frgFilterState.addView(radioBtn)
                    mStateButtons.add(radioBtn)
                }
                // The second group's ids start at 100; for example its third label gets 102, so
                // the ranges collide only if the first group has over 100 labels.
                ActiveTypes.ACTIVE_LEVEL -> {
                    // offset ids so they stay distinct from the first group
                    radioBtn.id = i + 100
                    frgActive.addView(radioBtn)
                    mActiveButtons.add(radioBtn)
                }
            }
        }
    }

    fun syncChecked() {
        // Checks each button whose label equals the stored text; within a RadioGroup checking one
        // button unchecks the rest.
        mStateButtons.forEach { it.isChecked = mSelectedState == it.text }
        mActiveButtons.forEach { it.isChecked = mSelectedActive == it.text }
    }

    fun setListener(listener: ActiveListener) {
        this.listener = listener
    }

    interface ActiveListener {
        /**
         * checked defaults to true, and only clear passes false.
         */
        fun onActiveClick(state: String, active: String, checked: Boolean = true)
    }
}
