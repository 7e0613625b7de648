/*
 * Fills each row of the shared-house list with the house's photo, its title, a one-line layout
 * summary, its prices by listing type and a recommendation badge. The tvChange view is registered
 * for child clicks so that the host screen can handle it, and the load-more module lets further
 * pages be appended. ShareHouseStatsAdapter runs this convert through super and then changes the
 * same row, so any view set here can be overridden there.
 */
package app.district.callback

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.loadRoundedImage
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterModule
import app.util.setVisible

open class ShareHouseListAdapter : QuickAdapter<ShareHouseListData, BaseViewHolder>(R.layout.share_house_list_item), AdapterModule {

    init {
        // Taps on tvChange go to the adapter's child-click listener rather than counting as a
        // click on the whole row.
        addChildClickViewIds(R.id.tvChange)
    }

    @Suppress("DEPRECATION")
    public override fun convert(holder: BaseViewHolder, item: ShareHouseListData) {
        holder.getView<ImageView>(R.id.houseImg).loadRoundedImage(context,item.imgUrl,4f,R.drawable.ic_is_shooting_small)
        holder.setText(R.id.houseLine1,item.community)
        // A blank direction drops its trailing slash as well. For example, room 3, livingRoom 2,
        // area 89, direction "南", floor 5 and topFloor 18 give "3室2厅/89㎡/南/5层/18层".
        holder.setText(R.id.houseLine2,"${item.room}室${item.livingRoom}厅/${item.area}㎡/${if (item.direction.isBlank()) "" else item.direction+"/"}${item.floor}层/${item.topFloor}层")

        // Only "出租" and "出售" set prices; any other type leaves the price views as the recycled row
        // last had them.
        when(item.type){
            "出租"-> {
                holder.setText(R.id.housePrice,item.rentPrice)
                // A rental has no unit price, so the field is cleared to stop a recycled sale
                // row's value from showing.
                holder.setText(R.id.houseAvgPrice,"")
            }
            "出售"-> {
                holder.setText(R.id.housePrice,item.salePrice)
                holder.setText(R.id.houseAvgPrice,item.unitPrice)
            }
        }

        val llLabel= holder.getView<LinearLayout>(R.id.llLabel)
        val ivLabelIcon= holder.getView<ImageView>(R.id.ivLabelIcon)
        val tvLabelType= holder.getView<TextView>(R.id.tvLabelType)

        llLabel.setVisible(item.recommendType == 0 || item.recommendType == 1 || item.recommendType == 2)
        // holder.setGone takes the badge out of the layout for any recommendType other than 0, 1
        // or 2.
        holder.setGone(R.id.llLabel,!(item.recommendType == 0 || item.recommendType == 1 || item.recommendType == 2))

        // 2 maps to featured, 1 to hot and 0 to recommended, and each case sets the background,
        // icon and text together.
        when(item.recommendType){
            2-> {
                llLabel.setBackgroundResource(R.drawable.label_best_status)
                ivLabelIcon.setImageResource(R.drawable.ic_label_best)
                tvLabelType.text = "精选"
            }
            1-> {
                llLabel.setBackgroundResource(R.drawable.label_hot_status)
                ivLabelIcon.setImageResource(R.drawable.ic_label_hot)
                tvLabelType.text = "热门"
            }
            0-> {
                llLabel.setBackgroundResource(R.drawable.label_recommend_status)
                ivLabelIcon.setImageResource(R.drawable.ic_label_recommend)
                tvLabelType.text = "推荐"
            }
        }
    }
}
