/*
 * Binds each grid cell to a FollowName. super.convert runs first so SingleSelectAdapter can do its
 * own binding for the cell, and then the name is written into tvSchool.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import app.brivolio.SingleSelectAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.FollowName
import com.taizou.yfsaas.R

class BrivolioTypeAdapter(clickListener: BrivolioTypeClickListener) :
    SingleSelectAdapter<FollowName>(R.layout.item_house_selector,clickListener) {
    override fun convert(holder: BaseViewHolder, item: FollowName) {
        super.convert(holder, item)
        holder.setText(R.id.tvSchool,item.name)
    }
}
