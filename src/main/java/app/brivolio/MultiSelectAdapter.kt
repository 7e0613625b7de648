/*
 * Provides a base adapter in which tapping a row toggles its index in selectedPositions and
 * reports the change to the OnSelectChangeListener given at construction. convert restores each
 * row's selected view state from the set on every bind and attaches the click handler.
 * setNewInstance empties the set so old indices do not carry over to a new list. The set keeps tap
 * order and is separate from the items' SelectedBean flags, which this class never touches.
 */
package app.brivolio

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.SelectedBean

/**
 * 多选适配器基类
 */
abstract class MultiSelectAdapter<T : SelectedBean?> : BaseQuickAdapter<T, BaseViewHolder> {

    private var layoutId = 0

    /** 选中的位置集合 */
    @get:JvmName("selectedPositionSet") @set:JvmName("replaceSelectedPositions")
    var selectedPositions: LinkedHashSet<Int> = LinkedHashSet()

    /** 回调 */
    private var callback: OnSelectChangeListener

    constructor(layoutId: Int, callback: OnSelectChangeListener) : super(layoutId) {
        this.layoutId = layoutId
        this.callback = callback
    }

    private fun onItemClick(holder: BaseViewHolder, view: View) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(holder.layoutPosition)

        // The set is keyed by adapterPosition, while the listener receives layoutPosition.
        if (selectedPositions.isNotEmpty() && selectedPositions.contains(holder.adapterPosition)) {
            viewHolder?.itemView?.isSelected = false
            selectedPositions.remove(holder.adapterPosition)
            // The set changes even when the row's holder is not found, but the listener is told
            // only when it is found.
            if (viewHolder != null) {
                callback.onItemDeselected(viewHolder.itemView, holder.layoutPosition)
            }
        } else {
            viewHolder?.itemView?.isSelected = true
            selectedPositions.add(holder.adapterPosition)
            if (viewHolder != null) {
                callback.onItemSelected(viewHolder.itemView, holder.layoutPosition)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // The listener and selected state are set on every bind because holders are recycled between positions.
        holder.itemView.isSelected = selectedPositions.contains(holder.layoutPosition)
        holder.itemView.setOnClickListener { view ->
            onItemClick(holder, view)
        }
    }

    /**
     * Indices from the old list would mark the wrong rows, so the set is cleared after the new
     * data is in place.
     */
    override fun setNewInstance(list: MutableList<T>?) {
        super.setNewInstance(list)
        selectedPositions.clear()
    }

    /** 选择改变监听器 */
    interface OnSelectChangeListener {
        /**
         * 当选中item时回调
         */
        fun onItemSelected(view: View, position: Int)

        /**
         * 当取消选中item时回调
         */
        fun onItemDeselected(view: View, position: Int)
    }

    fun getCallback(): OnSelectChangeListener {
        return callback
    }

    fun setCallback(callback: OnSelectChangeListener) {
        this.callback = callback
    }

    fun getLayoutId(): Int {
        return layoutId
    }

    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Returns the same set as the property; the property's JVM accessors are renamed so they do
     * not clash with these two methods.
     */
    fun getSelectedPositions(): LinkedHashSet<Int> {
        return selectedPositions
    }

    fun setSelectedPositions(selectedPositions: LinkedHashSet<Int>) {
        this.selectedPositions = selectedPositions
    }
}
