/*
 * Provides a base adapter tracking one selected row in three places at once: selectedPosition, the
 * item's SelectedBean isSelected flag, and the selected state of the visible row's view. Taps go
 * through onItemClick, while code-driven changes go through selectPosition and refreshSelection.
 * convert repairs view state for rows bound later, because off-screen rows have no holder to
 * update. With selectFirst set, the first bind while selectedPosition is negative selects item 0.
 * selectLocked stops taps from changing the selection but does not affect selectPosition.
 */
package app.brivolio

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.SelectedBean

/**
 * 单选适配器基类
 */
abstract class SingleSelectAdapter<T : SelectedBean> : BaseQuickAdapter<T, BaseViewHolder> {

    private var layoutId = 0

    /** 当前选中的位置 */
    private var selectedPosition = -1

    /** 默认是否选中第一个 */
    private var selectFirst = true

    /** 点击是否被锁定 */
    private var selectLocked = false

    /** 回调 */
    private var callback: OnSingleSelectListener

    constructor(layoutId: Int, callback: OnSingleSelectListener) : super(layoutId) {
        this.layoutId = layoutId
        this.callback = callback
    }

    /**
     * 清除所有选择状态，默认选中第一个时重新选中第一项
     */
    fun refreshSelection() {
        // Makes no listener calls; off-screen rows get their view state from convert when next
        // bound, which compares against selectedPosition.
        selectedPosition = -1
        for (i in data.indices) {
            data[i].isSelected = false
            val holder = recyclerView.findViewHolderForLayoutPosition(i)
            holder?.itemView?.isSelected = false
        }
        if (selectFirst && data.size > 0) {
            selectedPosition = 0
            // Item 0 is marked through selectedPosition, its view and its isSelected flag.
            data[0].isSelected = true
            val holder = recyclerView.findViewHolderForLayoutPosition(0)
            holder?.itemView?.isSelected = true
        }
    }

    private fun onItemClick(holder: BaseViewHolder, view: View) {
        // Tapping the selected row does nothing, so a tap never clears the selection.
        if (selectedPosition != holder.layoutPosition) {
            // Checked before any state changes, so a locked tap leaves everything as it was.
            if (isSelectLocked()) {
                return
            }
            if (selectedPosition != -1) {
                // 先取消前一项的选中状态
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
                // A visible old row is updated directly; an off-screen one is rebound so that
                // convert clears its view.
                if (viewHolder != null) {
                    viewHolder.itemView.isSelected = false
                } else {
                    notifyItemChanged(selectedPosition)
                }
                data[selectedPosition].isSelected = false
                if (viewHolder != null) {
                    // Passes the old position, and only when the old row is visible.
                    callback.onItemDeselected(viewHolder.itemView, selectedPosition)
                }
            }
            selectedPosition = holder.layoutPosition
            data[selectedPosition].isSelected = true
            holder.itemView.isSelected = true
            callback.onItemSelected(view, holder.layoutPosition)
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // The listener is reattached on each bind because holders are reused for other positions.
        holder.itemView.setOnClickListener { view ->
            onItemClick(holder, view)
        }

        if (selectedPosition < 0) {
            // With selectFirst, the first bind while nothing is selected sets selectedPosition to
            // 0 and reports it; with selectFirst off, convert leaves view state untouched until
            // something is selected.
            if (selectFirst) {
                // 默认选中第一个
                selectedPosition = 0
                callback.onItemSelected(holder.itemView, holder.layoutPosition)
                holder.itemView.isSelected = true
                data[selectedPosition].isSelected = true
            }
        } else if (selectedPosition == holder.layoutPosition && !holder.itemView.isSelected) {
            holder.itemView.isSelected = true
        } else if (selectedPosition != holder.layoutPosition) {
            holder.itemView.isSelected = false
        }
    }

    /** 选择改变监听器 */
    interface OnSingleSelectListener {
        /**
         * 当选中item时回调
         */
        fun onItemSelected(view: View, position: Int)

        /**
         * 当取消选中item时回调
         */
        fun onItemDeselected(view: View, position: Int)
    }

    fun getCallback(): OnSingleSelectListener {
        return callback
    }

    fun isSelectFirst(): Boolean {
        return selectFirst
    }

    fun isSelectLocked(): Boolean {
        return selectLocked
    }

    fun getLayoutId(): Int {
        return layoutId
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectFirst(selectFirst: Boolean) {
        this.selectFirst = selectFirst
    }

    fun setSelectLocked(selectLocked: Boolean) {
        this.selectLocked = selectLocked
    }

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Sets only the index; flags and views are not updated, yet convert and later clicks treat
     * this position as the selected one.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun setCallback(callback: OnSingleSelectListener) {
        this.callback = callback
    }

    /**
     * 选中指定位置
     */
    fun selectPosition(position: Int) {
        // The previous item's flag and view are cleared first, and the position must lie inside
        // data.
        if (selectedPosition in data.indices && selectedPosition != position) {
            data[selectedPosition].isSelected = false
            val oldHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
            if (oldHolder != null) {
                oldHolder.itemView.isSelected = false
            } else {
                notifyItemChanged(selectedPosition)
            }
        }
        // E.g. with row 1 selected, selectPosition(3) clears item 1's flag and view and flags item
        // 3. It reports 3 only if row 3 has a visible holder; otherwise convert marks the row when
        // it is bound.
        selectedPosition = position
        data[selectedPosition].isSelected = true

        val viewHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
        if (viewHolder != null) {
            viewHolder.itemView.isSelected = true
            callback.onItemSelected(viewHolder.itemView, position)
        }
    }
}
