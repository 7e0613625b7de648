/*
 * Binds SelectStr items into list rows that show each item's text, a divider hidden on the final
 * row, and a checkbox image reflecting the item's selected flag.
 */
package com.dalmevio.mse.entity.vo.house

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R
import app.util.visible
import app.util.gone

class MulSelectListAdapter : BaseQuickAdapter<SelectStr, BaseViewHolder>(R.layout.item_rv_select_mul) {

    private var mIndex = -1

    override fun convert(holder: BaseViewHolder, item: SelectStr) {
        holder.setText(R.id.tvTitle, item.str)
        val lineV = holder.getView<View>(R.id.line)
        // The last item shows no divider line
        if (holder.adapterPosition >= data.size - 1) {
            lineV.gone()
        } else {
            lineV.visible()
        }
        // The image follows isSelected only when a row is bound, so changing the flag shows after
        // that row is rebound.
        holder.setImageResource(R.id.ivSelect, if (item.isSelected)
            R.drawable.ic_checkbox_district else R.drawable.shape_checkbox_selected_e5)
    }
}
