/*
 * Extends HouseListAdapter so that, after the base row binding, bind shows or hides the select
 * area, flags already-added houses in brivolio mode and wires the row and checkbox clicks. A row
 * tap either goes to clickListener when isHide is set, or flips the checkbox. Both of the other
 * paths end in notifySelected, which writes item.selected and informs selectListener. The
 * selection is stored on the HouseVO items, so a rebind restores it.
 */
package app.house.filter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.dto.HouseItem
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R

import app.house.adapter.HouseListAdapter
import ui.adapter.base.module.ItemSelectable
import app.util.setVisible

/**
 * House list with a per-row select checkbox. isHide turns it into a plain click list. isBrivolio
 * marks houses listed in houseItems as already added.
 */
open class HouseSelectAdapter(houseType: Int,                         //房源类型
                         private val isHide: Boolean = false,
                         private val isBrivolio: Boolean = false,
                         private val houseItems: ArrayList<HouseItem> = arrayListOf()) : HouseListAdapter(houseType), ItemSelectable {
    private var clickListener: HouseClickListener? = null               //点击监听
    private var selectListener: HouseCheckListener? = null              //选中监听

    override fun convert(helper: BaseViewHolder, item: HouseVO) {
        super.convert(helper, item)
        bind(helper, item)
    }

    /**
     * 绑定数据
     */
    private fun bind(helper: BaseViewHolder, item: HouseVO) {
        val cbSelect = helper.getView<CheckBox>(R.id.checkbox)
        helper.getView<LinearLayout>(R.id.imSelected).setVisible(!isHide)

        //如果是跑盘，设置是否可以选中
        if (isBrivolio) {
            // ifMyStore is reset to false first, so whatever value the item had is overwritten on
            // every bind, and it becomes true when any houseItems fk_id equals the item id.
            item.ifMyStore = false
            for (houseItem in houseItems) if (item.id == houseItem.fk_id) item.ifMyStore = true
        }

        // With isHide set, the checkbox state and the added styling are not rebound.
        if (!isHide) {
            // Already-added houses are dimmed, disabled, tagged and shown checked without touching
            // selected.
            cbSelect.alpha = if (item.ifMyStore) 0.4f else 1f
            // A disabled itemView and checkbox receive no clicks, so added houses never reach
            // notifySelected.
            helper.itemView.isEnabled = !item.ifMyStore
            cbSelect.isEnabled = !item.ifMyStore
            helper.setGone(R.id.tvAddedTag, !item.ifMyStore)
            cbSelect.isChecked = item.selected || item.ifMyStore
        }

        //点击，选中
        helper.itemView.setOnClickListener { onItemClick(item, cbSelect, it) }
        // The CheckBox toggles itself before this runs, so notifySelected reads the new state.
        cbSelect.setOnClickListener { onCheckClick(item, cbSelect, it) }
    }

    /**
     * 点击监听
     */
    private fun onItemClick(item: HouseVO, cbSelect: CheckBox, v: View) {
        // In hide mode a row tap leaves the selection untouched.
        if (isHide) clickListener?.onHouseClick(item)
        else {
            // A row tap does not toggle the checkbox, so it is flipped here before notifying.
            cbSelect.isChecked = !cbSelect.isChecked
            notifySelected(item, cbSelect)
        }
    }

    /**
     * 选中监听
     */
    private fun onCheckClick(item: HouseVO, cbSelect: CheckBox, v: View) {
        notifySelected(item, cbSelect)
    }

    /**
     * 通知选中状态发生变化
     */
    private fun notifySelected(item: HouseVO, cbSelect: CheckBox) {
        val checked = cbSelect.isChecked
        item.selected = checked
        selectListener?.onHouseChecked(checked, item)
    }

    /**
     * 设置点击监听
     */
    fun setClickListener(listener: HouseClickListener) {
        this.clickListener = listener
    }

    /**
     * 设置选中监听
     */
    fun setSelectListener(listener: HouseCheckListener) {
        this.selectListener = listener
    }

}
