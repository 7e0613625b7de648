/*
 * Binds each fitment option to a checkbox and keeps the activity's fitment list in step with what
 * the user ticks, mirroring the state on the row item as well.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.widget.CheckBox
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.base.CheckBase
import com.taizou.yfsaas.R

class FitmentAdapter(activity: HouseOperationObjectActivity) :
    BaseQuickAdapter<CheckBase<String>, BaseViewHolder>(R.layout.item_rv_check) {
    private val activity: HouseOperationObjectActivity

    init {
        this.activity = activity
    }

    private fun updateFitment(
        activity: HouseOperationObjectActivity,
        widgetsBase: CheckBase<String>,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            // Guards against duplicates, since restoring a checked row fires the listener again;
            // if the fitment list is null, add and remove both do nothing.
            if (activity.houseProperty.fitment?.contains(widgetsBase.result) != true) {
                activity.houseProperty.fitment?.add(widgetsBase.result);
            }
        } else {
            activity.houseProperty.fitment?.remove(widgetsBase.result);
        }
    }

    override fun convert(holder: BaseViewHolder, item: CheckBase<String>) {
        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        checkBox.text = item.result
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked
            updateFitment(
                activity,
                item,
                buttonView,
                isChecked
            )
        }
        // Set after the listener is replaced, so a recycled checkbox fires the new row's listener
        // rather than the old row's, and the list follows the item's state.
        checkBox.isChecked = item.isChecked
    }
}
