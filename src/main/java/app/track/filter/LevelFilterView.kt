/*
 * Multi-select level filter built from check boxes, where the label "不限" excludes every other
 * label. This view is the listener for each box, so onCheckedChanged keeps selectedLevels equal to
 * the checked labels. Query saves that list through SpUtils under levelKey and passes it to the
 * listener; clear saves an empty string, checks the first box and reports an empty list.
 * restoreSelection reads the saved value and re-checks matching boxes, so addCheckBoxes must run
 * before it.
 */
package app.track.filter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.util.SpUtils
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_wechat_filter_level.view.*
import ui.dimension.dpToPxInt

class LevelFilterView(context: Context) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {

    private var listener: LevelListener? = null
    /**
     * The same list object is saved and passed to the listener, not a new one per query.
     */
    private var selectedLevels = ArrayList<String>()
    /**
     * Boxes in creation order; clear checks index 0.
     */
    private val checkBoxes = ArrayList<CheckBox>()

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_wechat_filter_level, this, true)

        flLevel.setSpacing(context.dpToPxInt(8), context.dpToPxInt(15))

        btQuery.setOnClickListener {
            SpUtils.put(context,levelKey,selectedLevels)
            listener?.onLevelQueryOrClearClick(selectedLevels)
        }
        btClear.setOnClickListener {
            SpUtils.put(context,levelKey,"")
            // Checking box 0 runs onCheckedChanged, which unchecks the others when its label is
            // "不限".
            checkBoxes[0].isChecked = true
            listener?.onLevelQueryOrClearClick(arrayListOf(),false)
        }
    }

    /**
     * Builds one box per label and pre-checks it from selectText: a matching label is checked,
     * saved as a one-item list and reported, otherwise only index 0 is checked.
     */
    fun addCheckBoxes(labels: ArrayList<String>, selectText: String) {
        labels.indices.forEach { i ->
            val text = labels[i]
            val checkBox = CheckBox(context).apply {
                setOnCheckedChangeListener(this@LevelFilterView)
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
            flLevel.addView(checkBox)
            checkBoxes.add(checkBox)

            // Reduces to selectText being "不限" or differing from this label. Example: labels [不限,
            // A, B] with selectText "A" checks box 0, then checks A, which unchecks "不限", and
            // leaves B unchecked.
            if (selectText == "不限" || (selectText != "不限" && selectText != text)) {
                checkBox.isChecked = i == 0
            } else {
                checkBox.isChecked = true
                SpUtils.put(context,levelKey,arrayListOf(selectText))
                // Reported only if a listener was set before this call.
                listener?.onLevelQueryOrClearClick(selectedLevels)
            }
        }
    }

    fun restoreSelection(){
        // A non-null saved value replaces the list; otherwise the selection falls back to just
        // "不限".
        if (SpUtils.get(context,levelKey,"")!=null){
            selectedLevels = SpUtils.get(context,levelKey,"") as ArrayList<String>
        }else{
            selectedLevels.clear()
            selectedLevels.add("不限")
        }

        // Checks the first box whose label matches each saved item; each check goes through
        // onCheckedChanged.
        for (item in selectedLevels) {
            for (box in checkBoxes) {
                if (item == box.text) {
                    box.isChecked = true
                    break
                }
            }
        }
    }

    /**
     * Unchecking removes the label. Checking adds it once, then either clears "不限" (for any other
     * label) or unchecks every other box (for "不限"). Those unchecks re-enter here with isChecked
     * false and drop their labels.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A null buttonView yields the text "null", which matches no label.
        val item = buttonView?.text.toString()
        if (!isChecked) {
            selectedLevels.remove(item)
        } else{
            if (!selectedLevels.contains(item)) selectedLevels.add(item)
            if (item != "不限") {
                for (box in checkBoxes) {
                    if (box.text == "不限") {
                        box.isChecked = false
                        break
                    }
                }
                selectedLevels.remove("不限")
            } else {
                checkBoxes.forEach {
                    if (it.text != "不限") {
                        it.isChecked = false
                    }
                }
                selectedLevels.forEach {
                    if (it != "不限")
                        selectedLevels.remove(it)
                }
            }
        }
    }

    fun setListener(listener: LevelListener) {
        this.listener = listener
    }

    interface LevelListener {
        /**
         * checked defaults to true; clear passes false with an empty list.
         */
        fun onLevelQueryOrClearClick(levels: ArrayList<String>, checked: Boolean = true)
    }
}
