/*
 * Binds each CustomerOrderVO to a row of item_client_customer_order in a list that can load more
 * pages. It shows wechatName, createTime as given and the avatar, with ic_details_bottom_avatar
 * passed for both fallback drawables, and then styles tvRob by status.
 */
package app.base.callback

import android.widget.ImageView
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.client_helper.CustomerOrderVO
import com.taizou.yfsaas.R

class CustomerOrderAdapter :
    BaseQuickAdapter<CustomerOrderVO, BaseViewHolder>(R.layout.item_client_customer_order),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CustomerOrderVO) {
        holder.setText(R.id.tvName, item.wechatName)
        holder.setText(R.id.tvTime, item.createTime)
        holder.getView<ImageView>(R.id.ivHead).loadImageWithPlaceholder(
            context,
            item.avatar,
            R.drawable.ic_details_bottom_avatar,
            R.drawable.ic_details_bottom_avatar
        )
        // Only tvRob changes with status. Status 0 shows the grab button in white on blue-green,
        // status 1 a 查看 button with color_33 text on a grey border, and status 2 the 失效 label on
        // faded green. Any other value leaves tvRob as the recycled row last set it.
        when (item.status) {
            0 -> {
                holder.setText(R.id.tvRob, "抢单")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.white))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_blue_green_21)
            }
            1 -> {
                holder.setText(R.id.tvRob, "查看")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.color_33))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_border_grey_21)
            }
            2 -> {
                holder.setText(R.id.tvRob, "失效")
                holder.setTextColor(R.id.tvRob, context.getColorCompat(R.color.white))
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_green_op60_ra21)
            }
        }
    }

}
