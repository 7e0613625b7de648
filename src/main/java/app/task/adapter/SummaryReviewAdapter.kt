/*
 * Lists summary review records in the penalty voucher timeline layout, showing either review text
 * or an audio clip with play, seek and jump controls. All audio goes through the shared
 * MediaPlayerController, and selectedItem marks the record that last used it. Position and length
 * are stored on each record (progress, totalMillis), so a rebound row restores its bar from the
 * data. convert binds views, onPlayClick starts or pauses, and the player callbacks and
 * AudioSeekListener keep the bar, label and buttons in step.
 */
package app.task.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.showToast as toast
import app.dialog.formatDuration
import app.follow.callback.MediaPlayerController
import com.dalmevio.mse.entity.vo.task.SummaryReviewVO
import com.dalmevio.mse.view.qj.PlayView
import com.taizou.yfsaas.R

class SummaryReviewAdapter : BaseQuickAdapter<SummaryReviewVO, BaseViewHolder>(R.layout.item_penalty_voucher_record) {

    /**
     * Updates the time label and the jump buttons as the bar moves. Only user drags seek the
     * player, because code that sets progress also lands here. With limit 15000 and totalMillis
     * 60000, progress 50000 enables rewind (50000 > 15000) but disables forward (60000 - 50000 =
     * 10000).
     */
    class AudioSeekListener(private val textView: TextView,
                            private val retButton: ImageButton,
                            private val limit: Int,
                            private val advButton: ImageButton,
                            private val item: SummaryReviewVO) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                MediaPlayerController.seekTo(progress)
            }
            textView.text = formatDuration(durationMillis = progress)
            retButton.alpha = if (progress > limit) 1f else .5f
            advButton.alpha = if (item.totalMillis - progress <= limit) .5f else 1f
            retButton.isEnabled = progress > limit
            advButton.isEnabled = item.totalMillis - progress > limit
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * Record whose audio was last played or paused; callbacks and convert compare ids with it to
     * tell the active row from the others.
     */
    private var selectedItem: SummaryReviewVO? = null

    /**
     * An empty recording only shows a toast. Otherwise a playing row pauses, and a paused row
     * starts, first releasing the player and redrawing the old row when a different record was
     * active.
     */
    private fun onPlayClick(item: SummaryReviewVO, adapter: SummaryReviewAdapter, playView: PlayView, seekBar: SeekBar, limit: Int, retButton: ImageButton, advButton: ImageButton, totalTimeView: TextView, view: View) {
        val url = item.reviewMaterials
        if (url.isNullOrEmpty()) {
            context.toast("暂无录音")
        } else {
            if (playView.isPlaying()) {
                playView.showPaused()
                MediaPlayerController.pause()
            } else {
                playView.showPlaying()
                if (selectedItem != null) {
                    if (selectedItem!!.id != item.id) {
                        MediaPlayerController.release()
                        notifyItemChanged(getItemPosition(selectedItem))
                    }
                }
                // playUrl runs on every start, even for the same record. The seekTo after it
                // resumes from the bar's saved position.
                MediaPlayerController.playUrl(item.reviewMaterials, object : MediaPlayerController.PlaybackListener {
                    override fun onPrepared() {
                        // The measured duration replaces the estimate made in convert, and a clip
                        // of at most limit ms disables both jump buttons.
                        item.totalMillis = MediaPlayerController.getDuration()!!
                        seekBar.max = item.totalMillis
                        if (item.totalMillis <= limit) {
                            retButton.alpha = .5f
                            advButton.alpha = .5f
                            retButton.isEnabled = false
                            advButton.isEnabled = false
                        }
                        totalTimeView.text = formatDuration(durationMillis = item.totalMillis)
                    }

                    override fun onProgress(i: Int) {
                        // Only applies while this record is still selected, so a listener left
                        // from an earlier record doesn't move this bar.
                        if (selectedItem != null) {
                            if (selectedItem!!.id == item.id) {
                                item.progress = i
                                seekBar.progress = i
                            }
                        }
                    }

                    override fun onCompletion() {
                        // The shared player is always rewound to 0, but the row's icon and bar are
                        // reset only if it is still selected.
                        MediaPlayerController.pause()
                        MediaPlayerController.seekTo(0)
                        if (selectedItem != null) {
                            if (selectedItem!!.id == item.id) {
                                playView.showPaused()
                                seekBar.progress = 0
                                item.progress = 0
                            }
                        }
                    }
                })
                MediaPlayerController.seekTo(seekBar.progress)
                MediaPlayerController.play()
            }
            // Set after both branches, so pausing also marks this record as selected.
            selectedItem = item
        }
    }

    /**
     * Progress 20000 becomes 35000. Setting the bar reaches AudioSeekListener with fromUser false,
     * so this explicit seekTo is what moves the player.
     */
    private fun onForwardClick(seekBar: SeekBar, limit: Int, view: View) {
        val progress = seekBar.progress + limit
        seekBar.progress = progress
        MediaPlayerController.seekTo(progress)
    }

    private fun onRewindClick(seekBar: SeekBar, limit: Int, view: View) {
        val progress = seekBar.progress - limit
        seekBar.progress = progress
        MediaPlayerController.seekTo(progress)
    }

    override fun convert(holder: BaseViewHolder, item: SummaryReviewVO) {
        holder.setGone(R.id.v1, getItemPosition(item) == 0)
        holder.setGone(R.id.tvCircle, item.reviewer.isNullOrEmpty() && itemCount == 1)
        holder.setGone(R.id.v2, item.reviewer.isNullOrEmpty() && (itemCount == 1 || getItemPosition(item) + 1 == itemCount))
        holder.setGone(R.id.v4, getItemPosition(item) + 1 == itemCount)
        holder.setText(R.id.tvUploadTime, item.reviewTime)
        holder.setText(R.id.tvUploadUser, item.people)
        holder.setText(R.id.tvAuditTime, item.auditTime)
        holder.setText(R.id.tvAuditUser, item.reviewer)
        holder.setGone(R.id.clAudit, item.reviewer.isNullOrEmpty())
        holder.setGone(R.id.tvApproved, item.auditResult == null || item.auditResult == false)
        holder.setGone(R.id.tvFail, item.auditResult == null || item.auditResult!!)
        holder.setText(R.id.tvReason, item.failReason)
        // Hides the media pager and shows the content block in its place.
        holder.setGone(R.id.vpPenaltyVoucher, true)
        holder.setGone(R.id.llContent, false)

        val tvAudioCurrentTime = holder.getView<TextView>(R.id.tvAudioCurrentTime)
        val sbAudio = holder.getView<SeekBar>(R.id.sbAudio)
        val tvTotalTime = holder.getView<TextView>(R.id.tvAudioTotalTime)
        val ivRetAudio = holder.getView<ImageButton>(R.id.ibAudioRet)
        val pvPlay = holder.getView<PlayView>(R.id.pvPlay)
        val ivAdvAudio = holder.getView<ImageButton>(R.id.ibAudioAdv)

        // A reviewWay equal to the task_summary_desc string shows reviewMaterials as text; any
        // other way treats it as an audio URL.
        if (item.reviewWay == context.getString(R.string.task_summary_desc)) {
            holder.setGone(R.id.clReviewContent, true)
            holder.setGone(R.id.tvReviewContent, false)
            holder.setText(R.id.tvReviewContent, item.reviewMaterials)
        } else {
            holder.setGone(R.id.clReviewContent, false)
            holder.setGone(R.id.tvReviewContent, true)
            holder.setGone(R.id.tvSpeed, true)

            // Jump distance in ms, also the margin needed before a jump button is enabled.
            val limit = 15000
            // Other rows show the paused icon and the selected row shows the playing icon.
            if (selectedItem != null) {
                if (selectedItem!!.id != item.id) {
                    pvPlay.showPaused()
                }
            }
            if (selectedItem?.id == item.id) {
                if (!pvPlay.isPlaying()) {
                    pvPlay.showPlaying()
                }
            }

            val url = item.reviewMaterials
            if (url.isNullOrEmpty()) {
                ivRetAudio.alpha = .5f
                ivAdvAudio.alpha = .5f
                ivRetAudio.isEnabled = false
                ivAdvAudio.isEnabled = false
            } else {
                // Until playback measures the length, it is estimated from reviewMaterialsLength
                // in seconds: "42秒" gives 42000. Text that doesn't parse leaves 0.
                if (item.totalMillis == 0) {
                    item.reviewMaterialsLength?.replace("秒", "")?.toIntOrNull()?.let { item.totalMillis = it * 1000 }
                }
                tvTotalTime.text = formatDuration(durationMillis = item.totalMillis)
                if (item.totalMillis <= limit) {
                    ivRetAudio.alpha = .5f
                    ivAdvAudio.alpha = .5f
                    ivRetAudio.isEnabled = false
                    ivAdvAudio.isEnabled = false
                } else {
                    ivRetAudio.alpha = if (item.progress > limit) 1f else .5f
                    ivAdvAudio.alpha = if (item.totalMillis - item.progress <= limit) .5f else 1f
                    ivRetAudio.isEnabled = item.progress > limit
                    ivAdvAudio.isEnabled = item.totalMillis - item.progress > limit
                }
            }
            pvPlay.setOnClickListener { onPlayClick(item, this, pvPlay, sbAudio, limit, ivRetAudio, ivAdvAudio, tvTotalTime, it) }
            // Attached before progress is restored, so the restore updates the label and buttons
            // without seeking the player.
            sbAudio.setOnSeekBarChangeListener(AudioSeekListener(tvAudioCurrentTime, ivRetAudio, limit, ivAdvAudio, item))
            sbAudio.max = item.totalMillis
            sbAudio.progress = item.progress
            tvAudioCurrentTime.text = formatDuration(durationMillis = item.progress)

            ivAdvAudio.setOnClickListener { onForwardClick(sbAudio, limit, it) }
            ivRetAudio.setOnClickListener { onRewindClick(sbAudio, limit, it) }
        }
    }
}
