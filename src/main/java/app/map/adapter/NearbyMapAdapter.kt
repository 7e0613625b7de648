/*
 * Binds nearby facilities to rows and highlights one chosen row, whose position the caller stores
 * through the setters.
 */
package app.map.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.map.PeripheralSupportingVO
import com.taizou.yfsaas.R

class NearbyMapAdapter : BaseQuickAdapter<PeripheralSupportingVO, BaseViewHolder>(R.layout.item_map_nearby) {

    /**
     * Layout position of the highlighted row; -1 matches no row, so nothing is highlighted.
     */
    private var location = -1

    override fun convert(holder: BaseViewHolder, item: PeripheralSupportingVO) {
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvBus, if (item.address.isNullOrBlank()) "" else item.address)
        holder.setText(R.id.tvMeter, "${item.location}m")

        if (holder.layoutPosition == location) {
            holder.setBackgroundResource(R.id.clLayout, R.color.color_f8)
        } else {
            holder.setBackgroundResource(R.id.clLayout, R.color.white)
        }
    }

    fun getSelectedPosition(): Int {
        return location
    }

    /**
     * Both setters only store the value and notify nothing, so the highlight moves only when the
     * caller rebinds the old and new rows.
     */
    fun setSelectedPosition(location: Int) {
        this.location = location
    }

    fun resetSelectedPosition(position: Int) {
        this.location = position
    }
}
