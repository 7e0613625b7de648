/*
 * Lays out a tab bar, a thin underline and a content area vertically, where each tab opens its own
 * popup over the content behind a dimming mask. The constructor builds the three fixed rows, and
 * setUp must run next. setUp adds one SelectTopView per tab and stacks the content view, the mask
 * and a popup container with one view per tab, so tab i and popup i share an index. Tab taps
 * arrive through onSelected, which forwards them to the outside listener and then opens, switches
 * or closes the popup, tracking the open tab in selectedIndex.
 */
package com.dalmevio.mse.view.qj

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.get
import app.util.getColorCompat
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import app.ui.district.select.SelectionCallback
import com.taizou.yfsaas.R

class DropDownMenu : LinearLayout, SelectionCallback {

    //tabMenuView里面选中的tab位置，-1表示未选中
    private var selectedIndex = -1

    //tab文字大小
    private var textSize = 14
    //遮罩颜色
    private var maskColor: Int = 0
    private var styleResId = 0
    private var popupStyleResId = 0
    private var ratio = 0.5f

    private var tabBar: LinearLayout? = null
    private var underline: View? = null
    private var contentContainer: FrameLayout? = null
    private var popupContainer: FrameLayout? = null
    private var maskView: View? = null
    private var listener: SelectionCallback? = null

    //tab字段文本
    private var tabTexts: List<String>? = null

