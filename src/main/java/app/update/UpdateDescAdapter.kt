/*
 * Shows update description strings in item_update rows and numbers each one.
 */
package app.update

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R

class UpdateDescAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_update) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // layoutPosition counts from 0, so the first item reads "1. text".
        holder.setText(R.id.tvContent, "${holder.layoutPosition + 1}. $item")
    }
}
