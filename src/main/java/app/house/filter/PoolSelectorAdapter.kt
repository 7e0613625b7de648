/*
 * Shows each pool status's name in the tvSchool text after SingleSelectAdapter's own binding, and
 * hands selection events to the callback.
 */
package app.house.filter

import app.brivolio.SingleSelectAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.FollowName
import com.taizou.yfsaas.R

class PoolSelectorAdapter(callback: SingleSelectAdapter.OnSingleSelectListener) :
    SingleSelectAdapter<FollowName>(R.layout.item_pool_selector, callback) {
    override fun convert(holder: BaseViewHolder, item: FollowName) {
        super.convert(holder, item)
        holder.setText(R.id.tvSchool, item.name)
    }
}
