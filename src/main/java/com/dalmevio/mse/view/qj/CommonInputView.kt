/*
 * Builds a form row by inflating a fixed layout with a title, an optional required star, an
 * editable field or a read-only text, a unit label and a bottom line. The init block copies the
 * XML attributes into fields first, and initView then uses those fields to set visibilities and
 * fill in the title, unit and hint. After that, hint, content and disable calls are routed by the
 * editable and select flags. The content and hint methods check editable first.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.district.select.DecimalInputFilter
import com.taizou.yfsaas.R

class CommonInputView
constructor(
        context: Context,
        attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private var isSelect = false
    private var isMust = false
    private var context: Context? = null
    private var bottomLine: View? = null
    private var titleView: TextView? = null
    private var mustStar: TextView? = null
    private var textContent: TextView? = null
    private var inputContent: EditText? = null
    private var unitView: TextView? = null

    private var title: String? = null
    private var hint: String? = null
    private var unit: String? = null
    private var editable = false
    private  var showUnit = false
    private  var showBottomLine = false
    private var decimal = false

    // Every flag defaults to false except the bottom line, which shows unless turned off. The
    // typed array is recycled only after all values have been copied out.
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommonInputView)
        title = array.getString(R.styleable.CommonInputView_titleText)
        hint = array.getString(R.styleable.CommonInputView_contentHint)
        unit = array.getString(R.styleable.CommonInputView_contentUnit)
        editable = array.getBoolean(R.styleable.CommonInputView_contentEditable, false)
        isSelect = array.getBoolean(R.styleable.CommonInputView_selectable, false)
        showUnit = array.getBoolean(R.styleable.CommonInputView_unitVisible, false)
        showBottomLine = array.getBoolean(R.styleable.CommonInputView_bottomLineVisible, true)
        isMust = array.getBoolean(R.styleable.CommonInputView_isMust, false)
        decimal = array.getBoolean(R.styleable.CommonInputView_decimalMode, false)

        array.recycle()
        initView(context)
    }

    private fun initView(context: Context) {

        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_item_input_view, this, true)

        bottomLine = findViewById(R.id.view_common_item_bottom_line)
        titleView = findViewById(R.id.view_common_item_title)
        mustStar = findViewById(R.id.view_common_item_must_star)
        textContent = findViewById(R.id.view_common_item_text_content)
        inputContent = findViewById(R.id.view_common_item_input_content)
        unitView = findViewById(R.id.view_common_item_content_unit)

        // Each part is shown or removed on its own flag, so both fields are visible when editable
        // and selectable are both set, and neither is visible when both are false.
        inputContent?.visibility = if (editable) View.VISIBLE else View.GONE
        textContent?.visibility = if (isSelect) View.VISIBLE else View.GONE
        unitView?.visibility = if (showUnit) View.VISIBLE else View.GONE
        bottomLine?.visibility = if (showBottomLine) View.VISIBLE else View.GONE
        mustStar?.visibility = if (isMust) View.VISIBLE else View.GONE
        setTitle(title)
        setUnit(unit)
        setHint(hint)
        if (decimal)
            setDecimalInput()
    }

    // Switches the field to decimal numeric input and replaces its whole filter list with a single
    // DecimalInputFilter built with 15 and 2.
    private fun setDecimalInput() {
        inputContent?.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        inputContent?.filters = arrayOf<InputFilter>(DecimalInputFilter(15, 2))
    }

    private fun setHint(hint: String?) {
        when {
            editable -> inputContent?.hint = hint
            isSelect -> textContent?.hint = hint
        }
    }

    // Setting this changes only the flag. It decides which field later hint, content and disable
    // calls use, while the visibilities set in initView stay as they were.
    var mIsSelect: Boolean
        get() = isSelect
        set(isSelect) {
            this.isSelect = isSelect
        }


    // Unlike the content methods, this checks select first. A selectable row loses its compound
    // drawables and the whole view is disabled. An editable row has its input blocked by removing
    // focusability and the key listener.
    fun disableInput() {
        when {
            isSelect -> {
                textContent?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                isEnabled = false
            }
            editable -> {
                inputContent?.isFocusable = false
                inputContent?.isFocusableInTouchMode = false
                inputContent?.keyListener = null
                inputContent?.isEnabled = false

            }
        }
    }

    // Returns the empty string when neither editable nor selectable is set.
    fun getContent(): String {
        return when {
            editable -> inputContent?.text.toString()
            isSelect -> textContent?.text.toString()
            else     -> ""
        }
    }

    // Only the flag changes here; setIsMust also shows or hides the star.
    var mIsMust: Boolean
        get() = isMust
        set(isMust) {
            this.isMust = isMust
        }

    fun getTitle(): String {
        return titleView?.text.toString()
    }

    fun setContent(content: String?) {
        when {
            editable -> inputContent?.setText(content)
            isSelect -> textContent?.text = content
        }
    }

    fun setIsMust(must: Boolean) {
        isMust = must
        mustStar?.visibility = if (must) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    private fun setUnit(unit: String?) {
        unitView?.text = unit
    }
}
