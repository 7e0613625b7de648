/*
 * Renders a list row in the item_insight layout for insight entries of view type BLACK_INFO. It
 * shows a fixed red-styled label, no arrow, and content text built from the entry's name and memo.
 */
package app.insight.item

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.BLACK_INFO
import com.taizou.yfsaas.R
import app.util.getColorCompat

class BlacklistInsightItem : BaseItemProvider<InsightVO.InsightInfo>() {
    override val itemViewType: Int
        get() = BLACK_INFO
    override val layoutId: Int
        get() = R.layout.item_insight

    override fun convert(helper: BaseViewHolder, item: InsightVO.InsightInfo) {
        helper.setVisible(R.id.tvLabel, item.isShowLabel)
        helper.setGone(R.id.ivArrow, true)
        helper.setText(R.id.tvLabel, "黑名单")
        helper.setTextColor(R.id.tvLabel, context.getColorCompat(R.color.red_4f))
        helper.setBackgroundResource(R.id.tvLabel, R.drawable.shape_label_red)
        // Shows name and memo joined by a hyphen, so "A" and "B" give "A-B".
        helper.setText(R.id.tvContent, item.name + "-" + item.memo)
    }
}
