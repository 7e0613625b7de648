/*
 * Shows a list of plain strings, one per row, each bound unchanged to the row's text view.
 */
package app.chart.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R

class PhoneNumberAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.phone_list_view) {
	override fun convert(holder: BaseViewHolder, item: String) {
		holder.setText(R.id.tvContent, item)
	}
}
