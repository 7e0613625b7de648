/*
 * Binds one call-option row per item. If the item's action carries a disturb_type URI parameter,
 * the row is labelled 免打扰 and gets the no-call icon and grey name and phone text. Otherwise the
 * row shows the item's status as its remark, with the normal icon and colour.
 */
package app.callphone.adapter

import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItemItem
import com.taizou.yfsaas.R

/**
 * 免打扰
 */
class CallPhoneAdapter2 : BaseQuickAdapter<CallPhoneListVOItemItem, BaseViewHolder>(R.layout.item_call_phone) {

    override fun convert(holder: BaseViewHolder, itemVo: CallPhoneListVOItemItem) {
        holder.run {
            // View v is gone on the first row and shown on every later row.
            setGone(R.id.v, adapterPosition == 0)
            // Only the presence of disturb_type is checked; its value is never read. The 免打扰 label
            // takes priority over any status.
            val remark = if (itemVo.action.uri_param?.get("disturb_type") != null)
                "免打扰"
            else
                itemVo.status ?: ""

            if ("免打扰" == remark) {
                setImageResource(R.id.ivPhone, R.drawable.ic_call_phone_no)
                setTextColor(R.id.name, context.getColorCompat(R.color.color_99))
                setTextColor(R.id.phone, context.getColorCompat(R.color.color_99))
            } else {
                setImageResource(R.id.ivPhone, R.drawable.ic_call_phone)
                setTextColor(R.id.name, context.getColorCompat(R.color.color_cm))
                setTextColor(R.id.phone, context.getColorCompat(R.color.color_cm))
            }
            // The remark view is hidden only when the remark is empty. For example, a null status
            // with no disturb_type gives "" and hides the view.
            setGone(R.id.tvRemark, remark.isEmpty())

            setText(R.id.tvRemark, remark)
            setText(R.id.name, itemVo.memo)
            setText(R.id.phone, itemVo.show_tel)
        }
    }

}
