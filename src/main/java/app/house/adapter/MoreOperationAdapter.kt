/*
 * Lists more-operation actions as title and icon rows. The row container is registered for child
 * clicks, so taps reach the host's child-click listener with the row's MainAction.
 */
package app.house.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.MainAction
import com.taizou.yfsaas.R
import app.util.loadImage

class MoreOperationAdapter : BaseQuickAdapter<MainAction, BaseViewHolder>(R.layout.item_more_operation) {

    init {
        addChildClickViewIds(R.id.llMoreOperation)
    }

    override fun convert(holder: BaseViewHolder, item: MainAction) {
        holder.setText(R.id.tvOperation, item.title)
        val imOperation = holder.itemView.findViewById<ImageView>(R.id.imOperation)
        imOperation.loadImage(context, item.icon, R.drawable.ic_write_follow, R.drawable.ic_write_follow)
    }
}
