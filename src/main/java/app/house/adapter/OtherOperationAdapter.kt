/*
 * Lists other-operation titles in rows whose container reports child clicks.
 */
package app.house.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.OtherAction
import com.taizou.yfsaas.R

class OtherOperationAdapter : BaseQuickAdapter<OtherAction, BaseViewHolder>(R.layout.item_other_operation) {

    init {
        addChildClickViewIds(R.id.llOtherOperation)
    }

    override fun convert(holder: BaseViewHolder, item: OtherAction) {
        // The divider hides after every fourth item; positions 3, 7 and 11 match, e.g. (3+1) % 4
        // == 0.
        holder.setGone(R.id.line, (getItemPosition(item)+1) % 4 == 0)
        holder.setText(R.id.tvOperation, item.title)
    }
}
