/*
 * Shows the dialogs of a task review flow and binds their views to one shared
 * TaskCenterRepository, with network calls launched from the companion's main-dispatcher coroutine
 * scope. showReviewDialog builds a bottom sheet where the user picks one of three review methods:
 * a call record, a typed summary or an uploaded voice recording. onSubmitReview then turns that
 * method's input into either an upload request or a set of modify requests. showReviewShare loads
 * one review and shows it either as text or through bindAudioPlayer, which drives
 * MediaPlayerController from a seek bar, 15-second skip buttons and a speed picker. openCustomTag
 * asks for a tag name and posts it. Values that several click handlers and async callbacks must
 * share, such as the uploaded recording URL, the paused recording time and the audio length, live
 * in kotlin.jvm.internal.Ref boxes created once per dialog.
 */
package app.util2

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.activity.BaseActivity
import app.ui.district.select.addAfterTextChangedListener
import app.follow.callback.MediaPlayerController
import app.task.adapter.CallRecordAdapter
import app.task.adapter.SummaryReviewAdapter
import app.task.api.TaskCenterRepository
import app.approve.ui.createTextErrorView
import com.dalmevio.mse.entity.dto.task.CallRecordDTO
import com.dalmevio.mse.entity.dto.task.ModifyReviewDTO
import com.dalmevio.mse.entity.dto.task.TaskTagDTO
import com.dalmevio.mse.entity.dto.task.UploadReviewDTO
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.entity.vo.task.CallRecordVO
import com.dalmevio.mse.entity.vo.task.ReviewLearningVO
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.dalmevio.mse.view.qj.content
import com.dalmevio.mse.view.qj.PlayView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.util2.PermissionHelper as PermissionUtil
import app.util.TAG
import app.util.showToast as toast
import app.dialog.formatDuration
import app.file.FileUtils as FileUtil
import java.io.File
import java.util.ArrayList
import app.util.visible
import app.util.gone

/**
 * Holds no instance state; every member lives in the companion object.
 */
