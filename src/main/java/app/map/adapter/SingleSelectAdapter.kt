/*
 * Base adapter for single-choice lists. The selected index lives in selectedPosition and is
 * mirrored in each item's isSelected flag and in the row view's selected state. A row becomes
 * selected by a tap, by selectPosition, or automatically on the first bind of row 0, and each
 * change calls the SelectCallback.
 */
package app.map.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.SelectedBean

/**
 * 筛选项被点击保持状态的单选列表Adapter base
 */
abstract class SingleSelectAdapter<T : SelectedBean>(
    var layoutRes: Int,
    var callBack: SelectCallback
) : BaseQuickAdapter<T, BaseViewHolder>(layoutRes) {


    /**
     * -1 means nothing is selected; the next bind of row 0 then selects it if autoSelectFirst is set.
     */
    var selectedPosition = -1

    var autoSelectFirst = true

    /**
     * An off-screen old row has no view holder, so it is rebound through notifyItemChanged, where
     * convert resets its view to unselected.
     */
    private fun deselectCurrent() {
        if (selectedPosition != -1) {
            val old = recyclerView.findViewHolderForLayoutPosition(selectedPosition)
            if (old == null) {
                notifyItemChanged(selectedPosition)
            } else {
                old.itemView.isSelected = false
            }
            data[selectedPosition].isSelected = false
        }
    }

    private fun onItemClicked(helper: BaseViewHolder, v: View) {
        // Tapping the already-selected row is ignored, so the callback fires once per change.
        if (selectedPosition == helper.layoutPosition) {
            return
        }
        deselectCurrent()
        selectedPosition = helper.layoutPosition
        data[selectedPosition].isSelected = true
        helper.itemView.isSelected = true
        callBack.onItemSelected(v, helper.layoutPosition)

    }


    /**
     * 清除状态
     */
    fun clearSelection() {

        var i = 0
        // Notifies nothing; rows without a visible holder are corrected when they next bind, since
        // convert clears the selected state first.
        data.forEach {
            // After this, the next bind of row 0 with autoSelectFirst set selects it again.
            selectedPosition = -1;
            data[i].isSelected = false

            val root = recyclerView.findViewHolderForLayoutPosition(i)?.itemView
            root?.isSelected = false;
            i++
        }
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.itemView.setOnClickListener({
            onItemClicked(holder, it)

        });
        // Reset first because holders are recycled and may still show another row's selection.
        holder.itemView.isSelected = false
        if (selectedPosition < 0) {
            if (autoSelectFirst && holder.layoutPosition == 0) {
                selectedPosition = 0;
                callBack.onItemSelected(holder.itemView, holder.layoutPosition)
                holder.itemView.isSelected = true;
                data[selectedPosition].isSelected = true

            }
        } else if (selectedPosition == holder.layoutPosition) {
            if (!holder.itemView.isSelected) {
                holder.itemView.isSelected = true
            }
        }

    }

    /**
     * The callback fires only when the target row has a visible holder, unlike a tap, which always
     * reports the new selection.
     */
    fun selectPosition(position: Int) {
        deselectCurrent()
        selectedPosition = position
        data[selectedPosition].isSelected = true
        recyclerView.findViewHolderForLayoutPosition(selectedPosition)?.itemView?.isSelected = true;
        recyclerView.findViewHolderForLayoutPosition(position)?.itemView?.let {
            callBack.onItemSelected(it, position)
        }
    }

    interface SelectCallback {
        fun onItemSelected(sourceView: View, position: Int)
    }

}
