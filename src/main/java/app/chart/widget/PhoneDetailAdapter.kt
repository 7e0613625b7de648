/*
 * Shows one PhoneVOItem per row, writing its memo and tel joined by a colon and two spaces into
 * the row's text view.
 */
package app.chart.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.deal_rent.PhoneVOItem
import com.taizou.yfsaas.R

class PhoneDetailAdapter : BaseQuickAdapter<PhoneVOItem, BaseViewHolder>(R.layout.recy_list_view) {
	override fun convert(holder: BaseViewHolder, item: PhoneVOItem) {
		holder.setText(R.id.tvContent, item.memo + ":  " + item.tel)
	}
}
