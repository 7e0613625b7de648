/*
 * Shows FollowName items as single-choice toggle TextViews and keeps one selectedPosition in step
 * with each item's isSelected flag. The convert method sets the text, applies the disabled flag
 * and marks the view selected or not from selectedPosition. A click clears the previous choice,
 * moves selectedPosition to the clicked row and reports it to callBack. The selectPosition method
 * replays a click when the row's view is on screen; otherwise it only stores the position for
 * later binds.
 */
package app.follow.callback

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.FollowName
import com.taizou.yfsaas.R

class FollowNameAdapter(
    var callBack: ItemClickCallback
) : BaseQuickAdapter<FollowName, BaseViewHolder>(R.layout.item_qj_follow_check_button) {
    var selectedPosition = -1
    var disabled = false
    override fun convert(holder: BaseViewHolder, item: FollowName) {
        (holder.itemView as TextView).text = item.name

        // The disabled flag applies to every row, but the branches below turn the chosen row back
        // on.
        holder.itemView.isEnabled = !disabled

        // When nothing is chosen yet, the first bind makes position 0 the selection and marks this
        // holder's view and data[0] as selected.
        if (selectedPosition < 0) {
            selectedPosition = 0
            holder.itemView.isEnabled = true
            holder.itemView.isSelected = true
            this@FollowNameAdapter.data[selectedPosition].isSelected = true
        } else if (holder.layoutPosition == selectedPosition) {
            if (!holder.itemView.isSelected) {
                holder.itemView.isEnabled = true
                holder.itemView.isSelected = true
            }
        } else {
            holder.itemView.isSelected = false
        }

        holder.itemView.setOnClickListener {
            // This is the holder of the previously chosen row, and it is null when that row is
            // scrolled off screen.
            val preVh = this@FollowNameAdapter.recyclerView.findViewHolderForLayoutPosition(
                selectedPosition
            )
            if (preVh != null) {
                preVh.itemView.isSelected = false
            } else {
                // An off-screen row is rebound instead, and convert's else branch then clears its
                // selected state.
                this@FollowNameAdapter.notifyItemChanged(selectedPosition)
            }
            this@FollowNameAdapter.data[selectedPosition].isSelected = false

            selectedPosition = holder.layoutPosition
            this@FollowNameAdapter.data[selectedPosition].isSelected = true
            holder.itemView.isSelected = true
            callBack.onItemClick(it, holder.layoutPosition)
        }


    }

    /**
     * If the row's view is on screen, callOnClick runs the click listener, which also fires
     * callBack. If not, only selectedPosition changes: no callback runs and the data flags stay as
     * they were.
     */
    fun selectPosition(position: Int) {
        this@FollowNameAdapter.recyclerView.findViewHolderForLayoutPosition(position)?.itemView?.callOnClick()
            ?: run { selectedPosition = position }
    }

    fun setDisabledState(isDisabled: Boolean) {
        this.disabled = isDisabled
    }

    interface ItemClickCallback {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Clears the flags and the views of visible rows but leaves selectedPosition unchanged.
     */
    fun clearSelection() {
        data.forEachIndexed { index, _ ->
            this@FollowNameAdapter.data[index].isSelected = false
            this@FollowNameAdapter.recyclerView.findViewHolderForLayoutPosition(index)?.itemView?.isSelected = false
        }
    }

}
