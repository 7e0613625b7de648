/*
 * Binds plain String items into the same row layout as SelectDicAdapter and writes each string
 * unchanged, with no keyword matching. It uses the same rules for dividers and margins.
 */
package com.dalmevio.mse.entity.vo.house

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone

class SelectListAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_select) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTitle, item)
        val line = holder.getView<View>(R.id.line)
        // Only the last position hides the divider. Both branches run on every bind because
        // holders are reused.
        if (holder.adapterPosition >= data.size - 1) line.gone()
        else line.visible()
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            params.setMargins(0, 5f.dpToPxDefault(), 0, 0)
        } else {
            params.setMargins(0, 15f.dpToPxDefault(), 0, 0)
        }
    }
}
