/*
 * Adapter for item_call_phone rows. Each row shows the item's hidden_call number with the phone
 * icon and color_cm text, and the name view is always hidden.
 */
package app.callphone.adapter

import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.phone.UserHiddenCallVOItem
import com.taizou.yfsaas.R

class CallPhoneAdapter : BaseQuickAdapter<UserHiddenCallVOItem, BaseViewHolder>(R.layout.item_call_phone) {
    override fun convert(holder: BaseViewHolder, item: UserHiddenCallVOItem) {
        // v is gone only for the row at adapter position 0.
        holder.setGone(R.id.v, holder.adapterPosition==0)
        holder.setGone(R.id.name, true)
        holder.setImageResource(R.id.ivPhone, R.drawable.ic_call_phone)
        holder.setTextColor(R.id.phone, context.getColorCompat(R.color.color_cm))
        holder.setText(R.id.phone,item.hidden_call)
    }
}
