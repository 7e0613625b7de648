/*
 * Binds each call-phone entry to a list row. A row whose action carries a disturb_type parameter,
 * or whose status already reads 免打扰, gets the muted icon and grey text. Every other row gets the
 * normal icon and colour. The status text also fills tvRemark, which is hidden when empty.
 */
package app.callphone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItemItem
import com.taizou.yfsaas.R
import androidx.core.content.ContextCompat

class CallPhoneAdapter3 : BaseQuickAdapter<CallPhoneListVOItemItem, BaseViewHolder>(R.layout.item_call_phone) {

    override fun convert(holder: BaseViewHolder, item: CallPhoneListVOItemItem) {
        holder.setGone(R.id.v, holder.adapterPosition == 0)
        // A disturb_type key in uri_param overrides any status, and a null status becomes empty.
        // For example, a null status with no key gives "", so tvRemark is hidden.
        val status = if (item.action.uri_param?.get("disturb_type") != null) {
            "免打扰"
        } else {
            item.status ?: ""
        }
        if ("免打扰" == status) {
            holder.setImageResource(R.id.ivPhone, R.drawable.ic_call_phone_no)
            holder.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.color_99))
            holder.setTextColor(R.id.phone, ContextCompat.getColor(context, R.color.color_99))
        } else {
            holder.setImageResource(R.id.ivPhone, R.drawable.ic_call_phone)
            holder.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.color_cm))
            holder.setTextColor(R.id.phone, ContextCompat.getColor(context, R.color.color_cm))
        }
        holder.setGone(R.id.tvRemark, status.isEmpty())
        holder.setText(R.id.tvRemark, status)
        holder.setText(R.id.name, item.memo)
        holder.setText(R.id.phone, item.show_tel)
    }
}