    constructor(context: Context?) : super(context, null)

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu)
        val underlineColor = ta.getColor(R.styleable.DropDownMenu_ddUnderlineColor, context.getColorCompat(R.color.line_color))
        val tabBackgroundResId = ta.getColor(R.styleable.DropDownMenu_ddTabBackgroundColor, -1)
        maskColor = ta.getColor(R.styleable.DropDownMenu_ddMaskColor, context.getColorCompat(R.color.color_00_percent_70))
        textSize = ta.getDimensionPixelSize(R.styleable.DropDownMenu_ddTabTextSize, textSize)
        styleResId = ta.getResourceId(R.styleable.DropDownMenu_ddTabTextStyle, styleResId)
        popupStyleResId = ta.getResourceId(R.styleable.DropDownMenu_ddPopupStyle, popupStyleResId)
        ratio = ta.getFloat(R.styleable.DropDownMenu_ddMenuHeightRatio, ratio)
        ta.recycle()

        // Children are inserted at fixed indices 0, 1 and 2, so the tab bar sits on top, then the
        // underline, then the content container taking the remaining height.
        tabBar = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPxInt(44))
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            setBackgroundColor(tabBackgroundResId)
            this@DropDownMenu.addView(this, 0)
        }

        underline = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(0.5f))
            setBackgroundColor(underlineColor)
            this@DropDownMenu.addView(this, 1)
        }

        contentContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this@DropDownMenu.addView(this, 2)
        }
    }

    /**
     * Zero width with weight 1 gives every tab an equal share of the bar. With withIcon set, only
     * the last tab gets the sort icon; for example, three tabs put it on index 2. Each tab carries
     * its index and reports taps back to this menu.
     */
    private fun addTab(tabTexts: List<String>, i: Int, withIcon: Boolean) {
        val selectTopView = SelectTopView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            setTitle(tabTexts[i])
            if (withIcon && i == tabTexts.size - 1) {
                showSortIcon()
            }
            setIndex(i)
            setListener(this@DropDownMenu)
        }
        tabBar?.addView(selectTopView)
    }

    /**
     * Does nothing when no tab is open. Otherwise it hides the popup and the mask with the out
     * animations and clears the selection.
     */
    fun closeMenu() {
        if (selectedIndex != -1) {
            popupContainer!!.visibility = View.GONE
            popupContainer!!.animation = AnimationUtils.loadAnimation(context, R.anim.dd_menu_out)
            maskView!!.visibility = View.GONE
            maskView!!.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_out)
            selectedIndex = -1
        }
    }

    /**
     * A null type is ignored, and the outside listener is notified before the menu reacts. Tapping
     * the open tab closes it. Tapping another tab unchecks the previous title, shows the popup and
     * mask, and leaves only popup type visible: with 0 open, tapping 2 shows child 2 and hides 0
     * and 1. The type must be a valid popup index, and setUp must have run.
     */
    override fun onSelected(isSelected: Boolean, type: Int?) {
        if (null == type) return
        if (null != listener) {
            listener!!.onSelected(isSelected, type)
        }
        if (selectedIndex == type) {
            closeMenu()
        } else {
            if (selectedIndex != -1) {
                //前一个tab关闭
                val preView = tabBar?.getChildAt(selectedIndex) as SelectTopView
                preView.getTitleView().setChecked(false)
            }
            popupContainer!!.visibility = View.VISIBLE
            popupContainer!!.animation = AnimationUtils.loadAnimation(context, R.anim.dd_menu_in)
            maskView!!.visibility = View.VISIBLE
            maskView!!.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_in)
            popupContainer!![type].visibility = View.VISIBLE
            // Looping over the tab count reaches every popup because setUp requires equal counts.
            for (i in 0 until tabBar!!.childCount) {
                if (i != type) {
                    popupContainer!![i].visibility = View.GONE
                }
            }
            selectedIndex = type
        }
    }

    /**
     * Returns -1 both before setUp and when no tab has that name.
     */
    fun indexOfTab(tabName: String) = tabTexts?.indexOf(tabName) ?: -1

    fun isTabSelected() = selectedIndex != -1

    /**
     * Restores every tab to its setUp text in color_33 and clears its selected state; setUp must
     * have run first.
     */
    fun resetTabs() {
        tabTexts!!.forEachIndexed { index, name ->
            val selectView = tabBar?.get(index) as SelectTopView
            selectView.setTitle(name, context.getColorCompat(R.color.color_33))
            selectView.haveSelected = false
            selectView.updateIcons()
        }
    }

    /**
     * 取消标题选中效果
     */
    fun uncheckSelected() {
        // With nothing selected, getChildAt(-1) returns null, so the call does nothing.
        val top_tab = tabBar?.getChildAt(selectedIndex) as SelectTopView?
        top_tab?.getTitleView()?.setChecked(false)
    }

    /**
     * 设置DropDownMenu
     */
    fun setUp(tabTexts: ArrayList<String>, popupViews: List<View>, contentView: View, withIcon: Boolean = true) {
        // Mismatched sizes throw before any tab is added.
        if (tabTexts.size != popupViews.size) {
            throw IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()")
        }
        for (i in tabTexts.indices) {
            addTab(tabTexts, i, withIcon)
        }
        this.tabTexts = tabTexts

        //content
        contentContainer!!.addView(contentView, 0)

        //mask
        maskView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(maskColor)
            // A tap on the mask only unchecks the open tab's title; here it changes neither
            // selectedIndex nor the popup visibility.
            setOnClickListener {
                val top_tab = tabBar?.getChildAt(selectedIndex) as SelectTopView?
                top_tab?.getTitleView()?.setChecked(false)
            }
        }
        contentContainer!!.addView(maskView, 1)
        maskView!!.visibility = View.GONE

        //popup
        if (contentContainer!!.getChildAt(2) != null) {
            // Any view already at index 2 is removed so the new popup container takes that slot
            // above the content and the mask.
            contentContainer!!.removeViewAt(2)
        }
        popupContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            visibility = View.GONE
        }

        // Popups start hidden inside the container and are shown one at a time by onSelected,
        // using the same index as their tab.
        contentContainer!!.addView(popupContainer, 2)
        for (i in popupViews.indices) {
            val popupView = popupViews[i]
            popupView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupContainer!!.addView(popupView, i)
        }
    }

    /**
     * 当前选中的Tab选中(TopTab)
     */
    fun checkSelected() {
        val top_tab = tabBar?.getChildAt(selectedIndex) as SelectTopView?
        top_tab?.getTitleView()?.setChecked(true)
    }

    /**
     * 根据标题选中的个数，设置颜色
     */
    fun updateTabTitle(text: String = "区域", count: Int) {
        // The count is added in brackets only when it is nonzero. For example, count 3 gives 区域(3)
        // in blueGreen and marks the tab as having a selection, while count 0 gives plain 区域 in
        // color_33. Nothing happens when no tab is open.
        if (selectedIndex != -1) {
            val top_tab = tabBar?.getChildAt(selectedIndex) as SelectTopView
            top_tab.setTitle("$text${if (count != 0) "(" else ""}${if (count != 0) count else ""}${if (count != 0) ")" else ""}"
                    , top_tab.context.getColorCompat(if (count != 0) R.color.blueGreen else R.color.color_33))
            top_tab.haveSelected = count != 0
        }
    }

    /**
     * Works like updateTabTitle for an explicit index. An index of -1 is skipped; any other index
     * must name an existing tab.
     */
    fun updateTabTitleAt(text: String = "区域", count: Int, index: Int) {
        if (index != -1) {
            val top_tab = tabBar?.getChildAt(index) as SelectTopView
            top_tab.setTitle("$text${if (count != 0) "(" else ""}${if (count != 0) count else ""}${if (count != 0) ")" else ""}"
                    , top_tab.context.getColorCompat(if (count != 0) R.color.blueGreen else R.color.color_33))
            top_tab.haveSelected = count != 0
        }
    }

    /**
     * Formats the title like updateTabTitle but leaves haveSelected unchanged. The position must
     * name an existing tab.
     */
    fun setTabTitleAt(position: Int, text: String = "区域", count: Int) {
        val tabView = tabBar?.getChildAt(position) as SelectTopView
        val title = "${text}${if (count != 0) "(" else ""}${if (count != 0) count else ""}${if (count != 0) ")" else ""}"
        tabView.setTitle(title
                , tabView.context.getColorCompat(if (count != 0) R.color.blueGreen else R.color.color_33))
    }

    //选中的回调
    fun setListener(listener: SelectionCallback) {
        // This listener sees every tab tap in onSelected before the menu opens or closes anything.
        this.listener = listener
    }

    fun setSelectStyle(position: Int) {
        (tabBar?.getChildAt(position) as SelectTopView).markSelected()
    }

    /**
     * Sets only the haveSelected flag of the open tab, and does nothing when no tab is open.
     */
    fun setTabTextColor(isSelect: Boolean = false) {
        if (selectedIndex != -1) {
            (tabBar?.getChildAt(selectedIndex) as SelectTopView).haveSelected = isSelect
        }
    }

    fun setUnderlineVisibility(visibility: Int) {
        underline?.visibility = visibility
    }
}
