/*
 * Shows call records with one checkbox per row and keeps at most one record selected. A row tap
 * flips the checkbox first, while a checkbox tap has already flipped it. Both paths go through
 * updateSelection, which stores the record or clears it and redraws every row so that convert
 * unchecks all rows but the selected one.
 */
package app.task.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.task.CallRecordVO
import com.taizou.yfsaas.R

class CallRecordAdapter : BaseQuickAdapter<CallRecordVO, BaseViewHolder>(R.layout.item_task_call_record) {

    var selectedItem: CallRecordVO? = null
        private set

    fun selectedRecord(): CallRecordVO? = selectedItem

    init {
        addChildClickViewIds(R.id.checkbox)
    }

    private fun updateSelection(adapter: CallRecordAdapter, box: CheckBox, vo: CallRecordVO) {
        adapter.selectedItem = if (!box.isChecked) null else vo
        adapter.notifyDataSetChanged()
    }

    private fun onRowClick(checkBox: CheckBox, adapter: CallRecordAdapter, item: CallRecordVO, view: View) {
        checkBox.isChecked = !checkBox.isChecked
        updateSelection(adapter, checkBox, item)
    }

    private fun onCheckClick(adapter: CallRecordAdapter, checkBox: CheckBox, item: CallRecordVO, view: View) {
        updateSelection(adapter, checkBox, item)
    }

    override fun convert(holder: BaseViewHolder, item: CallRecordVO) {
        holder.setText(R.id.tvTime, item.callTime)
        holder.setText(R.id.tvDuration, item.duration)

        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        // Compares with ==, so the checked state comes from the data and a recycled holder never
        // keeps a stale tick.
        checkBox.isChecked = selectedItem == item

        val adapter = this
        holder.itemView.setOnClickListener { onRowClick(checkBox, adapter, item, it) }
        checkBox.setOnClickListener { onCheckClick(adapter, checkBox, item, it) }
    }
}
