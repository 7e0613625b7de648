/*
 * Binds entries of view type HOUSE_INFO into the item_insight row, showing the label only when
 * isShowLabel is set and putting the ifHouse text in the content view.
 */
package app.insight.item

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.HOUSE_INFO
import com.taizou.yfsaas.R

class OwnerInsightItem : BaseItemProvider<InsightVO.InsightInfo>() {
    override val itemViewType: Int
        get() = HOUSE_INFO
    override val layoutId: Int
        get() = R.layout.item_insight

    override fun convert(helper: BaseViewHolder, item : InsightVO.InsightInfo) {
        helper.setVisible(R.id.tvLabel, item.isShowLabel)
        helper.setText(R.id.tvLabel,"房主")
        helper.setText(R.id.tvContent, item.ifHouse)
    }
}
