/*
 * Binds each daily-summary row: the name, the department, a status button whose colour and icon
 * follow buttonName, and a seek bar with a play button for the row's recording. All rows play
 * through the shared MediaPlayerController.controls. selectedItem marks the row that last took the
 * player, and rows are redrawn with notifyItemChanged so that their PlayView icon matches the
 * player. Listening progress cannot be dragged past the furthest point played, is kept in
 * seekProgressMap for the session, and is reported in seconds through summaryRecording.
 * resetPlayState lets the activity pause playback from outside the list.
 */
package app.dailysummary

import android.app.Dialog
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.chart.widget.showCommentRecordDialog
import app.dialog.formatDuration
import app.dialog.formatSecondsAsClock
import app.follow.callback.MediaPlayerController
import app.util.getColorCompat
import app.util.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.dailysummary.DailySummaryActivity
import com.dalmevio.mse.entity.dto.summary.SummaryCommentDTO
import com.dalmevio.mse.entity.vo.summary.UserSummaryVO
import com.dalmevio.mse.view.qj.PlayView
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ui.dimension.dpToPx

/**
 * 每日总结列表Adapter
 */
class UserSummaryAdapter(val activity: DailySummaryActivity) :
    BaseQuickAdapter<UserSummaryVO, BaseViewHolder>(R.layout.item_user_summary), LoadMoreModule {

    /** 当前选中的item */
    var selectedItem: UserSummaryVO? = null
    
    /** 点评dialog */
    var commentDialog: Dialog? = null

    /** 记录各录音 id 的上次播放进度(ms)，切换列表时恢复 */
    val seekProgressMap = mutableMapOf<Int, Int>()

    /**
     * Created on first use, which is the first progress report.
     */
    val repository by lazy { SummaryRepository() }


    /**
     * Runs on every bind and every notifyItemChanged, often on a holder recycled from another row,
     * so each branch below sets every colour, drawable and padding it touches to clear values left
     * by the previous item.
     */
    override fun convert(holder: BaseViewHolder, item: UserSummaryVO) = with(holder) {
        setText(R.id.tvName, item.agentName)
        setText(R.id.tvDept, item.dept)

        val tvStatus = getView<TextView>(R.id.tvStatus)
        tvStatus.text = item.buttonName

        // 播放视图
        val imPlay = getView<PlayView>(R.id.imPlay)
        val seekBar = getView<SeekBar>(R.id.seekBar)
        // The playback callbacks compare this tag with item.id, so a holder recycled to show
        // another row stops receiving updates from an old recording.
        seekBar.tag = item.id
        
        // 根据状态设置样式
        if (item.buttonName == "未提交") {
            // Rows marked "未提交" are greyed out, including the play button and seek thumb.
            setTextColor(R.id.tvName, context.getColorCompat(R.color.color_cc))
            setTextColor(R.id.tvDept, context.getColorCompat(R.color.color_cc))
            setTextColor(R.id.tvCurrentTime, context.getColorCompat(R.color.color_cc))
            setTextColor(R.id.tvDuration, context.getColorCompat(R.color.color_cc))
            imPlay.setBtnColor(context.getColorCompat(R.color.color_cc))
            seekBar.thumb = context.getDrawable(R.drawable.ic_seekbar_thumb_cc)
        } else {
            setTextColor(R.id.tvName, context.getColorCompat(R.color.color_33))
            setTextColor(R.id.tvDept, context.getColorCompat(R.color.color_33))
            setTextColor(R.id.tvCurrentTime, context.getColorCompat(R.color.color_33))
            setTextColor(R.id.tvDuration, context.getColorCompat(R.color.color_33))
            imPlay.setBtnColor(context.getColorCompat(R.color.main_color))
            seekBar.thumb = context.getDrawable(R.drawable.ic_seekbar_thumb_phone)
        }

        // 根据状态文字设置样式
        when (item.buttonName) {
            "指导点评" -> {
                tvStatus.setTextColor(context.getColorCompat(R.color.main_color))
                // The drawable is placed on the left (start, top, end, bottom order), and the
                // padding is reset in the other branches so recycled views don't keep it.
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_microphone_green),
                    null, null, null
                )
                tvStatus.compoundDrawablePadding = context.dpToPx(4.0f)
            }
            "查看点评" -> {
                tvStatus.setTextColor(context.getColorCompat(R.color.main_color))
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ic_eye_green),
                    null, null, null
                )
                tvStatus.compoundDrawablePadding = context.dpToPx(2.0f)
            }

            "未提交" -> {
                tvStatus.setTextColor(context.getColorCompat(R.color.color_cc))
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvStatus.compoundDrawablePadding = 0
            }
            else -> {
                tvStatus.setTextColor(context.getColorCompat(R.color.color_33))
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvStatus.compoundDrawablePadding = 0
            }
        }

        // Only "指导点评" and "查看点评" do anything; onButtonClick ignores other texts.
        tvStatus.setOnClickListener {
            onButtonClick(item, this@UserSummaryAdapter, imPlay, it)
        }

        // 已播放最远进度（ms），只能拖到这里
        val playedProgress = Ref.IntRef()
        // A new IntRef is made on each bind and shared by the seek listener and the playback
        // listener, so both closures can change it. Example: checkTime 12 gives 12000 ms, the
        // furthest point the user may drag to.
        playedProgress.element = (item.checkTime ?: 0) * 1000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {
                // Example: dragging to 30000 with 12000 played snaps the bar back to 12000.
                if (seekBar.progress > playedProgress.element) {
                    seekBar.progress = playedProgress.element
                }
                // The player is moved only when this row owns it; otherwise only the bar and the
                // time label change.
                if (selectedItem?.id == item.id) {
                    MediaPlayerController.controls.seekTo(seekBar.progress)
                }
                setText(R.id.tvCurrentTime, formatDuration(durationMillis = seekBar.progress))
            }
        })
        // summaryTime is in seconds and the bar works in ms; a null summaryTime gives a max of 0.
        val totalMs = (item.summaryTime ?: 0) * 1000
        seekBar.max = totalMs
        // 恢复本次会话内上次离开的进度，否则用接口返回的 checkTime
        val savedProgress = seekProgressMap[item.id]
        // max is set before progress because SeekBar clamps progress to max. A saved value of 0 or
        // none falls back to checkTime.
        val restoreMs = if (savedProgress != null && savedProgress > 0) savedProgress
                        else (item.checkTime ?: 0) * 1000
        seekBar.progress = restoreMs
        setText(R.id.tvCurrentTime, formatDuration(durationMillis = seekBar.progress))
        setText(R.id.tvDuration, formatSecondsAsClock(item.summaryTime ?: 0))

        // 判断当前录音是否已选中
        if (selectedItem != null && selectedItem?.id != item.id && imPlay.isPlaying()) {
            imPlay.showPaused()
        }
        // For the selected row, the icon follows the controller; == true and != true treat a null
        // isPlaying as not playing.
        if (selectedItem?.id == item.id && MediaPlayerController.controls.isPlaying() == true && !imPlay.isPlaying()) {
            imPlay.showPlaying()
        } else if (selectedItem?.id == item.id && MediaPlayerController.controls.isPlaying() != true && imPlay.isPlaying()) {
            imPlay.showPaused()
        }
        imPlay.setOnClickListener {
            onPlayClick(item, this@UserSummaryAdapter, imPlay, seekBar, this, playedProgress, it)
        }
        // 如果有进度则上报
        if (seekBar.progress > 0 && seekBar.progress / 1000 != item.checkTime) {
            summaryRecording(
                SummaryCommentDTO(
                    item.id,
                    activity.prefs.getString("username", ""),
                    null,
                    seekBar.progress / 1000,
                    null
                )
            )

        }
    }

    /**
     * 总结录音心跳上报
     */
    private fun summaryRecording(dto: SummaryCommentDTO) {
        // Runs in the activity's lifecycleScope and ignores the result; the call is cancelled if
        // the activity is destroyed.
        activity.lifecycleScope.launch {
            repository.commentConfirm(activity.token, dto)
        }
    }

    /**
     * 按钮点击事件
     */
    private fun onButtonClick(
        item: UserSummaryVO,
        adapter: UserSummaryAdapter,
        imPlay: PlayView,
        view: View
    ) {
        when (item.buttonName) {
            "指导点评" -> {
                // 跳转到指导点评页面
                adapter.activity.startPointComment(item.id)
            }
            "查看点评" -> {
                // 停止播放
                if (imPlay.isPlaying()) {
                    imPlay.showPaused()
                }
                // Viewing a comment stops playback entirely, and the previously selected row is
                // redrawn so convert drops its playing icon.
                MediaPlayerController.controls.release()
                if (selectedItem != null && selectedItem?.id != item.id) {
                    adapter.notifyItemChanged(adapter.getItemPosition(selectedItem))
                }
                
                // 显示查看点评dialog
                commentDialog = showCommentRecordDialog(
                    adapter.context,
                    "查看点评--${item.agentName}",
                    item.comment,
                    item.commentTime
                )
            }
        }
    }

    /**
     * 播放按钮点击事件
     */
    private fun onPlayClick(
        item: UserSummaryVO,
        adapter: UserSummaryAdapter,
        imPlay: PlayView,
        seekBar: SeekBar,
        holder: BaseViewHolder,
        playedProgress: Ref.IntRef,
        view: View
    ) {
        // A missing or empty URL shows a toast and leaves selectedItem and the player untouched.
        if (item.summaryUrl.isNullOrEmpty()) {
            adapter.context.showToast("暂无录音")
            return
        }

        // Toggles: a playing icon means pause, anything else means start or resume.
        if (imPlay.isPlaying()) {
            imPlay.showPaused()
            MediaPlayerController.controls.pause()
        } else {
            imPlay.showPlaying()

            // 停止上一个播放，并重置进度
            if (selectedItem != null && selectedItem?.id != item.id) {
                // Switching rows releases the old recording and redraws the old row so convert
                // shows it paused.
                MediaPlayerController.controls.release()
                adapter.notifyItemChanged(adapter.getItemPosition(selectedItem))
            }

            MediaPlayerController.controls.playUrl(
                item.summaryUrl,
                object : MediaPlayerController.PlaybackListener {
                    // At the end: the full length in seconds is reported, the player is rewound to
                    // 0, and the bar is filled only if the holder still shows this item. The whole
                    // bar is then unlocked for dragging.
                    override fun onCompletion() {
                        MediaPlayerController.controls.pause()
                        summaryRecording(
                            SummaryCommentDTO(
                                item.id,
                                adapter.activity.prefs.getString("username", ""),
                                null,
                                seekBar.max / 1000,
                                null
                            )
                        )
                        MediaPlayerController.controls.seekTo(0)
                        if (seekBar.tag == item.id) {
                            imPlay.showPaused()
                            seekBar.progress = seekBar.max
                            holder.setText(
                                R.id.tvCurrentTime,
                                formatDuration(durationMillis = seekBar.max)
                            )
                        }
                        playedProgress.element = seekBar.max
                    }

                    override fun onPrepared() {
                        // The activity's speedRate is applied once the player is prepared.
                        MediaPlayerController.controls.setSpeed2(adapter.activity.speedRate)
                    }

                    // progress is compared with the bar's ms values, so it is taken as ms.
                    override fun onProgress(progress: Int) {
                        if (seekBar.tag == item.id) {
                            seekBar.progress = progress
                            holder.setText(
                                R.id.tvCurrentTime,
                                formatDuration(durationMillis = progress)
                            )
                        }
                        // Saved even when the holder now shows another row, so a later bind
                        // restores this row's position.
                        seekProgressMap[item.id] = progress
                        // Only moves forward, so seeking back never lowers the drag limit.
                        if (progress >= playedProgress.element) {
                            playedProgress.element = progress
                        }
                        // Reports about every 3 s, skipping the first second. Example: 6020 % 3000
                        // = 20 < 55 reports 6, while 7500 % 3000 = 1500 does not.
                        if (progress / 1000 > 0 && progress % 3000 < 55) {
                            summaryRecording(
                                SummaryCommentDTO(
                                    item.id,
                                    adapter.activity.prefs.getString("username", ""),
                                    null,
                                    progress / 1000,
                                    null
                                )
                            )
                        }
                    }
                })
            // Playback restarts at 0 when a fully checked recording is started afresh or the bar sits at max.
            // Otherwise it continues from the bar's position.
            val restoreMs = if (selectedItem?.id != item.id && item.summaryTime != null && (item.checkTime ?: 0) >= item.summaryTime) 0
                else if (seekBar.progress >= seekBar.max) 0
                else seekBar.progress
            // Example: a row not yet selected with checkTime 60 and summaryTime 60 starts at 0
            // rather than at the end.
            MediaPlayerController.controls.seekTo(restoreMs)
            MediaPlayerController.controls.play()
        }
        // Set after both pause and play, so later binds and resetPlayState refer to this row.
        selectedItem = item
        // Reports the position right after the click; a null position skips the report.
        val currentPosition = MediaPlayerController.controls.getCurrentPosition()
        if (currentPosition != null) {
            summaryRecording(
                SummaryCommentDTO(
                    item.id,
                    adapter.activity.prefs.getString("username", ""),
                    null,
                    currentPosition.toInt() / 1000,
                    null
                )
            )
        }
    }

    /**
     * 重置播放状态
     */
    fun resetPlayState() {
        val controls = MediaPlayerController.controls
        // Does nothing unless something is playing. selectedItem is kept, so the same row can be
        // resumed later.
        if (controls.isPlaying() == true) {
            controls.pause()
            // Redrawing the selected row lets convert switch its icon to paused, now that the
            // controller is no longer playing.
            notifyItemChanged(getItemPosition(selectedItem))

            commentDialog?.let {
                if (it.isShowing) {
                    // Also pauses the icon inside the comment dialog, if the dialog is showing and
                    // has an imPlay view.
                    it.findViewById<PlayView>(R.id.imPlay)?.showPaused()
                }
            }
        }
    }
}
