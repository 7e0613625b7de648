/*
 * Lists share records, with one row per share showing the formatted share time followed by "分享"
 * and whether the customer has viewed it.
 */
package app.district.callback

import android.widget.TextView
import app.dialog.formatTimestamp
import app.util.getColorCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.ShareRecordVO
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterModule

class ShareRecordAdapter: QuickAdapter<ShareRecordVO, BaseViewHolder>(R.layout.item_share_record_list), AdapterModule {

    @Suppress("DEPRECATION")
    override fun convert(holder: BaseViewHolder, item: ShareRecordVO) {
        holder.setText(R.id.tvItemTitle,"${formatTimestamp(item.shareTime)} 分享")
        val tvItemSubTitle = holder.getView<TextView>(R.id.tvItemSubTitle)
        // An isViewed of 0 reads as not viewed in blueGreen; any other value reads as viewed in
        // color_99.
        tvItemSubTitle.text = if (item.isViewed == 0) "客户未查看" else "客户已查看"
        tvItemSubTitle.setTextColor(context.getColorCompat(if (item.isViewed == 0) R.color.blueGreen else R.color.color_99))
    }

}
