/*
 * Binds entries of view type USER_INFO into the item_insight row with a fixed label and a hidden
 * arrow. The content joins department name and username with a hyphen, so "Ops" and "admin" give
 * "Ops-admin".
 */
package app.insight.item

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.USER_INFO
import com.taizou.yfsaas.R

class StaffInsightItem : BaseItemProvider<InsightVO.InsightInfo>() {
    override val itemViewType: Int
        get() = USER_INFO
    override val layoutId: Int
        get() = R.layout.item_insight

    override fun convert(helper: BaseViewHolder, item: InsightVO.InsightInfo) {
        helper.setVisible(R.id.tvLabel, item.isShowLabel)
        helper.setGone(R.id.ivArrow, true)
        helper.setText(R.id.tvLabel, "员工")
        helper.setText(R.id.tvContent, item.dept_name + "-" + item.username)
    }

}
