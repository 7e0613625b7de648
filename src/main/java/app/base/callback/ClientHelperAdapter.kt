/*
 * Binds each ClientHelperVO to one row of item_client_helper in a list that can load more pages.
 * convert fills the name, house code, offer price, relative time and avatar. It then branches on
 * status to set the text colours, to choose which action views show and to label tvRob. Under
 * statuses 1 to 3 it also branches on type to pick the title and whether the price block shows.
 * Rows are recycled, so each branch sets the visibility and colours of its views itself.
 */
package app.base.callback

import android.widget.ImageView
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperVO
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date
import app.util.loadRoundedImage

class ClientHelperAdapter :
    BaseQuickAdapter<ClientHelperVO, BaseViewHolder>(R.layout.item_client_helper), LoadMoreModule {
    /**
     * Runs for every bound row. A status other than 1 to 4 sets none of the status views, and
     * neither does a type other than 1 or 2 under statuses 1 to 3, so those views keep whatever an
     * earlier item bound to the same holder left.
     */
    override fun convert(holder: BaseViewHolder, item: ClientHelperVO) {
        val imgAvatar = holder.getView<ImageView>(R.id.ivHead)
        holder.setText(R.id.tvName, item.nick_name)
        holder.setText(R.id.tvHouseCode, item.house_code)
        // A null or empty offer_price clears the view; otherwise the unit 万 is appended, so "85"
        // shows as "85万".
        holder.setText(
            R.id.tvPrice,
            if (item.offer_price.isNullOrEmpty()) "" else item.offer_price + "万"
        )
        // create_time is in seconds and Date takes milliseconds, hence the factor of 1000:
        // 1700000000 becomes 1700000000000. When create_time is null, tvTime is cleared.
        if (item.create_time != null) {
            holder.setText(
                R.id.tvTime,
                DateTimeUtil.getTimeFormatText(Date(item.create_time!!.toLong() * 1000))
            )
        } else {
            holder.setText(R.id.tvTime, "")
        }
        // Loads the avatar with a corner radius of 4, falling back to ic_details_bottom_avatar.
        imgAvatar.loadRoundedImage(context, item.avatar, 4f, R.drawable.ic_details_bottom_avatar)
        when (item.status) {
            // Status 1 hides phone and chat and shows tvRob as the grab button on the blue-green
            // background, with black title and name and color_66 time.
            1 -> {//未抢单
                holder.setGone(R.id.ivPhone, true)
                holder.setGone(R.id.ivChat, true)
                holder.setGone(R.id.tvRob, false)
                holder.setText(R.id.tvRob, "抢单")
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_blue_green_21)
                holder.setTextColor(R.id.tvTitle, context.getColorCompat(R.color.black))
                holder.setTextColor(R.id.tvName, context.getColorCompat(R.color.black))
                holder.setTextColor(R.id.tvTime, context.getColorCompat(R.color.color_66))
                // Type 1 is a price-drop notice and hides llPrice; type 2 is a customer offer and
                // shows it.
                when (item.type) {
                    1 -> {
                        holder.setText(R.id.tvTitle, "降价提醒")
                        holder.setGone(R.id.llPrice, true)
                    }
                    2 -> {
                        holder.setText(R.id.tvTitle, "客户出价")
                        holder.setGone(R.id.llPrice, false)
                    }
                }
            }
            // Status 2 keeps the status 1 colours but swaps tvRob for the phone and chat icons;
            // tvRob's text and background are not set here because it is hidden.
            2 -> {//已抢单
                holder.setTextColor(R.id.tvTitle, context.getColorCompat(R.color.black))
                holder.setTextColor(R.id.tvName, context.getColorCompat(R.color.black))
                holder.setTextColor(R.id.tvTime, context.getColorCompat(R.color.color_66))
                holder.setGone(R.id.ivPhone, false)
                holder.setGone(R.id.ivChat, false)
                holder.setGone(R.id.tvRob, true)
                when (item.type) {
                    1 -> {
                        holder.setText(R.id.tvTitle, "降价提醒")
                        holder.setGone(R.id.llPrice, true)
                    }
                    2 -> {
                        holder.setText(R.id.tvTitle, "客户出价")
                        holder.setGone(R.id.llPrice, false)
                    }
                }
            }
            // Status 3 greys title, name and time with color_99, hides phone and chat, and shows
            // tvRob as the 失效 label on the faded green background.
            3 -> {//失效
                holder.setTextColor(R.id.tvTitle, context.getColorCompat(R.color.color_99))
                holder.setTextColor(R.id.tvName, context.getColorCompat(R.color.color_99))
                holder.setTextColor(R.id.tvTime, context.getColorCompat(R.color.color_99))
                holder.setGone(R.id.ivPhone, true)
                holder.setGone(R.id.ivChat, true)
                holder.setGone(R.id.tvRob, false)
                holder.setText(R.id.tvRob, "失效")
                holder.setBackgroundResource(R.id.tvRob, R.drawable.bg_green_op60_ra21)
                when (item.type) {
                    1 -> {
                        holder.setText(R.id.tvTitle, "降价提醒")
                        holder.setGone(R.id.llPrice, true)
                    }
                    2 -> {
                        holder.setText(R.id.tvTitle, "客户出价")
                        holder.setGone(R.id.llPrice, false)
                    }
                }
            }
            // Status 4 hides tvRob. It always uses the price-drop title, whatever the
            // type.
            4 -> {//已取消
                holder.setTextColor(R.id.tvTitle, context.getColorCompat(R.color.color_99))
                holder.setTextColor(R.id.tvName, context.getColorCompat(R.color.color_99))
                holder.setTextColor(R.id.tvTime, context.getColorCompat(R.color.color_99))
                holder.setText(R.id.tvTitle, "降价提醒(已取消)")
                holder.setGone(R.id.ivPhone, true)
                holder.setGone(R.id.ivChat, true)
                holder.setGone(R.id.tvRob, true)
                holder.setGone(R.id.llPrice, true)
            }
        }
    }
}
