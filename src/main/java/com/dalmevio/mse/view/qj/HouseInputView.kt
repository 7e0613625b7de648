/*
 * A form row that shows a title, an optional required star, a unit, a bottom line and either an
 * EditText or a read-only text view, configured from CommonInputView attributes. The init block
 * reads every attribute into fields first, then initView inflates the layout, finds the child
 * views and applies those fields. The mode flags editable and mIsSelect must therefore be set
 * before any setter runs. getContent, setContent and setHint pick the EditText or the text view by
 * those flags. The filter setters replace the EditText's whole filter array rather than adding to
 * it, so the last one called wins.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.chart.widget.DecimalInputFilter
import app.chart.widget.RangeInputFilter
import app.chart.widget.DecimalInputFilter as DecimalLimitInputFilter
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import app.util.visible
import app.util.gone

class HouseInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Select mode shows the text view, which then takes content and hint. setContent and
     * disableInput check this flag before editable.
     */
    var mIsSelect: Boolean = false
    /**
     * Start margin in pixels for both the EditText and the text view. It defaults to 145 dp,
     * converted to pixels in init.
     */
    var marginStart: Int? = null
    /**
     * Holds a color resource id, not a color; setTitleColors passes it to getColorCompat.
     */
    var titleColor: Int? = null
    var mIsMust: Boolean = false
    private var context: Context? = null
    private var bottomLine: View? = null
    private var titleView: TextView? = null
    private var mustStar: TextView? = null
    private var textContentView: TextView? = null
    var mEtContent: EditText? = null
    private var unitView: TextView? = null
    private var clearIcon: ImageView? = null
    private var title: String? = null
    private var hint: String? = null
    private var unit: String? = null
    private var content: String? = null
    /**
     * Edit mode shows the EditText and wires the clear icon. getContent and setHint check this
     * flag before mIsSelect.
     */
    private var editable: Boolean = false
    private var unitVisible: Boolean = false
    private var bottomLineVisible: Boolean = false


    private var decimalMode = false
    /**
     * Code read from the inputType attribute and handled by setInputType, which acts on 1 to 4.
     */
    private var inputType: Int = 0

    init {
        // Every attribute is read before initView because initView applies them. The TypedArray is
        // recycled as soon as reading is done.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonInputView)

        title = ta.getString(R.styleable.CommonInputView_titleText)
        hint = ta.getString(R.styleable.CommonInputView_contentHint)
        unit = ta.getString(R.styleable.CommonInputView_contentUnit)
        content = ta.getString(R.styleable.CommonInputView_contentText)
        editable = ta.getBoolean(R.styleable.CommonInputView_contentEditable, false)
        mIsSelect = ta.getBoolean(R.styleable.CommonInputView_selectable, false)
        unitVisible = ta.getBoolean(R.styleable.CommonInputView_unitVisible, false)
        bottomLineVisible = ta.getBoolean(R.styleable.CommonInputView_bottomLineVisible, true)
        mIsMust = ta.getBoolean(R.styleable.CommonInputView_isMust, false)


        decimalMode = ta.getBoolean(R.styleable.CommonInputView_decimalMode, false)
        inputType = ta.getInt(R.styleable.CommonInputView_inputType, 0)
        // getDimensionPixelSize always returns a value here, so marginStart is non-null after
        // init.
        marginStart = ta.getDimensionPixelSize(R.styleable.CommonInputView_marginStart, context.dpToPxInt(145))
        titleColor = ta.getResourceId(R.styleable.CommonInputView_titleColor, R.color.color_33)
        ta.recycle()
        initView(context)
    }

     fun onHookInit() {
    }


    private fun initView(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.layout_item_house_input_view, this, true)
        bottomLine = findViewById(R.id.view_common_item_bottom_line)
        titleView = findViewById(R.id.view_common_item_title)
        mustStar = findViewById(R.id.view_common_item_must_star)
        textContentView = findViewById(R.id.view_common_item_text_content)
        mEtContent = findViewById(R.id.view_common_item_input_content)
        unitView = findViewById(R.id.view_common_item_content_unit)
        clearIcon = findViewById(R.id.ivClear)

        // The clear icon shows only while the EditText has focus and holds text. Both a text
        // listener and a focus listener are needed because either condition can change alone.
        if (editable) {
            mEtContent?.visibility = View.VISIBLE
            mEtContent?.addAfterTextChangedListener { s ->
                clearIcon?.visibility = if (s.toString().isNotBlank() && mEtContent?.hasFocus() == true) View.VISIBLE else View.GONE

            }
            mEtContent?.setOnFocusChangeListener { _, b: Boolean ->
                clearIcon?.visibility = if (mEtContent?.text?.isNotEmpty() == true && b) View.VISIBLE else View.GONE
            }
            clearIcon?.setOnClickListener {
                mEtContent?.setText("")
            }
        } else {
            mEtContent?.visibility = View.GONE
        }

        unitView?.visibility = if (unitVisible) View.VISIBLE else View.GONE
        textContentView?.visibility = if (mIsSelect) View.VISIBLE else View.GONE
        bottomLine?.visibility = if (bottomLineVisible) View.VISIBLE else View.GONE
        mustStar?.run {
            visibility = if (mIsMust) View.VISIBLE else View.GONE
        }

        // let without ?. passes null through. A missing title reaches setTitle as null and hides
        // the title view, and a missing content reaches setContent and leaves the field empty.
        title.let {
            setTitle(it)
        }
        titleColor.let {
            setTitleColors(it)
        }
        unit.let {
            setUnit(it)
        }

        hint.let {
            setHint(it)
        }
        content.let {
            setContent(it)
        }

        // Order matters because setInputType runs after setDecimalInput. Codes 3 and 4 replace the
        // decimal filter, while codes 0 and 1 keep it. For example, decimalMode=true with
        // inputType=4 ends with only the range filter.
        if (decimalMode) {
            setDecimalInput()
        }
        setInputType(inputType)

        // Both casts throw if either view is missing from the layout or its params lack margins,
        // so the layout must provide both.
        val etCSLP = mEtContent?.layoutParams as ViewGroup.MarginLayoutParams
        val tvCSLP = textContentView?.layoutParams as ViewGroup.MarginLayoutParams
        marginStart?.let {
            etCSLP.marginStart = it
        }
        marginStart?.let {
            tvCSLP.marginStart = it
        }


    }

    /**
     * Replaces any earlier filters with a single DecimalInputFilter(15, 2), the same filter
     * setInputType uses for code 3.
     */
    private fun setDecimalInput() {
        mEtContent?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        mEtContent?.filters = arrayOf(DecimalLimitInputFilter(15, 2))

    }


    fun addTextWatcher(textWatcher: TextWatcher) {
        mEtContent?.addTextChangedListener(textWatcher)
    }


    /**
     * Forwards only afterTextChanged; the other two callbacks do nothing.
     */
    class CallbackTextWatcher(private val callback: (Editable?) -> Unit) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            callback(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * The wrapper is created here and not returned, so it can never be passed to
     * removeTextWatcher.
     */
    fun addTextChangedCallback(foo: (Editable?) -> Unit) {
        mEtContent?.addTextChangedListener(CallbackTextWatcher(foo))
    }


    /**
     * Editable wins over mIsSelect, and a row in neither mode returns an empty string.
     */
    fun getContent(): String {
        return if (editable)
            mEtContent?.text.toString()
        else {
            return if (mIsSelect) textContentView?.text.toString()
            else ""
        }
    }

    fun getTitle(): String {
        return  titleView?.text.toString()


    }

    fun removeTextWatcher(textWatcher: TextWatcher) {
        mEtContent?.removeTextChangedListener(textWatcher)
    }

    /**
     * In select mode this drops the text view's compound drawables and disables the whole row. In
     * edit mode it blocks focus and typing and disables only the EditText. A row in neither mode
     * is left unchanged.
     */
    fun disableInput() {
        if (mIsSelect) {
            textContentView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            isEnabled = false
        } else if (editable) {
            mEtContent?.isFocusable = false
            mEtContent?.isFocusableInTouchMode = false
            mEtContent?.keyListener = null
            mEtContent?.isEnabled = false
        }
    }

    /**
     * The text view's content is not copied into the EditText, so afterwards getContent returns
     * only what the EditText holds. The focus listener is replaced rather than added.
     */
    fun switchToEditMode() {
        editable = true
        mIsSelect = false
        mEtContent?.visibility = View.VISIBLE
        textContentView?.visibility = if (mIsSelect) View.VISIBLE else View.GONE
        mEtContent?.visibility = View.VISIBLE

        mEtContent?.addAfterTextChangedListener { s ->
            clearIcon?.visibility = if (s.toString().isNotBlank() && mEtContent?.hasFocus() == true) View.VISIBLE else View.GONE
        }
        mEtContent?.setOnFocusChangeListener { _, hasFocus: Boolean ->
            clearIcon?.visibility = if (mEtContent?.text?.isNotEmpty() == true && hasFocus) View.VISIBLE else View.GONE

        }
        clearIcon?.setOnClickListener {
            mEtContent?.setText("")

        }

    }


    /**
     * Replaces all filters with DecimalInputFilter(5, 4), dropping any filter set by setInputType
     * or decimal mode.
     */
    fun applyLengthFilter() {
        mEtContent?.filters = arrayOf(DecimalInputFilter(5, 4))

    }


    /**
     * Only mIsSelect decides the target, so a row in neither mode still writes to the hidden
     * EditText.
     */
    fun setContent(content: String?) {
        if (mIsSelect) {
            textContentView?.text = content
        } else {
            mEtContent?.setText(content)
        }

    }

    /**
     * Replaces the whole filter array; to keep the current filters, include them in the array
     * passed in.
     */
    fun setEtFilter(filters: Array<InputFilter>) {
        mEtContent?.filters = filters
    }


    /**
     * A row in neither mode drops the hint.
     */
    fun setHint(hint: String?) {
        if (editable) {
            mEtContent?.hint = hint
        } else {
            if (mIsSelect) {
                textContentView?.hint = hint
            }

        }

    }



    /**
     * Code 0 and any unlisted value leave the EditText untouched. Codes 1 and 2 change only the
     * input type and keep the current filters, while codes 3 and 4 also replace the filter array.
     * Code 2 uses the phone input class.
     */
    fun setInputType(inputType: Int) {

        when (inputType) {
            0 -> {

            }
            1//小数
            -> {
                mEtContent?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            2//数字
            -> {
                mEtContent?.inputType = InputType.TYPE_CLASS_PHONE
            }

            3//强制两位小数
            -> {
                mEtContent?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                mEtContent?.filters = arrayOf(DecimalInputFilter(15, 2))

            }
            4//整形范围
            -> {
                mEtContent?.inputType = InputType.TYPE_CLASS_NUMBER
                mEtContent?.filters = arrayOf(RangeInputFilter(0, Int.MAX_VALUE))
            }
        }

    }

    /**
     * Updates mIsMust together with the star so that the field and the display agree.
     */
    fun setIsMust(isMust: Boolean) {
        mIsMust = isMust
        mustStar?.visibility = if (isMust) View.VISIBLE else View.GONE
    }

    /**
     * A null title hides the title view. The method returns early if the title view was not found.
     */
    fun setTitle(title: String?) {
        return if (title == null) {
            (titleView ?: return).gone()

        } else {
            titleView?.text = title
            (titleView ?: return).visible()
        }
    }

    /**
     * A null color leaves the current color unchanged.
     */
    fun setTitleColors(color: Int?) {
        color?.let {
            titleView?.setTextColor(getContext().getColorCompat(it))
        }

    }

    /**
     * Sets the text, then calls visible() on the unit view, returning early if it was not found.
     */
    fun setUnit(unit: String?) {
        unitView?.text = unit
        (unitView ?: return).visible()


    }
}

/** The row's text, for the callers that read and write it as a property. */
var HouseInputView.content: String?
    get() = getContent()
    set(value) = setContent(value)

/** The input's filters, for the callers that set them as a property. */
var HouseInputView.etFilter: Array<InputFilter>
    get() = mEtContent?.filters ?: arrayOf()
    set(value) = setEtFilter(value)
