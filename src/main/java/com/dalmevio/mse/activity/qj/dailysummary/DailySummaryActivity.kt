/*
 * Shows one day's summary as rendered HTML above a paged list of members' completion entries, and
 * lets the user record, upload and submit an audio note. The date can be picked from a calendar
 * popup or stepped a day at a time, and a department can be picked from a search screen; both
 * write into queryDto and reload from page 1 through loadSummaryData. A recording session runs in
 * a fixed order: startRecording, then uploadRecording, then UploadListener, then sendRecording.
 * The text of tvRecordText sets the mode and decides whether a summary recording or a comment on
 * pointId is submitted. recordBase carries the chronometer's elapsed time across pause and resume.
 */
package com.dalmevio.mse.activity.qj.dailysummary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.house.adapter.ProfileTextAdapter
import app.follow.callback.MediaPlayerController
import app.dailysummary.SummaryRepository
import app.dailysummary.UserSummaryAdapter
import app.approve.ui.createTextErrorView
import app.util2.OssUploader
import app.util.applyTextStyle
import app.util2.PermissionHelper
import app.dialog.formatDuration
import app.util.getColorCompat
import app.util.TAG
import app.util.showToast
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.summary.QueryPageDTO
import com.dalmevio.mse.entity.dto.summary.SummaryCommentDTO
import com.dalmevio.mse.entity.dto.summary.SummaryListDTO
import com.dalmevio.mse.entity.dto.summary.SummaryRecordingDTO
import com.dalmevio.mse.entity.vo.summary.SummaryDetailVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileIOUtils
import kotlinx.android.synthetic.main.activity_daily_summary.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import app.util.visible
import app.util.gone
import app.util.setVisible
import androidx.core.view.isGone
import app.util.goneIf
import app.util2.addDay

/**
 * 每日总结页面：展示总结内容与成员完成列表，并支持录音提交总结感悟或指导点评。
 */
class DailySummaryActivity : BaseVMActivity() {

    // 用户总结列表适配器
    val userSummaryAdapter by lazy { UserSummaryAdapter(this) }
    val summaryRepository by lazy { SummaryRepository() }

    // ===== 筛选参数 =====
    private val queryDto = SummaryListDTO()     // 查询条件（含日期、部门等）
    /**
     * One-based page of the member list. Refresh, a date change and a department change reset it
     * to 1. Load-more increments it before loading, and a failed page load above 1 decrements it
     * again.
     */
    private var pageNo = 1                      // 分页页码
    var selectedDate: String? = null            // 列表月历选中日期
    /**
     * Latest loaded detail. sendRecording takes its recordId for a summary recording and sends 0
     * if no detail has loaded yet.
     */
    var summaryDetail: SummaryDetailVO? = null
    /**
     * dailyId of the entry being commented on, set by startPointComment and sent as the first
     * field of SummaryCommentDTO in comment mode.
     */
    private var pointId = 0

    override fun onSetup() {

    }

    override fun getLayoutId(): Int = R.layout.activity_daily_summary

    override fun initView(savedInstanceState: Bundle?) {

        refresh_layout.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        // Resetting pageNo first makes loadSummaryData replace the list through setNewInstance
        // instead of appending to it.
        refresh_layout.setOnRefreshListener {
            pageNo = 1
            loadSummaryData()
        }
        loadSummaryData()
    }

