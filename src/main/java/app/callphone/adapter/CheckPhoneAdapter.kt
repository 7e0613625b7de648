/*
 * Binds phone rows for the multi-select call sheet. It reuses the call-row layout, hides the name,
 * and shows a checkbox whose state mirrors each item's isSelected flag.
 */
package app.callphone.adapter

import android.widget.CheckBox
import app.phone.callcomponent.PhoneDicItem
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R
import app.util.visible

/**
 * 仅用于多选拨号
 */
class CheckPhoneAdapter : BaseQuickAdapter<PhoneDicItem, BaseViewHolder>(R.layout.item_call_phone) {

    init {
        // Taps on the row root and on the checkbox both reach the adapter's child-click listener,
        // which PhoneCallDialogs.onItemChildClick tells apart by view id.
        addChildClickViewIds(R.id.clRoot, R.id.checkbox)
    }

    override fun convert(holder: BaseViewHolder, itemVo: PhoneDicItem) {
        holder.run {
            setGone(R.id.v, adapterPosition == 0)
            setGone(R.id.name, true)
            setImageResource(R.id.ivPhone, R.drawable.ic_call_phone)
            setTextColor(R.id.phone, context.getColorCompat(R.color.color_cm))
            setText(R.id.phone, itemVo.phone)
            getView<CheckBox>(R.id.checkbox).apply {
                // The checked state is reapplied from isSelected on every bind, so selections
                // survive view recycling and notifyDataSetChanged.
                isChecked = itemVo.isSelected
                this.visible()
            }
        }
    }

}
