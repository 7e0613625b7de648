/*
 * Lists virtual numbers as checkable rows and keeps at most one of them selected. Both a row tap
 * and a checkbox tap go through toggleSelection, which updates each item's isSelected flag and the
 * selectedNumber reference. It then redraws every row, so checkboxes and borders are rebuilt from
 * isSelected.
 */
package app.phone.callcomponent

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.taizou.yfsaas.R

class VirtualNumberAdapter : BaseQuickAdapter<VirtualNumberVO, BaseViewHolder>(R.layout.item_virtual_number) {

    /**
     * Setting this only changes the reference; the item's isSelected flag is left untouched.
     */
    var selectedNumber: VirtualNumberVO? = null

    override fun convert(holder: BaseViewHolder, item: VirtualNumberVO) {
        val cbItemSelect = holder.getView<CheckBox>(R.id.cbItemSelect)
        // 设置点击事件
        holder.itemView.setOnClickListener {
            // A row tap flips the checkbox by hand, while a direct checkbox tap has already
            // flipped itself.
            cbItemSelect.isChecked = !cbItemSelect.isChecked
            toggleSelection(cbItemSelect, item)
        }

        cbItemSelect.setOnClickListener {
            toggleSelection(cbItemSelect, item)
        }
        cbItemSelect.isChecked = item.isSelected
        holder.setBackgroundResource(R.id.llVirtual, if (item.isSelected) R.drawable.shape_border_1fba9e_8 else R.drawable.shape_border_white_8)
        holder.setGone(R.id.tvItemDefault, !item.ifDefault)
        holder.setText(R.id.tvItemVirtualNumber, item.hiddenTel)
        holder.setText(R.id.tvOperator, item.hiddenType)

    }

    private fun toggleSelection(cbItemSelect: CheckBox, item: VirtualNumberVO) {
        // Tapping the currently selected item again clears the selection.
        if (selectedNumber == item) {
            if (selectedNumber != null){
                item.isSelected = false
                selectedNumber = null
            }else {
                item.isSelected = true
                selectedNumber = item
            }
            notifyDataSetChanged()
        } else {
            // Choosing a different item selects it and clears the previous one, so only one stays
            // selected.
            item.isSelected = true
            selectedNumber?.isSelected = false

            notifyDataSetChanged()
            selectedNumber = item
        }

    }

}