class TaskSystemUtil {
    /**
     * The companion is itself a CoroutineScope delegated to MainScope. Every bare launch below
     * therefore runs on the main dispatcher and can touch views directly once its suspending
     * repository call returns.
     */
    companion object : CoroutineScope by MainScope() {
        /**
         * Created on first access and then shared by every dialog and request in this object.
         */
        val repo: TaskCenterRepository by lazy {
            TaskCenterRepository()
        }

        /**
         * Returns the same lazily created repository that the private helpers use.
         */
        fun getRepository() = repo

        /**
         * Sends a modify request and calls onDone after the call returns, whatever the result;
         * nothing here inspects the returned value.
         */
        private fun submitModifyReview(
            activity: BaseActivity,
            dto: ModifyReviewDTO,
            onDone: () -> Unit
        ) {
            // onDone runs on the main dispatcher, so callers may dismiss dialogs from it.
            launch {
                repo.modifySummaryReview(activity.token, dto)
                onDone()
            }
        }

        /**
         * Calls onLoaded only for a Success whose data is non-null. Errors and null data end
         * silently, so the caller's views stay as they were inflated.
         */
        private fun loadReviewLearning(
            activity: BaseActivity,
            id: Int,
            onLoaded: (ReviewLearningVO) -> Unit
        ) {
            launch {
                val result = repo.reviewLearning(activity.token, id)
                if (result is BaseResult.Success) {
                    result.data?.let(onLoaded)
                }
            }
        }

        /**
         * Like submitModifyReview, runs onDone as soon as the upload call returns, without
         * checking for Success.
         */
        private fun submitUploadReview(
            activity: BaseActivity,
            dto: UploadReviewDTO,
            onDone: () -> Unit
        ) {
            launch {
                repo.uploadSummaryReview(activity.token, dto)
                onDone()
            }
        }

        /**
         * Same rule as loadReviewLearning: only a Success with non-null data reaches onLoaded.
         */
        private fun loadCallRecordsAsync(
            activity: BaseActivity,
            dto: CallRecordDTO,
            onLoaded: (ArrayList<CallRecordVO>) -> Unit
        ) {
            launch {
                val result = repo.getCallRecords(activity.token, dto)
                if (result is BaseResult.Success) {
                    result.data?.let(onLoaded)
                }
            }
        }

        /**
         * type selects which dictionary the repository returns. The same Success-and-non-null rule
         * applies before onLoaded runs.
         */
        private fun loadTaskDicts(
            activity: BaseActivity,
            type: String,
            onLoaded: (ArrayList<TaskDictVO>) -> Unit
        ) {
            launch {
                val result = repo.getTaskDict(activity.token, type)
                if (result is BaseResult.Success) {
                    result.data?.let(onLoaded)
                }
            }
        }

        /**
         * status decides the mode. When it equals the summary-description string, content is shown
         * as text; otherwise content is treated as an audio source for MediaPlayerController and
         * the player controls are wired up. In audio mode, listeners are attached even when
         * content is empty, so a tap on play still reaches onPlayClick's empty check.
         */
        internal fun bindAudioPlayer(
            context: Context,
            view: View,
            status: String?,
            content: String?
        ) {
            // Every view is looked up inside the given view, so the inflated layout must contain
            // all these ids.
            val clReviewAudio = view.findViewById<ConstraintLayout>(R.id.clReviewContent)
            val tvAudioCurrentTime = view.findViewById<TextView>(R.id.tvAudioCurrentTime)
            val sbAudio = view.findViewById<SeekBar>(R.id.sbAudio)
            val tvAudioTotalTime = view.findViewById<TextView>(R.id.tvAudioTotalTime)
            val ibAudioRet = view.findViewById<ImageButton>(R.id.ibAudioRet)
            val pvPlay = view.findViewById<PlayView>(R.id.pvPlay)
            val ibAudioAdv = view.findViewById<ImageButton>(R.id.ibAudioAdv)
            val tvSpeed = view.findViewById<TextView>(R.id.tvSpeed)

            val tvReviewContent = view.findViewById<TextView>(R.id.tvReviewContent)
            // Boxed so the prepare callback can store the length that the seek bar listener reads
            // later. It stays 0 until onPrepared runs, so until then the progress listener keeps
            // the forward button disabled.
            val audioDuration = Ref.IntRef()
            if (status == context.getString(R.string.task_summary_desc)) {
                clReviewAudio.gone()
                tvReviewContent.visible()
                tvReviewContent.text = content
            } else {
                clReviewAudio.visible()
                tvReviewContent.gone()
                // With no source there is nothing to prepare, so both skip buttons are dimmed to
                // half opacity and disabled.
                if (content.isNullOrEmpty()) {
                    ibAudioRet.alpha = 0.5f
                    ibAudioAdv.alpha = 0.5f
                    ibAudioRet.isEnabled = false
                    ibAudioAdv.isEnabled = false
                } else {
                    MediaPlayerController.prepare(
                        content,
                        object : MediaPlayerController.OnPlayListener {
                            // The length in milliseconds becomes the seek bar maximum, so
                            // progress, labels and seek positions share one unit. Rewind starts
                            // disabled at position 0. Forward is enabled only when the clip is
                            // longer than 15,000 ms, so a 12,000 ms clip cannot skip forward at
                            // all.
                            override fun onPrepared(duration: Int) {
                                audioDuration.element = duration
                                sbAudio.max = duration
                                tvAudioTotalTime.text = formatDuration(durationMillis = duration)
                                ibAudioRet.isEnabled = false
                                ibAudioAdv.isEnabled = duration > 15 * 1000
                            }

                            // Setting progress also fires onProgressChanged below, which refreshes
                            // the time label and both skip buttons.
                            override fun onProgress(position: Int) {
                                sbAudio.progress = position
                            }

                            // Only the play icon is reset here; the controller is left as it is.
                            override fun onCompletion() {
                                pvPlay.pause()
                            }
                        }
                    )
                }

                // Bound in audio mode whether or not content is empty; onPlayClick handles the
                // empty case.
                pvPlay.setOnClickListener {
                    onPlayClick(content, context, pvPlay, it)
                }

                sbAudio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Runs for user drags and programmatic changes alike, since fromUser is
                    // ignored. For a 40,000 ms clip at 20,000 ms both skip buttons are on, because
                    // 20,000 ≥ 15,000 and 35,000 ≤ 40,000. At 30,000 ms forward turns off, because
                    // 45,000 is longer than the clip.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        tvAudioCurrentTime.text = formatDuration(durationMillis = progress)
                        ibAudioRet.isEnabled = progress >= 15 * 1000
                        ibAudioAdv.isEnabled = progress + 15 * 1000 <= audioDuration.element
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    // The player seeks only when the drag ends, not on each intermediate progress
                    // value.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar?.let { MediaPlayerController.seekTo(it.progress) }
                    }
                })

                // Both skip buttons move by 15,000 ms, the same step the enable rules in
                // onProgressChanged test against.
                ibAudioAdv.setOnClickListener {
                    onForwardClick(sbAudio, 15 * 1000, it)
                }

                ibAudioRet.setOnClickListener {
                    onRewindClick(sbAudio, 15 * 1000, it)
                }

