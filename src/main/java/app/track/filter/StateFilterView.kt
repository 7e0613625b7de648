/*
 * Single-choice status filter in one radio group that reports every change of checked button
 * straight to the listener, with no query or clear step. The report carries the label and a flag
 * that is false only for "不限". addStateButtons builds the buttons and checks the one matching
 * selectText, which itself triggers a report once a listener is set.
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

class StateFilterView(context: Context) : LinearLayout(context), RadioGroup.OnCheckedChangeListener {

    /**
     * Null until setListener, so changes made before that are not reported.
     */
    private var listener: StateListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_wechat_filter_state, this, true)
        frgFilterState.setOnCheckedChangeListener(this)
        frgFilterState.setSpacing(context.dpToPxInt(10), context.dpToPxInt(15))
    }

    /**
     * Label order becomes the button ids 0..n-1, which onCheckedChanged uses to find the button.
     */
    fun addStateButtons(labels: ArrayList<String>, selectText: String) {
        labels.indices.forEach { i ->
            val text = labels[i]
            val radioBtn = RadioButton(context).apply {
                id = i
                setBackgroundResource(R.drawable.selector_status_bg)
                setTextColor(ContextCompat.getColor(context, R.color.color_button_green))
                setButtonDrawable(0)
                width = context.dpToPxInt(78)
                height = context.dpToPxInt(30)
                gravity = Gravity.CENTER
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            frgFilterState.addView(radioBtn)

            // Checks only the label equal to selectText, and if none matches no button starts
            // checked.
            radioBtn.isChecked = selectText == text
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Finds the newly checked button by its id and reads its label.
        val btn = findViewById<RadioButton>(checkedId)
        val text = btn.text.toString()
        // The flag is true for any label other than "不限", so choosing "不限" reports false.
        listener?.onStateChanged(text != "不限", btn.text.toString())
    }

    fun setListener(listener: StateListener) {
        this.listener = listener
    }

    interface StateListener {
        fun onStateChanged(checked: Boolean, state: String)
    }
}
