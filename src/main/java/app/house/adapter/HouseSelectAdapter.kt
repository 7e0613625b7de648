/*
 * Extends the house list with a multi-select mode whose state is the set of selected adapter
 * positions. Checkbox or row taps update the set and report the new count to the listener.
 * Toggling the mode redraws all rows, and removals shift the remaining positions so they keep
 * pointing at the same items. Outside select mode, a row tap opens the house detail screen.
 */
package app.house.adapter

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R

open class HouseSelectAdapter(houseType: Int) : HouseListAdapter(houseType) {

    /**
     * LinkedHashSet keeps insertion order, so getSelectedItems returns houses in the order they
     * were picked.
     */
    var selectedPositions = LinkedHashSet<Int>()
    var selectMode = false
    val selectedCount: Int
        get() = selectedPositions.size

    var selectionListener: SelectCountListener? = null

    interface SelectCountListener {
        fun onSelectedCountChanged(count: Int)
    }

    private fun updateSelection(holder: BaseViewHolder, box: CheckBox) {
        if (box.isChecked) {
            selectedPositions.add(holder.adapterPosition)
        } else {
            selectedPositions.remove(holder.adapterPosition)
        }

        selectionListener?.onSelectedCountChanged(selectedPositions.size)
    }

    fun toggleSelectMode(): Boolean {
        selectMode = !selectMode
        notifyDataSetChanged()
        return selectMode
    }

    /**
     * Empties the set without notifying the listener or redrawing rows.
     */
    fun clearSelection() {
        selectedPositions.clear()
    }

    fun getSelectedItems(): ArrayList<HouseVO> {
        val selectedItems = arrayListOf<HouseVO>()
        for (selectedPosition in selectedPositions) {
            selectedItems.add(data[selectedPosition])
        }
        return selectedItems
    }

    override fun convert(holder: BaseViewHolder, item: HouseVO) {
        super.convert(holder, item)
        val context = holder.itemView.context

        val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
        val view = holder.getView<View>(R.id.imSelected)
        // The checked state is restored from the set on every bind because holders are recycled.
        if (selectedPositions.isNotEmpty()) {
            box.isChecked = selectedPositions.contains(holder.adapterPosition)
        } else {
            box.isChecked = false
        }
        box.setOnClickListener {
            updateSelection(holder, box)
        }
        if (selectMode) {

            holder.itemView.setOnClickListener {


                // A row tap flips the box by hand, whereas a direct box tap has already flipped it
                // before its listener runs.
                box.isChecked = !box.isChecked
                updateSelection(holder, box)
            }
            view.visibility = View.VISIBLE

        } else {
            holder.itemView.setOnClickListener {
                val itemData = getItem(holder.adapterPosition)
                // Requires a non-null id; a null one throws here.
                val id = itemData.id!!
                val intent = Intent(context, HouseDetailActivity::class.java)
                intent.putExtra("houseId", id)
                context.startActivity(intent)
            }
            view.visibility = View.GONE
        }
    }

    /**
     * 刷新单个条目
     */
    fun removeItem(item: HouseVO) {
        // Does not take the item out of data. It only drops its position from the set and redraws
        // that row.
        val indexOf = data.indexOf(item)
        selectedPositions.remove(indexOf)
        notifyItemChanged(indexOf)
    }

    /**
     * 刷新所有条目
     */
    fun removeItems(items: List<HouseVO>) {
        // Indexes are taken before any removal, so the shift below uses the old positions.
        val removedIndexes = items.map { data.indexOf(it) }
        items.forEach {
            val removeIndex = data.indexOf(it)
            selectedPositions.remove(removeIndex)
        }
        items.forEach { remove(it) }
        // Each remaining position drops by the number of removed indexes below it. For example,
        // selected {2, 6} with removed [1, 6] becomes {2} after the loop above, then {1}.
        selectedPositions = selectedPositions.mapTo(LinkedHashSet<Int>()) { p -> p - removedIndexes.count { it in 0 until p } }
        selectionListener?.onSelectedCountChanged(selectedPositions.size)
        notifyDataSetChanged()
    }

    override fun setNewInstance(list: MutableList<HouseVO>?) {
        super.setNewInstance(list)
        // Fresh data starts with nothing selected.
        selectedPositions.clear()
    }
}