                // The speed label doubles as the display of the current rate chosen in
                // showSpeedDialog.
                tvSpeed.setOnClickListener {
                    showSpeedDialog(context, tvSpeed, it)
                }
            }
        }

        /**
         * PlayView's own state decides whether to pause or start, so the icon and
         * MediaPlayerController are toggled together. A missing source only shows a toast and
         * changes neither.
         */
        private fun onPlayClick(content: String?, context: Context, pvPlay: PlayView, it: View) {
            if (content.isNullOrEmpty()) {
                context.toast("暂无录音")
                return
            }

            if (pvPlay.isPlaying()) {
                pvPlay.pause()
                MediaPlayerController.pause()
            } else {
                pvPlay.play()
                MediaPlayerController.start()
            }
        }

        /**
         * Moves the bar first, which fires onProgressChanged to update the label and buttons, then
         * seeks the player to the sum; for example, 20,000 + 15,000 = 35,000 ms.
         */
        private fun onForwardClick(sbAudio: SeekBar, i: Int, it: View) {
            val position = sbAudio.progress + i
            sbAudio.progress = position
            MediaPlayerController.seekTo(position)
        }

        /**
         * Mirror of onForwardClick that subtracts the step; for example, 20,000 − 15,000 = 5,000
         * ms.
         */
        private fun onRewindClick(sbAudio: SeekBar, i: Int, it: View) {
            val position = sbAudio.progress - i
            sbAudio.progress = position
            MediaPlayerController.seekTo(position)
        }

        /**
         * The label always shows the picked text. Any choice not matched in the when, including
         * x1.0, falls through to normal speed 1.0.
         */
        private fun showSpeedDialog(context: Context, tvSpeed: TextView, it: View) {
            context.selectDicDialog(
                mutableListOf("x1.0", "x1.25", "x1.5", "x1.75", "x2.0")
            ) {
                tvSpeed.text = it
                when (it) {
                    "x1.5" -> MediaPlayerController.setSpeed(1.5f)
                    "x2.0" -> MediaPlayerController.setSpeed(2.0f)
                    "x1.25" -> MediaPlayerController.setSpeed(1.25f)
                    "x1.75" -> MediaPlayerController.setSpeed(1.75f)
                    else -> MediaPlayerController.setSpeed(1.0f)
                }
            }
        }

        /**
         * Back presses and outside touches cannot close this dialog. It closes only through
         * cancel, a successful save, or an error other than a duplicate name that comes with a
         * message. The tip view starts hidden; onTagConfirm reveals it when the name already
         * exists.
         */
        fun openCustomTag(context: BaseActivity) {
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_task_tag_input, null)
            val etInput = dialogView.findViewById<TextView>(R.id.etInput)
            val tvTips = dialogView.findViewById<TextView>(R.id.tvTips)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
            val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)

            tvTips.gone()

            // apply configures the dialog and shows it before the button listeners are attached.
            val dialog = Dialog(context, R.style.IOSDialog).apply {
                setContentView(dialogView)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }

            tvCancel.setOnClickListener {
                dismissTagInputDialog(dialog, it)
            }

            tvConfirm.setOnClickListener {
                onTagConfirm(etInput, context, dialog, tvTips, it)
            }
        }

        private fun dismissTagInputDialog(dialog: Dialog, it: View) {
            dialog.dismiss()
        }

        private fun onTagConfirm(
            etInput: TextView,
            context: BaseActivity,
            dialog: Dialog,
            tvTips: TextView,
            it: View
        ) {
            // An empty name shows a toast and returns before any request is made, leaving the
            // dialog open.
            when {
                etInput.text.isNullOrEmpty() -> {
                    context.toast("请输入标签名称")
                    return
                }
            }
            // Runs on the companion's main scope, so the loading dialog and the tag dialog can be
            // changed directly after the suspending call.
            launch {
                // Shown before the request and dismissed in both the Success and the Error branch.
                context.loadingDialog.show()
                val resultVo = repo.addTaskTag(context.token, TaskTagDTO(etInput.text.toString()))
                // Result kinds other than Success and Error fall to the empty branch.
                when (resultVo) {
                    is BaseResult.Success -> {
                        context.loadingDialog.dismiss()
                        dialog.dismiss()
                        context.toast("新增成功")
                    }
                    is BaseResult.Error -> {
                        // For the duplicate code, the tag dialog stays open with the tip shown, so
                        // the user can edit the name and confirm again.
                        context.loadingDialog.dismiss()
                        // 600011: the tag name already exists
                        if (resultVo.errCode == 600011) {
                            tvTips.visible()
                        } else {
                            // Other errors close the dialog only when an error message exists.
                            // Without a message nothing is shown and the dialog stays open.
                            resultVo.exception?.errMsg?.let {
                                context.toast(it)
                                dialog.dismiss()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * The chosen method is read back from the text that showReviewMethodDialog wrote into
         * htvReviewMethod. If nothing has been picked yet, no branch matches and the tap does
         * nothing. Each branch first checks its own input. Outside review status it then sends a
         * modify request, and in review status a single upload; every completed request dismisses
         * the sheet and runs doSome.
         */
        private fun onSubmitReview(
            htvReviewMethod: HouseInputView,
            context: BaseActivity,
            status: String,
            id: Int,
            etContent: AppCompatEditText,
            recordingUrl: Ref.ObjectRef<String?>,
            recordingDuration: Ref.ObjectRef<String?>,
            mCallRecordAdapter: Lazy<CallRecordAdapter>,
            sheetDialog: BottomSheetDialog,
            doSome: () -> Unit,
            mSummaryReviewRecordAdapter: Lazy<SummaryReviewAdapter>,
            it: View
        ) {
            // Compared by string equality against the same resource strings that the method picker
            // offers.
            val content = htvReviewMethod.getContent()
            when {
                content == context.getString(R.string.task_telephoning) -> {
                    // The call branch needs a selected row in the call record list. That row's
                    // voice URL and duration fill the first two DTO fields.
                    if (getReviewRepoOf(mCallRecordAdapter).selectedRecord() == null) {
                        context.toast("请选择通话记录")
                        return
                    }

                    // Outside review status, existing reviews that nobody reviewed yet are modified instead
                    if (status != context.getString(R.string.task_review)) {
                        // Each entry with an empty reviewer gets its own request and its own
                        // completion, so two such entries dismiss the sheet and run doSome twice.
                        // If there are none, nothing is sent and the sheet stays open.
                        getRepoOf(mSummaryReviewRecordAdapter).data.forEach { reviewer ->
                            if (reviewer.reviewer.isNullOrEmpty()) {
                                submitModifyReview(
                                    context,
                                    ModifyReviewDTO(
                                        reviewer.id,
                                        getReviewRepoOf(mCallRecordAdapter).selectedRecord()?.voiceUrl,
                                        getReviewRepoOf(mCallRecordAdapter).selectedRecord()?.duration,
                                        htvReviewMethod.getContent(),
                                        id
                                    ),
                                ) {
                                    sheetDialog.dismiss()
                                    doSome()
                                }
                            }
                        }
                        return
                    }

                    // Reached only in review status, where one new review is uploaded instead of
                    // modifying entries.
                    submitUploadReview(
                        context, UploadReviewDTO(
                            getReviewRepoOf(mCallRecordAdapter).selectedRecord()?.voiceUrl,
                            getReviewRepoOf(mCallRecordAdapter).selectedRecord()?.duration,
                            htvReviewMethod.getContent(),
                            id
                        ),
                    ) {
                        sheetDialog.dismiss()
                        doSome()
                    }
                }
                // For a typed summary, the text takes the URL slot and the duration slot carries
                // the character count plus a 字 suffix; a 12-character text sends 12字. The empty
                // check below means the text is non-null by the time the DTO is built.
                content == context.getString(R.string.task_summary_desc) -> {
                    if (etContent.text.isNullOrEmpty()) {
                        context.toast("请输入总结描述")
                        return
                    }

                    if (status != context.getString(R.string.task_review)) {
                        // Same per-entry modify rule as the call branch, with the text and its
                        // count in place of the call record fields.
                        getRepoOf(mSummaryReviewRecordAdapter).data.forEach { reviewer ->
                            if (reviewer.reviewer.isNullOrEmpty()) {
                                submitModifyReview(
                                    context,
                                    ModifyReviewDTO(
                                        reviewer.id,
                                        etContent.text.toString(),
                                        etContent.text?.length.toString() + "字",
                                        htvReviewMethod.getContent(),
                                        id
                                    )
                                ) {
                                    sheetDialog.dismiss()
                                    doSome()
                                }
                            }
                        }
                        return
                    }

                    submitUploadReview(
                        context, UploadReviewDTO(
                            etContent.text.toString(),
                            etContent.text?.length.toString() + "字",
                            htvReviewMethod.getContent(),
                            id
                        )
                    ) {
                        sheetDialog.dismiss()
                        doSome()
                    }
                }
                // The recording branch relies on bindRecordViews' callback having stored an
                // uploaded URL. The duration string is the recorder's length in milliseconds,
                // converted with toString.
                content == context.getString(R.string.task_recording_summary) -> {
                    if (recordingUrl.element.isNullOrEmpty()) {
                        context.toast("请上传录音")
                        return
                    }

                    if (status != context.getString(R.string.task_review)) {
                        // Same per-entry modify rule as the other branches, sending the stored URL
                        // and duration strings.
                        getRepoOf(mSummaryReviewRecordAdapter).data.forEach { reviewer ->
                            if (reviewer.reviewer.isNullOrEmpty()) {
                                submitModifyReview(
                                    context,
                                    ModifyReviewDTO(
                                        reviewer.id,
                                        recordingUrl.element,
                                        recordingDuration.element,
                                        htvReviewMethod.getContent(),
                                        id
                                    )
                                ) {
                                    sheetDialog.dismiss()
                                    doSome()
                                }
                            }
                        }
                        return
                    }

                    submitUploadReview(
                        context, UploadReviewDTO(
                            recordingUrl.element,
                            recordingDuration.element,
                            htvReviewMethod.getContent(),
                            id
                        )
                    ) {
                        sheetDialog.dismiss()
                        doSome()
                    }
                }
            }
        }

        /**
         * Both helpers force their Lazy. The first call creates the adapter, and later calls get
         * the same instance.
         */
        private fun getRepoOf(d2: Lazy<SummaryReviewAdapter>): SummaryReviewAdapter = d2.value

        private fun getReviewRepoOf(d2: Lazy<CallRecordAdapter>): CallRecordAdapter = d2.value

        /**
         * Writes the picked label into htvReviewMethod, where onSubmitReview reads it, and shows
         * only the panel for that method.
         */
        private fun showReviewMethodDialog(
            context: BaseActivity,
            htvReviewMethod: HouseInputView,
            clCall: ConstraintLayout,
            clDesc: ConstraintLayout,
            layoutRecording: View,
            it: View
        ) {
            val list = listOf(
                context.getString(R.string.task_telephoning),
                context.getString(R.string.task_summary_desc),
                context.getString(R.string.task_recording_summary)
            )
            // The callback receives the chosen label, which the when branches match against the
            // same three strings offered in the list.
            context.selectDicDialog(list.toMutableList()) {
                htvReviewMethod.setContent(it)
                when {
                    it == context.getString(R.string.task_telephoning) -> {
                        clCall.visible()
                        clDesc.gone()
                        layoutRecording.gone()
                    }

                    it == context.getString(R.string.task_summary_desc) -> {
                        clDesc.visible()
                        clCall.gone()
                        layoutRecording.gone()
                    }

                    it == context.getString(R.string.task_recording_summary) -> {
                        layoutRecording.visible()
                        clCall.gone()
                        clDesc.gone()
                    }
                }
            }
        }

        /**
         * The text of endTime before its first hyphen, or all of it when there is no hyphen, is
         * placed twice into the JSON filter; for example, A-B gives A. A null endTime is written
         * as the text null by the string template.
         */
        private fun openAccountBook(endTime: String?, context: BaseActivity, it: View) {
            CommonUtils.launchAction(
                ActionParams(
                    type = "list",
                    uri = "/office/ViewAccountBookList",
                    uri_param = "{\"filterId\":\"key\",\"filterValue\":\"员工名称:${endTime?.substringBefore("-")}\",\"filterJson\":{\"keyword\":\"员工名称\",\"field\":\"${endTime?.substringBefore("-")}\"}}",
                ),
                context
            )
        }

        /**
         * Does nothing until loadTaskDicts has stored a time type.
         */
        private fun onCallRecordRefresh(
            currentTimeType: Ref.ObjectRef<Int?>,
            context: BaseActivity,
            id: Int,
            mCallRecordAdapter: Lazy<CallRecordAdapter>,
            it: View
        ) {
            // The loaded records replace the adapter's whole list, so any earlier row selection is
            // dropped with the old data.
            currentTimeType.element?.let { time ->
                loadCallRecordsAsync(
                    context,
                    CallRecordDTO(time, id)
                ) {
                    getReviewRepoOf(mCallRecordAdapter).setNewInstance(it)
                }
            }
        }

        private fun dismissSheet(sheetDialog: BottomSheetDialog, it: View) {
            sheetDialog.dismiss()
        }

        /**
         * Wires the recording panel as a sequence of sub-panels: start, recording, upload
         * progress, then either submit or failure. recordingTime is the boxed number of
         * milliseconds recorded before a pause. Start, pause, stop and cancel all share it, so the
         * chronometer can continue where it stopped. onSubmit receives the uploaded URL and the
         * duration.
         */
        private fun bindRecordViews(
            activity: BaseActivity,
            view: View,
            onSubmit: (String, Int) -> Unit
        ) {
            val recordingTime = Ref.LongRef()
            val tvSummary = view.findViewById<TextView>(R.id.tvSummary)
            val llRecord = view.findViewById<LinearLayout>(R.id.llRecord)
            val clStartRecord = view.findViewById<ConstraintLayout>(R.id.clStartRecord)
            val clRecording = view.findViewById<ConstraintLayout>(R.id.clRecording)
            val clFail = view.findViewById<ConstraintLayout>(R.id.clFail)
            val clSubmit = view.findViewById<ConstraintLayout>(R.id.clSubmit)

            val clProgress = view.findViewById<ConstraintLayout>(R.id.clProgress)


            val tvCancel = view.findViewById<TextView>(R.id.tvCancelDialog)
            val tvRecord = view.findViewById<TextView>(R.id.tvRecord)
            val tvComplete = view.findViewById<TextView>(R.id.tvComplete)
            val tvCancelRecord = view.findViewById<TextView>(R.id.tvCancelRecord)
            val tvPause = view.findViewById<TextView>(R.id.tvPause)
            val tvReset = view.findViewById<TextView>(R.id.tvReset)

            val tvRecordText = view.findViewById<TextView>(R.id.tvRecordText)

            val cmDuration = view.findViewById<Chronometer>(R.id.cmDuration)
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            val tvPercent = view.findViewById<TextView>(R.id.tvPercent)

            // Each listener below closes over the same recordingTime box and panel views.
            tvSummary.setOnClickListener {
                onSummaryTextClick(tvRecordText, llRecord, clStartRecord, it)
            }

            tvCancel.setOnClickListener {
                onRecordCollapseClick(llRecord, tvSummary, it)
            }

            // The remaining panels and the progress views are passed along so that the finish
            // callback and the upload can switch panels later.
            tvRecord.setOnClickListener {
                startRecording(
                    activity,
                    clStartRecord,
                    clRecording,
                    cmDuration,
                    recordingTime,
                    clProgress,
                    clSubmit,
                    onSubmit,
                    progressBar,
                    tvPercent,
                    clFail
                )
            }

            // Stopping hands control to the startRecord callback; this listener itself switches no
            // panel.
            tvComplete.setOnClickListener {
                stopRecording(recordingTime, cmDuration, it)
            }

            tvCancelRecord.setOnClickListener {
                cancelRecording(clStartRecord, clRecording, recordingTime, it)
            }

            // Pause and resume share tvPause's label as their only state.
            tvPause.setOnClickListener {
                togglePauseRecord(tvPause, activity, recordingTime, cmDuration, it)
            }

            // Used from the failure panel after an upload error.
            tvReset.setOnClickListener {
                retryRecording(clFail, clStartRecord, it)
            }
        }

        /**
         * Hides the tapped summary entry itself and opens the recording area at its start panel.
         */
        private fun onSummaryTextClick(
            tvRecordText: TextView,
            llRecord: LinearLayout,
            clStartRecord: ConstraintLayout,
            it: View
        ) {
            it.gone()
            tvRecordText.text = "总结感悟"
            llRecord.visible()
            clStartRecord.visible()
        }

        /**
         * Collapses the recording area and brings back the summary entry, without touching any
         * recording in progress.
         */
        private fun onRecordCollapseClick(llRecord: LinearLayout, tvSummary: TextView, it: View) {
            llRecord.gone()
            tvSummary.visible()
        }

        /**
         * Without the record permission, this only asks for it and returns; recording begins only
         * on a later tap once the permission is held. Otherwise the chronometer base is backdated
         * by recordingTime, so elapsed time continues from any stored value. AudioPlayer reports
         * the outcome through the callback into onRecordFinished.
         */
        private fun startRecording(
            context: BaseActivity,
            clStartRecord: ConstraintLayout,
            clRecording: ConstraintLayout,
            cmDuration: Chronometer,
            recordingTime: Ref.LongRef,
            clProgress: ConstraintLayout,
            clSubmit: ConstraintLayout,
            onSubmit: (String, Int) -> Unit,
            progressBar: ProgressBar,
            tvPercent: TextView,
            clFail: ConstraintLayout
        ) {
            when {
                !PermissionUtil.hasPermissions(context, arrayOf(Manifest.permission.RECORD_AUDIO)) -> {
                    ActivityCompat.requestPermissions(
                        context,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        PermissionUtil.permissionRequestCode
                    )
                }

                else -> {
                    clStartRecord.gone()
                    clRecording.visible()
                    // With recordingTime at 0 the base is the current time, so the display starts
                    // at 00:00.
                    cmDuration.base = SystemClock.elapsedRealtime() - recordingTime.element
                    cmDuration.start()
                    AudioPlayer.getInstance().startRecord(
                        { success ->
                            onRecordFinished(
                                recordingTime,
                                cmDuration,
                                context,
                                clStartRecord,
                                clRecording,
                                clProgress,
                                clSubmit,
                                onSubmit,
                                progressBar,
                                tvPercent,
                                clFail,
                                success
                            )
                        },
                        1 * 60 * 60 * 1000,
                        context.filesDir.path + "/record/auto_",
                    )
                }
            }
        }

        /**
         * Clears the stored time and stops the chronometer in every outcome, then shows the length
         * AudioPlayer reports. A failure, or a clip under 1,000 ms, returns to the start panel
         * with a toast. Only longer successful clips are uploaded, from AudioPlayer's path.
         */
        private fun onRecordFinished(
            recordingTime: Ref.LongRef,
            cmDuration: Chronometer,
            context: BaseActivity,
            clStartRecord: ConstraintLayout,
            clRecording: ConstraintLayout,
            clProgress: ConstraintLayout,
            clSubmit: ConstraintLayout,
            onSubmit: (String, Int) -> Unit,
            progressBar: ProgressBar,
            tvPercent: TextView,
            clFail: ConstraintLayout,
            success: Boolean
        ) {
            recordingTime.element = 0L
            cmDuration.stop()
            val duration = AudioPlayer.getInstance().getDuration()
            cmDuration.text = formatDuration(durationMillis = duration)

            when {
                !success -> {
                    context.toast("录制失败")
                    clStartRecord.visible()
                    clRecording.gone()
                }

                // For example, a 600 ms clip is rejected here, while a 1,000 ms clip goes on to
                // upload.
                duration < 1000 -> {
                    context.toast("录制时间过短")
                    clStartRecord.visible()
                    clRecording.gone()
                }

                else -> {
                    Log.i(TAG, "initRecord: ${AudioPlayer.getInstance().getPath()}")
                    val path = AudioPlayer.getInstance().getPath()
                    uploadRecordFile(
                        clRecording,
                        clProgress,
                        context,
                        clSubmit,
                        onSubmit,
                        progressBar,
                        tvPercent,
                        clFail,
                        path,
                        duration
                    )
                }
            }
        }

        /**
         * Stops the recorder and the chronometer but changes no panel. The move to upload happens
         * only in onRecordFinished, reached through the startRecord callback.
         */
        private fun stopRecording(
            recordingTime: Ref.LongRef,
            cmDuration: Chronometer,
            it: View
        ) {
            AudioPlayer.getInstance().stopRecord()
            recordingTime.element = 0L
            cmDuration.stop()
        }

        /**
         * Returns to the start panel and clears the stored time, so the next start counts from
         * zero.
         */
        private fun cancelRecording(
            clStartRecord: ConstraintLayout,
            clRecording: ConstraintLayout,
            recordingTime: Ref.LongRef,
            it: View
        ) {
            AudioPlayer.getInstance().stopRecord()
            clStartRecord.visible()
            clRecording.gone()
            recordingTime.element = 0L
        }

        /**
         * The button's own label is the state: while it reads 暂停 a tap pauses, and any other label
         * resumes. Pausing stores elapsed = now − base, for example 7,000 ms. Resuming sets base =
         * now − 7,000, so the chronometer continues from 00:07 instead of counting the paused gap.
         */
        private fun togglePauseRecord(
            tvPause: TextView,
            context: BaseActivity,
            recordingTime: Ref.LongRef,
            cmDuration: Chronometer,
            it: View
        ) {
            when {
                tvPause.text == "暂停" -> {
                    tvPause.text = "开始"
                    tvPause.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        context.getDrawable(R.drawable.ic_video_play_33),
                        null,
                        null
                    )
                    AudioPlayer.getInstance().pauseRecord()
                    // Read before stop so that the stored value matches the last displayed time.
                    recordingTime.element = SystemClock.elapsedRealtime() - cmDuration.base
                    cmDuration.stop()
                }

                else -> {
                    tvPause.text = "暂停"
                    tvPause.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        context.getDrawable(R.drawable.ic_video_pause_33),
                        null,
                        null
                    )
                    AudioPlayer.getInstance().resumeRecord()
                    cmDuration.base = SystemClock.elapsedRealtime() - recordingTime.element
                    cmDuration.start()
                }
            }
        }

        /**
         * Only switches back to the start panel; the failed file is not uploaded again, so a new
         * recording is needed.
         */
        private fun retryRecording(
            clFail: ConstraintLayout,
            clStartRecord: ConstraintLayout,
            it: View
        ) {
            clFail.gone()
            clStartRecord.visible()
        }

        /**
         * Swaps the recording panel for the progress panel, reads the whole file on the IO
         * dispatcher and passes the bytes to OssUploader under a new key from buildSaasVideoKey.
         * If readBytes returns null, the coroutine returns before any upload starts. On success
         * the submit panel is shown and the URL and the recorder duration go to onUploaded; on
         * failure the retry panel is shown.
         */
        private fun uploadRecordFile(
            clRecording: ConstraintLayout,
            clProgress: ConstraintLayout,
            context: BaseActivity,
            clSubmit: ConstraintLayout,
            onUploaded: (String, Int) -> Unit,
            progressBar: ProgressBar,
            tvPercent: TextView,
            clFail: ConstraintLayout,
            path: String,
            duration: Int
        ) {
            clRecording.gone()
            clProgress.visible()
            // Tied to the activity's lifecycleScope rather than the companion scope, and run on IO
            // because the whole file is read into memory.
            context.lifecycleScope.launch(Dispatchers.IO) {
                val bs = FileUtil.readBytes(File(path)) ?: return@launch
                OssUploader.upload(
                    context,
                    OssUploader.buildSaasVideoKey(),
                    bs,
                    object : OssUploader.UploadCallback2 {
                        override fun onProgress(
                            currentSize: Long,
                            totalSize: Long
                        ) {
                            // The positive-size check avoids a division by zero. Integer math
                            // gives whole percents; 350 of 1,000 bytes yields 35.
                            if (totalSize > 0) {
                                val percent = (currentSize * 100 / totalSize).toInt()
                                progressBar.progress = percent
                                tvPercent.text = "$percent%"
                            }
                        }

                        // duration is the recorder's length in milliseconds, captured in
                        // onRecordFinished before the upload started.
                        override fun onResult(url: String) {
                            clSubmit.visible()
                            clProgress.gone()
                            onUploaded(url, duration)
                        }

                        override fun fail(message: String) {
                            clProgress.gone()
                            clFail.visible()
                        }
                    }
                )
            }
        }

        /**
         * The load starts before the dialog is built, and the views are bound when the data
         * arrives. Back presses and outside touches cannot close the dialog; closing it through
         * tvClose fires the dismiss listener, which releases the shared MediaPlayerController.
         */
        fun showReviewShare(context: BaseActivity, id: Int) {
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_learning_summary_review, null)

            val tvNameDept = dialogView.findViewById<TextView>(R.id.tvNameDept)
            val tvClose = dialogView.findViewById<TextView>(R.id.tvClose)

            loadReviewLearning(context, id) {
                bindPeople(it, tvNameDept, context, dialogView)
            }

            val dialog = Dialog(context, R.style.IOSDialog).apply {
                setContentView(dialogView)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }

            tvClose.setOnClickListener {
                dismissSummaryDialog(dialog, it)
            }

            // Release runs on every dismissal, so audio prepared by bindAudioPlayer does not
            // outlive the dialog.
            dialog.setOnDismissListener {
                onSummaryDismiss(it)
            }
        }

        /**
         * reviewWay is passed as bindAudioPlayer's status and reviewMaterials as its content, so
         * the choice between text and audio follows the review's method.
         */
        private fun bindPeople(
            it: ReviewLearningVO,
            tvNameDept: TextView,
            context: Context,
            dialogView: View
        ) {
            bindAudioPlayer(context, dialogView, it.reviewWay, it.reviewMaterials)
        }

        private fun dismissSummaryDialog(dialog: Dialog, it: View) {
            dialog.dismiss()
        }

        private fun onSummaryDismiss(it: DialogInterface) {
            MediaPlayerController.release()
        }

        /**
         * Builds the bottom sheet for submitting a review of task id. Existing reviews load into
         * the top list, and the three method panels stay hidden until a method is picked. Call
         * records are fetched for the dictionary-selected time type. Recording results are stored
         * in Ref boxes and read when the user submits. status and doSome pass through to
         * onSubmitReview, which chooses between upload and modify and runs doSome after each
         * completed request.
         */
        fun showReviewDialog(
            context: BaseActivity,
            id: Int,
            endTime: String?,
            status: String,
            doSome: () -> Unit
        ) {
            val sheetDialog = BottomSheetDialog(context)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_summary_review, null)
            val rvUploadRecord = dialogView.findViewById<RecyclerView>(R.id.rvUploadRecord)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
            val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)

            // The adapters are wrapped in lazy, but the RecyclerView setup just below forces each
            // one at once.
            val mSummaryReviewRecordAdapter = lazy {
                SummaryReviewAdapter()
            }


            with(rvUploadRecord) {
                layoutManager = LinearLayoutManager(context)
                adapter = getRepoOf(mSummaryReviewRecordAdapter)
            }

            // Fills the review list asynchronously and leaves it empty on failure. Its entries are
            // the ones onSubmitReview scans for an empty reviewer.
            launch {
                val result = repo.getSummaryReview(context.token, id)
                if (result is BaseResult.Success) {
                    getRepoOf(mSummaryReviewRecordAdapter).setNewInstance(result.data)
                }
            }

            val htvReviewMethod = dialogView.findViewById<HouseInputView>(R.id.htvReviewMethod)
            val clCall = dialogView.findViewById<ConstraintLayout>(R.id.clCall)
            val clDesc = dialogView.findViewById<ConstraintLayout>(R.id.clDesc)
            val layoutRecording = dialogView.findViewById<View>(R.id.layoutRecording)


            val tvTimeType = dialogView.findViewById<TextView>(R.id.tvTimeType)
            val tvCall = dialogView.findViewById<TextView>(R.id.tvCall)
            val tvRefresh = dialogView.findViewById<TextView>(R.id.tvRefresh)
            val rvCallRecord = dialogView.findViewById<RecyclerView>(R.id.rvCallRecord)
            val mCallRecordAdapter = lazy {
                CallRecordAdapter()
            }

            // These boxes let the click handlers below and the async callbacks share values after
            // this function returns. All start null, so a submit before a recording upload hits
            // the missing-recording toast.
            var currentTimeType = Ref.ObjectRef<Int?>()
            var recordingUrl = Ref.ObjectRef<String?>()
            var recordingDuration = Ref.ObjectRef<String?>()


            // All method panels stay hidden until showReviewMethodDialog picks one.
            clCall.gone()
            clDesc.gone()
            layoutRecording.gone()


            htvReviewMethod.setOnClickListener {
                showReviewMethodDialog(context, htvReviewMethod, clCall, clDesc, layoutRecording, it)
            }


            with(rvCallRecord) {
                layoutManager = LinearLayoutManager(context)
                adapter = getReviewRepoOf(mCallRecordAdapter)
            }

            getReviewRepoOf(mCallRecordAdapter).setEmptyView(context.createTextErrorView("未获取到通话记录"))

            // The time type stays null if this load fails, and the refresh button then does
            // nothing.
            loadTaskDicts(context, "callRecords") {
                // Only the first dictionary entry is used: its name is shown and its code is the
                // time type the refresh asks with; an empty list clears the label.
                tvTimeType.text = it.firstOrNull()?.itemValue
                currentTimeType.element = it.firstOrNull()?.itemCode
            }

            tvCall.setOnClickListener {
                openAccountBook(endTime, context, it)
            }

            // Records are loaded only on this tap; nothing here fetches them when the sheet opens.
            tvRefresh.setOnClickListener {
                onCallRecordRefresh(currentTimeType, context, id, mCallRecordAdapter, it)
            }


            // 初始化事件监听
            val etContent = dialogView.findViewById<AppCompatEditText>(R.id.etContent)

            val tvContentNum = dialogView.findViewById<TextView>(R.id.tvContentNum)
            // Counts characters after each edit; a null Editable shows 0.
            etContent.addAfterTextChangedListener {
                tvContentNum.text = "${it?.length ?: 0}"
            }



            // Only a completed upload calls back here, and the integer duration is stored as its
            // decimal string for the DTOs.
            bindRecordViews(context, layoutRecording) { url, duration ->
                recordingUrl.element = url
                recordingDuration.element = duration.toString()
            }


            // 显示对话框 - 确保 Dialog 的 contentView 初始即为背景透明
            sheetDialog.setContentView(dialogView)
            sheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(
                android.R.color.transparent
            )
            sheetDialog.show()

            // 取消按钮
            tvCancel.setOnClickListener { dismissSheet(sheetDialog, it) }

            // 确认按钮
            tvConfirm.setOnClickListener {
                onSubmitReview(
                    htvReviewMethod,
                    context,
                    status,
                    id,
                    etContent,
                    recordingUrl,
                    recordingDuration,
                    mCallRecordAdapter,
                    sheetDialog,
                    doSome,
                    mSummaryReviewRecordAdapter,
                    it
                )
            }


            // Any dismissal, whether by cancel, a submit or a swipe, stops the recorder and
            // releases the player.
            sheetDialog.setOnDismissListener { onUploadDismiss(it) }
        }

        /**
         * Stops any recording still running on the shared AudioPlayer and releases
         * MediaPlayerController.
         */
        private fun onUploadDismiss(it: DialogInterface) {
            AudioPlayer.getInstance().stopRecord()
            MediaPlayerController.release()
        }
    }
}
