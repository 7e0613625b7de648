/*
 * Binds each ClientHelperEntrustVO to a row of item_client_entrust in a list that can load more
 * pages. The name, time, avatar and tvRob styling work as in the customer-order rows, but are
 * keyed on ordStatus 1 to 3 instead of 0 to 2. The row also adds a district line.
 */
package app.base.callback

import android.widget.ImageView
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperEntrustVO
import com.taizou.yfsaas.R

class EntrustAdapter :
    BaseQuickAdapter<ClientHelperEntrustVO, BaseViewHolder>(R.layout.item_client_entrust),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ClientHelperEntrustVO) {
        holder.setText(R.id.tvName, item.nickname)
        holder.setText(R.id.tvTime, item.createTime)
        holder.getView<ImageView>(R.id.ivHead).loadImageWithPlaceholder(
            context,
            item.avatar,
            R.drawable.ic_details_bottom_avatar,
            R.drawable.ic_details_bottom_avatar
        )
        // region takes priority, and tvDistrict falls back to district only when region is empty,
        // so region "" with district "A" shows "A".
        val idDistrict: Boolean = item.region.isEmpty()
        holder.setText(R.id.tvDistrict, if (idDistrict) item.district else item.region)
        // ordStatus 1 is grab, 2 is view and 3 is expired. Any other value leaves tvRob's previous
        // text, colour and background on the recycled row.
        when (item.ordStatus) {
            1 -> {
                holder.setText(R.id.tvRob, "抢单")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.white))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_blue_green_21)
            }
            2 -> {
                holder.setText(R.id.tvRob, "查看")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.color_33))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_border_grey_21)
            }
            3 -> {
                holder.setText(R.id.tvRob, "失效")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.white))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_green_op60_ra21)
            }
        }
    }

}
