/*
 * Binds each nearby facility to a row: its name, its address wrapped in parentheses or nothing
 * when blank, and its location value with a unit suffix.
 */
package app.map.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.map.PeripheralSupportingVO
import com.taizou.yfsaas.R

class HouseMapPeripheralAdapter : BaseQuickAdapter<PeripheralSupportingVO, BaseViewHolder>(R.layout.item_house_map) {
    override fun convert(holder: BaseViewHolder, item: PeripheralSupportingVO) {
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvBus, if (item.address.isNullOrBlank()) "" else "(${item.address})")
        holder.setText(R.id.tvMeter, "${item.location}米")
    }
}
