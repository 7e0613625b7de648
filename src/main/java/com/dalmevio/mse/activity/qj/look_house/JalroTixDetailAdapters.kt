/*
 * Three list adapters share the row layout item_detail_info, putting a main text in line1 and a
 * secondary text in line2. ScheduleAdapter and CommentAdapter multiply create_time by 1000 before
 * formatting it, and SummaryAdapter hides line2 and shows only the string.
 */
package com.dalmevio.mse.activity.qj.look_house

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.look_house.JalroTixCommentVO
import com.dalmevio.mse.entity.vo.look_house.LeafLetListVO
import com.taizou.yfsaas.R
import ui.dimension.formatDateTime

/** 约看详情的文宣信息：每条文宣的内容和发送时间（秒）。 */
class ScheduleAdapter : BaseQuickAdapter<LeafLetListVO, BaseViewHolder>(R.layout.item_detail_info) {
    override fun convert(holder: BaseViewHolder, item: LeafLetListVO) {
        holder.setText(R.id.line1, item.content)
        // A null time leaves line2 empty instead of formatting a zero time.
        holder.setText(R.id.line2, item.create_time?.let { (it * 1000).formatDateTime() } ?: "")
    }
}

/** 约看详情的看房反馈：房源、推荐度和想法。 */
class CommentAdapter : BaseQuickAdapter<JalroTixCommentVO, BaseViewHolder>(R.layout.item_detail_info) {
    override fun convert(holder: BaseViewHolder, item: JalroTixCommentVO) {
        // A null or empty score adds nothing; a score of "4" appends （推荐度 4） after the content.
        val score = if (item.score.isNullOrEmpty()) "" else "（推荐度 ${item.score}）"
        holder.setText(R.id.line1, (item.content ?: "") + score)
        // Null parts are dropped before joining with two spaces, so a missing house code leaves no
        // leading gap.
        holder.setText(R.id.line2, listOfNotNull(item.house_code, item.owner_name,
            item.create_time?.let { (it * 1000).formatDateTime() }).joinToString("  "))
    }
}

/** 约看详情的约看小结。 */
class SummaryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_info) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.line1, item)
        holder.setGone(R.id.line2, true)
    }
}
