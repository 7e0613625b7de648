/*
 * Serves as the header of a selectable filter or sort column: a checkbox title followed by an
 * arrow icon or, in sort mode, a sort icon. The title and mode come from XML attributes before the
 * layout is inflated into this view. A tap on the row or the checkbox changes the checked state,
 * which recolors the title and icon and reports the state and index to the callback. When set from
 * outside, haveSelected keeps the highlighted look even while unchecked, and updateIcons applies
 * it.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import app.ui.district.select.SelectionCallback
import app.util.getColorCompat
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.layout_select_top_view.view.*

/**
 * 默认选择view
 */
class SelectTopView(context: Context,attrs: AttributeSet ? = null) : RelativeLayout(context,attrs) {


    // When true, the sort icon replaces the arrow and check changes do not rotate anything.
    private var sortMode: Boolean = false
    private var title: String? = null

    private var index: Int?= null

    init {
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.SelectTopView)
        title = typedArray.getString(R.styleable.SelectTopView_selectTitle)
        sortMode = typedArray.getBoolean(R.styleable.SelectTopView_selectSortMode,false)
        typedArray.recycle()
        // Must run after title and sortMode are read, because the inflated views are set up from
        // them.
        init(context)
    }

    private var context: Context? = null
    var haveSelected: Boolean = false
    private var listener: SelectionCallback? = null

    private fun init(context: Context) {
        this.context = context
        val item = LayoutInflater.from(context).inflate(R.layout.layout_select_top_view,this,true)
        item.cbSelectTopName.text = title
        // Fires for programmatic changes as well, so setting isChecked in code also notifies the
        // listener.
        item.cbSelectTopName.setOnCheckedChangeListener { button, b -> onCheckedChanged(context,button,b) }
        if (sortMode) {
            ivSelectTop.visibility = View.GONE
            ivSelectTopSort.visibility = View.VISIBLE
        }
        llTopView.setOnClickListener { onTitleClick(it) }
    }
    private fun onCheckedChanged(context: Context,button: CompoundButton,isChecked: Boolean) {
        if (sortMode) {
            // The highlight uses haveSelected OR isChecked, so with haveSelected true an unchecked
            // box still shows the selected icon.
            ivSelectTopSort.setImageResource(if (haveSelected || isChecked) R.drawable.ic_deal_sort_sel else R.drawable.ic_deal_sort_nom)
        } else {
            ivSelectTop.setImageResource(if (haveSelected || isChecked) R.drawable.ic_select_top_sel else R.drawable.ic_select_top_nom)
            // Each change rotates by a further 180 degrees, so checking and then unchecking brings
            // the arrow back to its starting angle.
            ivSelectTop.animate().setDuration(300).rotationBy(180f).start()
        }
        cbSelectTopName.setTextColor(context.getColorCompat(if (haveSelected || isChecked) R.color.blueGreen else R.color.color_33))
        // index stays null unless setIndex was called.
        listener?.onSelected(isChecked,index)
    }

    private fun onTitleClick(view: View) {
        // Toggling here triggers the checked-change listener, so a row tap follows the same path
        // as a tap on the checkbox.
        cbSelectTopName.isChecked = !cbSelectTopName.isChecked
    }

    fun reset() {
    }

    // Uses only haveSelected and ignores the checked state; it leaves the text color and rotation
    // as they are.
    fun updateIcons() {
        if (sortMode) {
            ivSelectTopSort.setImageResource(if (haveSelected) R.drawable.ic_deal_sort_sel else R.drawable.ic_deal_sort_nom)
        } else {
            ivSelectTop.setImageResource(if (haveSelected ) R.drawable.ic_select_top_sel else R.drawable.ic_select_top_nom)
        }
    }

    fun getTitleView(): CheckBox {
        return cbSelectTopName
    }

    fun showSortIcon() {
        sortMode = true
        ivSelectTop.visibility = View.GONE
        ivSelectTopSort.visibility = View.VISIBLE
    }

    // Always uses the arrow icon and rotates it, whatever sortMode is, and neither changes
    // haveSelected nor notifies the listener.
    fun markSelected() {
        ivSelectTop.setImageResource(R.drawable.ic_select_top_sel)
        ivSelectTop.animate().setDuration(300).rotationBy(180f).start()
        val titleView = getTitleView()
        titleView.setTextColor(getContext().getColorCompat(R.color.blueGreen))
    }

    fun setTitle(title: String, color: Int = 0) {
        cbSelectTopName.text = title
        // A color of 0 means the current text color is kept.
        if (color != 0) {
            cbSelectTopName.setTextColor(color)
        }
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setListener(listener: SelectionCallback) {
        this.listener = listener
    }

}
