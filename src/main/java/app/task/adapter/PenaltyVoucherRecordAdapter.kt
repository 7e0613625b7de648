/*
 * Renders a timeline of penalty voucher records, each with upload and audit details and a nested
 * pager of PenaltyVoucherAdapter pages for its media. Connector views are hidden on the first and
 * last rows. The audit block and result labels follow reviewer and auditResult. pauseVideos walks
 * the records by position, looks up each row's pager adapter among the views that exist, and
 * pauses every video player it finds, skipping rows or pages without a view.
 */
package app.task.adapter

import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.task.PunishVoucherVO
import com.example.lib_video.JCVideoPlayerStandard
import com.taizou.yfsaas.R

class PenaltyVoucherRecordAdapter : BaseQuickAdapter<PunishVoucherVO, BaseViewHolder>(R.layout.item_penalty_voucher_record) {

    fun pauseVideos() {
        var position = 0

        data.forEach { datum ->
            val vpMedia: ViewPager2? = getViewByPosition(position, R.id.vpPenaltyVoucher) as ViewPager2?
            val adapter = vpMedia?.adapter as PenaltyVoucherAdapter?

            val count = adapter?.itemCount ?: 0
            if (count > 0) {
                for (i in 0 until count) {
                    (adapter?.getViewByPosition(i, R.id.playerStandard) as JCVideoPlayerStandard?)?.pause()
                }
            }
            position += 1
        }
    }

    override fun convert(holder: BaseViewHolder, item: PunishVoucherVO) {
        // Row 0 hides the top connector v1, and the last row hides the bottom connector v4.
        holder.setGone(R.id.v1, getItemPosition(item) == 0)
        holder.setGone(R.id.tvCircle, item.reviewer.isNullOrEmpty() && itemCount == 1)
        holder.setGone(R.id.v2, item.reviewer.isNullOrEmpty() && (itemCount == 1 || getItemPosition(item) + 1 == itemCount))
        holder.setGone(R.id.v4, getItemPosition(item) + 1 == itemCount)

        holder.setText(R.id.tvUploadTime, item.uploadTime)
        holder.setText(R.id.tvUploadUser, item.people)
        holder.setText(R.id.tvAuditTime, item.auditTime)
        holder.setText(R.id.tvAuditUser, item.reviewer)

        val vp = holder.getView<ViewPager2>(R.id.vpPenaltyVoucher)
        // A new inner adapter is created on every bind, so the pager always shows this record's
        // media even in a recycled holder.
        val videoAdapter by lazy { PenaltyVoucherAdapter() }
        vp.adapter = videoAdapter
        vp.offscreenPageLimit = 5
        videoAdapter.setNewInstance(item.punishVoucher)

        holder.setGone(R.id.clAudit, item.reviewer.isNullOrEmpty())
        // A null auditResult hides both labels, true shows only tvApproved and false shows only
        // tvFail.
        holder.setGone(R.id.tvApproved, item.auditResult == null || item.auditResult == false)
        holder.setGone(R.id.tvFail, item.auditResult == null || item.auditResult!!)

        holder.setText(R.id.tvReason, item.failReason)
    }
}