    override fun initData() {
        llTitleBack.setOnClickListener { finish() }

        // 仅在 AppBarLayout 完全展开时允许下拉刷新
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refresh_layout.isEnabled = verticalOffset >= 0
        })
        initCalendar()
        // 搜索部门：采用 startActivityForResult 以获取返回的部门选择
        llSearch.setOnClickListener {
            val intent = Intent(this@DailySummaryActivity, SearchDeptActivity::class.java)
            // Request code 1000 is matched in onActivityResult, which reads the "deptName" extra
            // when the result is RESULT_OK.
            startActivityForResult(intent, 1000)
        }

        // 用户总结列表：空态与底部加载更多
        rvUserSummary.layoutManager = LinearLayoutManager(this)
        rvUserSummary.adapter = userSummaryAdapter
        userSummaryAdapter.setEmptyView(createTextErrorView("暂无数据", R.color.color_e))
        userSummaryAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // pageNo is advanced before the request, so loadSummaryData fetches the next page; if that
        // load fails it steps back so a retry asks for the same page.
        userSummaryAdapter.loadMoreModule.setOnLoadMoreListener {
            pageNo++
            loadSummaryData()
        }

        // 录音区域：总结录制按钮、取消、暂停/开始、重置、完成等逻辑
        bindRecordListeners()

        //语音播放倍速设置
        tvSpeed.setOnClickListener {
            val dialog = BottomSheetDialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.view_profile_sheet, null)
            // Setting peekHeight to the screen height makes the sheet open fully expanded instead
            // of partly peeking.
            dialog.behavior.peekHeight = screenHeight
            dialog.setContentView(view)
            dialog.show()
            val rvProfile = view.findViewById<RecyclerView>(R.id.rvProfile)
            rvProfile.layoutManager = LinearLayoutManager(this)
            rvProfile.adapter = speedAdapter
            // The list is replaced on each opening, so tapping tvSpeed repeatedly doesn't pile up
            // duplicate options in the shared adapter.
            speedAdapter.setNewInstance(mutableListOf(
                "1.0x播放",
                "1.25x播放",
                "1.5x播放",
            ))
            speedAdapter.setOnItemChildClickListener { adapter, _, position ->
                //把"1.0x播放"中的"播放"替换为"倍速",即“1.0x倍速”
                val option = adapter.getItem(position) as String
                val speedLabel = option.replace("播放", "倍速")
                tvSpeed.text = speedLabel
                //设置播放倍速
                var speed = 1.0f
                // For example, tapping "1.25x播放" sets tvSpeed to "1.25x倍速" and the speed to 1.25f.
                // speedRate later maps that label back to the same number, and any unmatched
                // option leaves 1.0f.
                when (option) {
                    "1.0x播放" -> speed = 1.0f
                    "1.25x播放" -> speed = 1.25f
                    "1.5x播放" -> speed = 1.5f
                }
                MediaPlayerController.setSpeed2(speed)
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        }
    }

    private val speedAdapter by lazy { ProfileTextAdapter() }

    // 录音：开始/继续/取消/完成 的按钮集合，便于一次性绑定
    private fun bindRecordListeners() {
        // Summary mode: the "总结感悟" title set here is the value sendRecording tests to choose
        // SummaryRecordingDTO over a comment.
        tvSummary.setOnClickListener {
            it.gone()
            tvRecordText.text = "总结感悟"
            resetScrollPosition()
            llRecord.visible()
            clStartRecord.visible()
        }
        tvCancelDialog.setOnClickListener {
            llRecord.gone()
            nsvContent.gone()
            tvSummary.visible()
        }
        // Without the microphone permission this only asks for it; the reply arrives in
        // onRequestPermissionsResult. Recording starts only on a later tap made once the
        // permission is held.
        tvRecord.setOnClickListener {
            if (!PermissionHelper.hasPermissions(this@DailySummaryActivity, arrayOf(
                    "android.permission.RECORD_AUDIO"
                )))
            {
                ActivityCompat.requestPermissions(this@DailySummaryActivity, arrayOf(
                    "android.permission.RECORD_AUDIO"
                ), PermissionHelper.permissionRequestCode)

            } else {
                startRecording()
            }
        }


        tvComplete.setOnClickListener {
            AudioPlayer.getInstance().stopRecord()
            // Zeroing recordBase makes the next startRecording start the chronometer at 00:00
            // rather than continuing from a paused total.
            recordBase = 0
            cmDuration.stop()
        }
        tvCancelRecord.setOnClickListener {
            AudioPlayer.getInstance().stopRecord()
            clStartRecord.visible()
            clRecording.gone()
            recordBase = 0
        }
        tvPause.setOnClickListener {
            // The button's own text holds the state: "暂停" means a recording is running and this
            // tap pauses it, while any other text resumes it.
            if (tvPause.text == "暂停") {
                tvPause.text = "开始"
                tvPause.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    this.getDrawable(R.drawable.ic_video_play_33),
                    null,
                    null
                )
                AudioPlayer.getInstance().pauseRecord()
                // Saves the elapsed time. If the chronometer base was 10,000 ms and the pause
                // happens at 25,000 ms, recordBase becomes 15,000.
                recordBase = SystemClock.elapsedRealtime() - cmDuration.base
                cmDuration.stop()
            } else {
                tvPause.text = "暂停"
                tvPause.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    this.getDrawable(R.drawable.ic_video_pause_33),
                    null,
                    null
                )
                AudioPlayer.getInstance().resumeRecord()
                // Continuing that example, a resume at 40,000 ms sets the base to 25,000, so the
                // display picks up at 15 s and skips the paused gap.
                cmDuration.base = SystemClock.elapsedRealtime()- recordBase
                cmDuration.start()
            }
        }
        tvReset.setOnClickListener {
            clFail.gone()
            clStartRecord.visible()
        }
        tvCancelSubmit.setOnClickListener {
            clSubmit.gone()
            llRecord.gone()
            nsvContent.gone()
            tvSummary.visible()
        }

    }

    /**
     * 开始录音：计时器开始计时，录制结束后根据结果更新界面，成功且时长足够时上传录音文件。
     */
    private fun startRecording() {
        clStartRecord.gone()
        clRecording.visible()
        // Subtracting recordBase lets a session continue from saved time. After complete, cancel
        // or a finished recording it is 0, so a new session counts from zero.
        cmDuration.base = SystemClock.elapsedRealtime() - recordBase
        cmDuration.start()
        AudioPlayer.getInstance()
            .startRecord({ success ->
                recordBase = 0
                cmDuration.stop()
                // After the recording ends, the chronometer is stopped and overwritten with the
                // player's duration in milliseconds, so the shown time matches the file's length.
                val duration = AudioPlayer.getInstance().duration
                cmDuration.text = formatDuration(durationMillis = duration)

                // Cases are checked in order: failure first, then a length under 1000 ms (an 800
                // ms take is rejected), and only then the upload. Both rejections send the user
                // back to the start panel.
                when {
                    !success -> {
                        showToast("录制失败")
                        clStartRecord.visible()
                        clRecording.gone()
                    }
                    duration < 1000 -> {
                        showToast("录制时间过短")
                        clStartRecord.visible()
                        clRecording.gone()
                    }
                    success -> {
                        Log.i(
                            TAG, "initRecord: " + AudioPlayer.getInstance().path
                        )
                        val filePath = AudioPlayer.getInstance().path
                        // The millisecond duration travels as UploadListener.duration.
                        // sendRecording sends whole seconds, so 65400 ms becomes 65.
                        uploadRecording(filePath,duration)
                    }
                }
            }, 3600000, filesDir.path + "/record/auto_")
    }



    /**
     * Milliseconds recorded before the latest pause; 0 means there is no paused progress to resume
     * from.
     */
    var recordBase = 0L        // Chronometer 基准时间，暂停/恢复时使用

    /**
     * 从 AppBarLayout 的 Behavior 中重置偏移，并让列表与内容回到顶部。
     */
    private fun resetScrollPosition() {
        // 1. 获取 AppBarLayout 的 LayoutParams，布局参数需要是 CoordinatorLayout.LayoutParams
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        // 2. 只有 AppBarLayout.Behavior 才具备可控偏移
        if (behavior is AppBarLayout.Behavior) {
            // The offset is only forced back to 0 when the bar is partly collapsed, and it is
            // expanded with animation afterwards.
            if (behavior.topAndBottomOffset != 0) {
                behavior.setTopAndBottomOffset(0)
                appBarLayout.setExpanded(true, true)
            }
            rvUserSummary.stopScroll()
            rvUserSummary.scrollToPosition(0)
        }
        nsvContent.visible()
        nsvContent.scrollTo(0, 0)
    }

    private fun toggleCalendarPopup() {
        // 展开/收起日历视图
        val from = if (popupCalendar.isGone) 0f else 180f
        // When the popup is hidden the arrow turns from 0° to 180°, and when it is shown it turns
        // back from 180° to 0°. fillAfter keeps the arrow at its final angle.
        val to = if (!popupCalendar.isGone) 0f else 180f
        val animation = RotateAnimation(
            from,
            to,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 200L
        animation.fillAfter = true
        imArrow.startAnimation(animation)
        // Hides the popup when it is showing and shows it when it is hidden, so each call flips
        // its visibility and the arrow together.
        popupCalendar.goneIf(!popupCalendar.isGone)

    }

    /**
     * 首屏载入时，日历默认显示选中日期或今天；点击日期可驱动列表刷新。
     */
    private fun initCalendar() {
        tv_calendar_last_year.applyTextStyle()
        tv_calendar_last_month.applyTextStyle()
        tv_calendar_next_month.applyTextStyle()
        tv_calendar_next_year.applyTextStyle()
        // 日历日期初始化为选中日期或今天
        if (selectedDate != null) {
            tvCalendar.text = selectedDate // 直接使用选中的日期
        } else {
            // Today's date in yyyy-MM-dd, the dash-separated form that updateCalendarDate splits
            // to find the month.
            tvCalendar.text = SimpleDateFormat("yyyy-MM-dd").format(Date())
        }
        //设置月份
        popupwindow_calendar_month.text =
            tvCalendar.text.toString().substringBeforeLast("-")
                .replaceFirst("-", "年")
                .replace("-", "月")
        // 设置标记列表
        val list = java.util.ArrayList<String>()
        popupwindow_calendar.addMarks(list, 0)
        // The tapped day string becomes the header label and the query date, and the list reloads
        // from page 1 after the popup closes.
        popupwindow_calendar.setOnCalendarClickListener { year, month, day ->
            updateCalendarDate(day)
            tvCalendar.text = day
            toggleCalendarPopup()
            queryDto.dateTime = day
            pageNo = 1
            loadSummaryData()
        }

        popupwindow_calendar.setOnCalendarDateChangedListener { year, month ->
            // 切换月份后更新标题
            popupwindow_calendar_month.text = "" + year + "年" + month + "月"
        }

        // 添加监听到KCalendar
        popupwindow_calendar_last_month.setOnClickListener { popupwindow_calendar.lastMonth() }

        popupwindow_calendar_next_month.setOnClickListener { popupwindow_calendar.nextMonth() }

        popupwindow_calendar_last_year.setOnClickListener { popupwindow_calendar.lastYear() }

        popupwindow_calendar_next_year.setOnClickListener { popupwindow_calendar.nextYear() }

        imLeft.setOnClickListener {
            // -1: 前一天按钮，触发查询并更新列表
            shiftDate(-1)
        }
        imRight.setOnClickListener {
            // +1: 后一天按钮
            shiftDate(1)
        }
        llCalendar.setOnClickListener {
            toggleCalendarPopup()
        }
    }

    private fun shiftDate(days: Int) {
        tvCalendar.text?.let {
            // addDay moves the shown date by the given number of days. The month grid follows
            // through updateCalendarDate, and the query reloads from page 1.
            val date = addDay(it.toString(), days)
            updateCalendarDate(date)
            tvCalendar.text = date
            queryDto.dateTime = date
            pageNo = 1
            loadSummaryData()
        }
    }

    private fun updateCalendarDate(day: String) {
        // The month is the text between the first and last dash: "2024-03-15" gives "03", which is
        // 3.
        val month = day.substring(day.indexOf("-") + 1, day.lastIndexOf("-"))
        // The grid moves by one month when the new date is in the next or previous month. The ±11
        // cases cover the year wrap: a December grid with a January date gives 12 − 1 = 11, so
        // nextMonth is called, and the reverse gives 1 − 12 = −11, so lastMonth is called.
        if (popupwindow_calendar.getCalendarMonth() - month.toInt() == 1 || popupwindow_calendar.getCalendarMonth() - month.toInt() == -11) {
            popupwindow_calendar.lastMonth()
        } else if (month.toInt() - popupwindow_calendar.getCalendarMonth() == 1 || month.toInt() - popupwindow_calendar.getCalendarMonth() == -11) {
            popupwindow_calendar.nextMonth()
        } else {
            //记录选中的日期
            selectedDate =  day
        }
        // All earlier highlights are cleared first, so only the new day shows the focused
        // background.
        popupwindow_calendar.removeAllBgColor()
        popupwindow_calendar.setCalendarDayBgColor(day, R.drawable.calendar_date_focused)
    }

    fun startPointComment(dailyId: Int) {
        // While the record panel is open a second comment request is refused, so pointId and the
        // mode title can't change mid-session.
        if (llRecord.visibility == View.VISIBLE) {
            showToast("已开始录音,请勿重复点击")
            return
        }
        pointId = dailyId
        // Comment mode: this title makes sendRecording submit a SummaryCommentDTO for pointId.
        tvRecordText.text = "指导点评"
        resetScrollPosition()
        llRecord.visible()
        clStartRecord.visible()
    }

    val speedRate: Float
        get() {
            // Reads the rate back from the label the speed dialog wrote. Any other text, including
            // the label before any choice is made, counts as 1f.
            return when (tvSpeed.text) {
                "1.25x倍速" -> 1.25f
                "1.5x倍速" -> 1.5f
                else -> 1f
            }
        }


    /**
     * 加载每日总结：
     * 1. 通过 SummaryRepository 分页拉取详情与成员列表；
     * 2. 对 HTML 内容中的视频、图片设置样式后展示；
     * 3. 若 isSubmit 为 true，显示“总结”按钮。
     */
    fun loadSummaryData() {
        dialog.show()
        lifecycleScope.launch {
            try {
                //设置分页与排序规则
                val queryPageDTO = QueryPageDTO<Any>(
                    pageNo,
                    20,
                    arrayListOf(
                        QueryPageDTO.SortVO("DESC", "status"),
                        QueryPageDTO.SortVO("ASC", "deptId"),
                        QueryPageDTO.SortVO("ASC", "submitDate"),
                    )
                )
                queryPageDTO.query = queryDto

                when (val result =
                    summaryRepository.getSummaryDetail(token, queryPageDTO)) {
                    is BaseResult.Success -> {
                        dialog.dismiss()
                        refresh_layout.isRefreshing = false
                        emptyView.setVisible(false)
                        val data = result.data
                        if (data != null) {
                            summaryDetail = data
                            tvTitle.text = data.title
                            tvTitle1.text = data.title
                            if (data.content != null) {
                                // Videos, embeds and images are given 90% width with automatic
                                // height so they fit the screen, and download controls are hidden
                                // on media.
                                val doc = org.jsoup.Jsoup.parse(data.content!!)
                                for (el in doc.getElementsByTag("video")) {
                                    el.attr("style", "width:90%;height:auto;")
                                    el.attr("controlsList", "nodownload")
                                }
                                for (el in doc.getElementsByTag("embed")) {
                                    el.attr("style", "width:90%;height:auto;")
                                    el.attr("controlsList", "nodownload")
                                }
                                // Embeds are renamed to video after their attributes are set, so
                                // the style and controlsList stay on the new video elements.
                                doc.select("embed").tagName("video")
                                for (el in doc.getElementsByTag("img")) {
                                    el.attr("style", "width:90%;height:auto")
                                }
                                // tvContent gets the decoded text but is hidden, while both web
                                // views render the processed HTML.
                                tvContent.text = EncodeUtils.htmlDecode(doc.html())
                                tvContent.gone()
                                webView.visible()
                                webView.loadDataWithBaseURL(null, doc.html(), "text/html", "UTF-8", null)
                                //tvContent1使用与tvContent相同的逻辑,webView1也是
                                tvContent1.gone()
                                webView1.visible()
                                webView1.loadDataWithBaseURL(null, doc.html(), "text/html", "UTF-8", null)
                            }
                            // The "总结" entry button appears only when isSubmit is true; false or
                            // null hide it.
                            tvSummary.visibility = if (data.isSubmit == true) View.VISIBLE else View.GONE

                            //用户总结列表分页
                            userSummaryAdapter.seekProgressMap.clear()
                            // Page 1 replaces the list and later pages append to it. A null list
                            // on a later page adds nothing.
                            if (pageNo == 1)
                                userSummaryAdapter.setNewInstance(data.peopleCompletionList)
                            else
                                data.peopleCompletionList?.let { userSummaryAdapter.addData(it) }
                            val sizeInt = data.peopleCompletionList?.size ?: 0
                            // A short page ends paging: 13 items gives loadMoreEnd, while exactly
                            // 20 gives loadMoreComplete so scrolling can request pageNo + 1.
                            if (sizeInt < 20)
                                userSummaryAdapter.loadMoreModule.loadMoreEnd()
                            else
                                userSummaryAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    is BaseResult.Error -> {
                        dialog.dismiss()
                        refresh_layout.isRefreshing = false
                        // Only a load-more failure rolls the page back and marks the footer as
                        // failed. A failed first page just shows the empty view.
                        if (pageNo > 1) {
                            pageNo--
                            userSummaryAdapter.loadMoreModule.loadMoreFail()
                        }
                        result.exception?.errMsg?.let {
                            showToast(it)
                        }
                        emptyView.setVisible(true)
                    }
                    else -> Unit
                }


            } catch (e: Exception) {
                // CancellationException is rethrown so that when lifecycleScope is cancelled, the
                // coroutine is not treated as a load error.
                if (e is kotlinx.coroutines.CancellationException) throw e
                // 加载失败时关闭加载状态并提示
                dialog.dismiss()
                refresh_layout.isRefreshing = false
                if (pageNo > 1) {
                    pageNo--
                    userSummaryAdapter.loadMoreModule.loadMoreFail()
                }
                showToast(e.message ?: "加载失败")
            }
        }
    }

    /**
     * 录音上传：
     * 1. 读取录音文件并上传，拿到文件名；
     * 2. 确认后，“总结感悟”提交 SummaryRecordingDTO，“指导点评”提交 SummaryCommentDTO；
     * 3. 提交结果以 toast 提示并刷新页面状态。
     */
    private fun uploadRecording(path: String, duration: Int) {
        clRecording.gone()
        clProgress.visible()
        lifecycleScope.launch(Dispatchers.IO) {
            // The file is read on the IO dispatcher. If reading returns null, the coroutine ends
            // without calling the uploader.
            val fileBytes = FileIOUtils.readFile2BytesByStream(File(path)) ?: return@launch
            OssUploader.putBytesToVoices(
                this@DailySummaryActivity,
                OssUploader.buildSaasVideoKey(),
                fileBytes,
                UploadListener(this@DailySummaryActivity, duration),
            )
        }
    }

    /**
     * Carries the recording's duration in milliseconds to sendRecording. Each callback makes its
     * view changes through runOnUiThread so they run on the main thread.
     */
    private inner class UploadListener(
        private val activity: DailySummaryActivity,
        private val duration: Int,
    ) : OssUploader.UploadCallback2 {
        override fun onProgress(currentSize: Long, totalSize: Long) {
            Log.i("ddddddd:", "currentSize: $currentSize")
            activity.runOnUiThread {
                // The product is computed in Long before dividing: 512,000 of 2,048,000 bytes
                // gives 51,200,000 / 2,048,000 = 25%.
                activity.progressBar.progress = (currentSize * 100 / totalSize).toInt()
                activity.tvPercent.setText(activity.progressBar.progress.toString() + "%")
                Log.i("ddddddd:", "text: " + activity.tvPercent.text.toString())
            }
        }

        override fun onResult(ossName: String) {
            Log.i("ddddddd:", "getName: $ossName")
            activity.runOnUiThread {
                activity.clProgress.gone()
                activity.clSubmit.visible()
                // The confirm listener is set again for each upload, so it always submits the
                // latest file name.
                activity.tvConfirm.setOnClickListener {
                    activity.dialog.show()
                    activity.sendRecording(ossName, duration)
                }
            }
        }

        override fun fail(message: String) {
            Log.i("ddddddd:", "fail:")
            activity.runOnUiThread {
                activity.clProgress.gone()
                // Shows the failure panel, from which tvReset returns the user to the start panel.
                activity.clFail.visible()
            }
        }
    }

    private fun sendRecording(ossName: String, duration: Int) {
        lifecycleScope.launch {
            // The mode comes from the panel title: anything other than "指导点评" submits the summary
            // recording for summaryDetail's recordId.
            val result = if (tvRecordText.text != "指导点评") {
                summaryRepository.summaryRecording(
                    token, SummaryRecordingDTO(
                        summaryDetail?.recordId ?: 0,
                        duration / 1000,
                        ossName
                    )
                )
            } else {
                summaryRepository.commentConfirm(
                    token, SummaryCommentDTO(
                        pointId,
                        prefs.getString("username", ""),
                        ossName,
                        null,
                        duration / 1000
                    )
                )
            }
            // On success the panel closes and the page reloads, which sets tvSummary again from
            // isSubmit. On error the panel closes and tvSummary is shown directly.
            when (result) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    showToast(
                        "提交成功",
                        icon = R.drawable.ic_toast_succeed
                    )
                    clSubmit.gone()
                    llRecord.gone()
                    nsvContent.gone()
                    loadSummaryData()
                }

                is BaseResult.Error -> {
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        showToast(it)
                    }
                    clSubmit.gone()
                    llRecord.gone()
                    nsvContent.gone()
                    tvSummary.visible()


                }
                else -> Unit
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The return from the settings screen is checked before the resultCode test, since that
        // screen doesn't have to return RESULT_OK.
        if (requestCode == PermissionHelper.settingsRequestCode) {
            if (PermissionHelper.checkPermissions(
                    this,
                    arrayOf("android.permission.RECORD_AUDIO"),
                    getString(R.string.picker_permission, "录音"),
                    null
                )
            ) {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }

        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            1000 -> {
                // Department picked in SearchDeptActivity; it narrows queryDto and reloads from
                // page 1.
                val deptName = data?.getStringExtra("deptName")
                queryDto.dept = deptName
                etSearch.setText(deptName)
                //显示ivClear
                ivClear.visible()
                // The clear action removes the department filter, hides itself and reloads from
                // page 1. It is set again on each selection.
                ivClear.setOnClickListener {
                    queryDto.dept = null
                    etSearch.setText("")
                    //隐藏ivClear
                    ivClear.gone()
                    pageNo = 1
                    loadSummaryData()
                }
                pageNo = 1
                loadSummaryData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The playback position is read before release, since it is sent below as whole seconds:
        // 65,400 ms becomes 65.
        val seekTime = MediaPlayerController.getCurrentPosition()
        MediaPlayerController.release()
        AudioPlayer.getInstance().stopRecord()
        cmDuration.stop()
        if (seekTime != null) {
            val milliseconds = seekTime.toInt() // 从播放器获取的播放进度
            val currentItem = userSummaryAdapter.selectedItem
            if (currentItem != null) {
                val id = currentItem.id
                // lifecycleScope is cancelled once the activity is destroyed, so this report runs
                // on GlobalScope, which lives past the activity.
                GlobalScope.launch {
                    summaryRepository.commentConfirm(
                        token,
                        SummaryCommentDTO(id, prefs.getString("username", ""), null, milliseconds / 1000)
                    )
                }
            }
        }
    }

    /**
     * 录音权限处理：授权成功时提示，被拒绝时提示前往设置。
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == PermissionHelper.permissionRequestCode) {
            // The helper re-checks the requested permissions instead of reading grantResults. If
            // they are still missing, a dialog explains why they are needed.
            if (!PermissionHelper.hasPermissions(this, permissions)) {

                PermissionHelper.showPermissionDialog(this, getString(R.string.picker_permission, "录音")) { dialog, which -> dialog.dismiss() }
            } else {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        println("onStop>>>")
        // Play state in the list is reset whenever the screen is no longer visible.
        userSummaryAdapter.resetPlayState()
    }

}
