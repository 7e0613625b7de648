/*
 * Shows one tab of a task center as a paged, pull-to-refresh list and runs the actions each task
 * row offers: claiming a task, redeeming a reward, reviewing, viewing shared reviews, and
 * uploading or modifying penalty vouchers. The tab name read from the fragment arguments decides
 * which repository call loadTasksData makes and how TaskAdapter fills each row's action button and
 * info grid. pageIndex is shared by the first load, load-more and refreshTasks; refreshTasks
 * resets it to 1 so the next result replaces the list instead of being appended. Voucher files
 * move from createUploadPenaltyVoucherDialog through UploadAdapter.uploadAll into uploadImage or
 * uploadVideo, which write each returned object name back into the adapter's data by index before
 * the dialog submits the collected names. Every network call runs in a lifecycleScope coroutine
 * and shows, then dismisses, the host BaseActivity's loading dialog around the request.
 */
package app.taskcenter.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.taskcenter.base.BaseFragment
import app.task.adapter.PenaltyVoucherRecordAdapter
import app.task.api.TaskCenterRepository
import app.approve.ui.createTextErrorView
import app.util2.CameraUtils
import app.utils.MediaSelector
import app.util2.OssUploader
import app.util2.TaskSystemUtil
import app.chart.widget.showContentConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getColorCompat
import app.util.loadImage
import app.util.showToast as toast
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.entity.dto.task.ModifyPunishVoucherDTO
import com.dalmevio.mse.entity.dto.task.UploadFileDTO
import com.dalmevio.mse.entity.dto.task.UploadPunishVoucherDTO
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.entity.vo.task.TaskDetailVO
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taizou.yfsaas.R
import app.file.FileUtils
import app.file.TextUtils2
import app.file.ThreadUtils
import kotlinx.coroutines.launch
import ui.dimension.dpToPx
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone
import app.util.setVisible
import androidx.core.view.isGone
import ui.dimension.joinArray
import ui.dimension.join

/**
 * Hosts both adapters and every click handler. Each network method casts requireActivity() to
 * BaseActivity for the token, screen width and loading dialog, so the host must be a BaseActivity.
 */
class TaskCenterFragment : BaseFragment() {
    /**
     * One task adapter for the fragment's lifetime. Refreshes replace its data rather than the
     * adapter itself, so its load-more state carries over between pages.
     */
    private val taskAdapter: TaskAdapter by lazy { TaskAdapter() }
    /**
     * Shared by every voucher dialog this fragment opens. It is cleared each time a dialog is
     * created, and uploadImage and uploadVideo index into its data by position, so items must keep
     * their order while uploads are running.
     */
    private val uploadAdapter: UploadAdapter by lazy { UploadAdapter() }
    private val repository: TaskCenterRepository by lazy { TaskCenterRepository() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_center
    }

    override fun initView(bundle: Bundle?) {
        // tabName is read once here. It must be set before loadTasksData and TaskAdapter.convert
        // compare it against the tab string resources.
        tabName = arguments?.getString("task_tab_name", "")
        val classicsHeader = CommonClassicsHeader(requireContext())
        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            // Pull-to-refresh goes through refreshTasks so that pageIndex returns to 1 and the
            // result replaces the list.
            setOnRefreshListener { refreshTasks() }
            setRefreshHeader(classicsHeader)
            setHeaderHeight(40.0f)
        }

        getView()?.findViewById<RecyclerView>(R.id.rvTask)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = taskAdapter
        }
        // Shown whenever the adapter holds no items, for example after setNewInstance(null) when a
        // page comes back without a list.
        taskAdapter.setEmptyView(requireContext().createTextErrorView("暂无数据", R.color.color_f5))
        // pageIndex is raised before the request. On an error loadTasksData lowers it again, so a
        // failed request for page 3 leaves pageIndex at 2 and the next load-more asks for page 3
        // again.
        taskAdapter.loadMoreModule.setOnLoadMoreListener { pageIndex++;loadTasksData() }

        // The first load runs with pageIndex at its initial 1, so the result goes through
        // setNewInstance.
        loadTasksData()
    }

    override fun initData() {
    }

    /**
     * 1-based page number sent with every list request. The page size is the literal 20, used both
     * in the request and in the end-of-list check.
     */
    private var pageIndex: Int = 1
    private var tabName: String? = null
    /**
     * Requests page pageIndex of 20 tasks for the current tab and merges it into taskAdapter. The
     * five branches differ only in the repository method they call. On both success and error each
     * branch ends the refresh animation and dismisses the loading dialog. Error messages are shown
     * only when the result carries an exception with a non-null errMsg.
     */
    private fun loadTasksData() {
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            when {
                //可接受任务
                tabName == getString(R.string.task_can_take_on) -> {
                    val result = repository.getCanTakeOnTasks((requireActivity() as BaseActivity).token, pageIndex, 20)
                    if (result is BaseResult.Success) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        // A null data object or a null list takes the else branch below, which
                        // clears the adapter instead of appending.
                        val list = result.data?.list as ArrayList<TaskDetailVO>?
                        if (list != null) {
                            // Page 1 replaces the adapter contents, so a refresh drops rows from
                            // earlier pages. Later pages are appended.
                            if (pageIndex == 1) {
                                taskAdapter.setNewInstance(list)
                            } else {
                                taskAdapter.addData(list)
                            }
                            // A short page marks the end of the list. For example, 13 rows calls
                            // loadMoreEnd and stops further load-more. Exactly 20 rows calls
                            // loadMoreComplete, so reaching the bottom again requests the next
                            // page; if that page holds 0 rows it is also below 20 and ends the
                            // list.
                            if (list.size < 20) {
                                taskAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                taskAdapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            // A missing list clears the rows so the empty view set in initView
                            // appears.
                            taskAdapter.setNewInstance(null)
                            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                ?.setFooterMaxDragRate(0f)
                        }
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setFooterMaxDragRate(5f)
                    } else if (result is BaseResult.Error) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        // Only a failed load-more rolls pageIndex back and marks the footer as
                        // failed. A failed page 1 request leaves pageIndex at 1 and only ends the
                        // refresh.
                        if (pageIndex > 1) { pageIndex--; taskAdapter.loadMoreModule.loadMoreFail() }
                        result.exception?.errMsg?.let { requireContext().toast(it) }
                    }
                }
                //已领取
                tabName == getString(R.string.task_redeemed) -> {
                    // Same flow as the branch above, fetching the redeemed tasks.
                    val result = repository.getRedeemedTasks((requireActivity() as BaseActivity).token, pageIndex, 20)
                    if (result is BaseResult.Success) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        val list = result.data?.list as ArrayList<TaskDetailVO>?
                        if (list != null) {
                            if (pageIndex == 1) {
                                taskAdapter.setNewInstance(list)
                            } else {
                                taskAdapter.addData(list)
                            }
                            if (list.size < 20) {
                                taskAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                taskAdapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            taskAdapter.setNewInstance(null)
                            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                ?.setFooterMaxDragRate(0f)
                        }
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setFooterMaxDragRate(5f)
                    } else if (result is BaseResult.Error) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        if (pageIndex > 1) { pageIndex--; taskAdapter.loadMoreModule.loadMoreFail() }
                        result.exception?.errMsg?.let { requireContext().toast(it) }
                    }
                }
                //复盘待审
                tabName == getString(R.string.task_review) -> {
                    // Same flow, fetching the tasks whose review is pending.
                    val result = repository.getReviewTasks((requireActivity() as BaseActivity).token, pageIndex, 20)
                    if (result is BaseResult.Success) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        val list = result.data?.list as ArrayList<TaskDetailVO>?
                        if (list != null) {
                            if (pageIndex == 1) {
                                taskAdapter.setNewInstance(list)
                            } else {
                                taskAdapter.addData(list)
                            }
                            if (list.size < 20) {
                                taskAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                taskAdapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            taskAdapter.setNewInstance(null)
                            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                ?.setFooterMaxDragRate(0f)
                        }
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setFooterMaxDragRate(5f)
                    } else if (result is BaseResult.Error) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        if (pageIndex > 1) { pageIndex--; taskAdapter.loadMoreModule.loadMoreFail() }
                        result.exception?.errMsg?.let { requireContext().toast(it) }
                    }
                }
                //复盘共享
                tabName == getString(R.string.task_review_share) -> {
                    // Same flow, fetching the shared reviews.
                    val result = repository.getReviewShareTasks((requireActivity() as BaseActivity).token, pageIndex, 20)
                    if (result is BaseResult.Success) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        val list = result.data?.list as ArrayList<TaskDetailVO>?
                        if (list != null) {
                            if (pageIndex == 1) {
                                taskAdapter.setNewInstance(list)
                            } else {
                                taskAdapter.addData(list)
                            }
                            if (list.size < 20) {
                                taskAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                taskAdapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            taskAdapter.setNewInstance(null)
                            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                ?.setFooterMaxDragRate(0f)
                        }
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setFooterMaxDragRate(5f)
                    } else if (result is BaseResult.Error) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        if (pageIndex > 1) { pageIndex--; taskAdapter.loadMoreModule.loadMoreFail() }
                        result.exception?.errMsg?.let { requireContext().toast(it) }
                    }
                }
                //默认获取进行中的任务
                else -> {
                    // The default branch also covers the doing tab, since none of the conditions
                    // above compares against R.string.task_doing.
                    val result = repository.getDoingTasks((requireActivity() as BaseActivity).token, pageIndex, 20)
                    if (result is BaseResult.Success) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        val list = result.data?.list as ArrayList<TaskDetailVO>?
                        if (list != null) {
                            if (pageIndex == 1) {
                                taskAdapter.setNewInstance(list)
                            } else {
                                taskAdapter.addData(list)
                            }
                            if (list.size < 20) {
                                taskAdapter.loadMoreModule.loadMoreEnd()
                            } else {
                                taskAdapter.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            taskAdapter.setNewInstance(null)
                            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                                ?.setFooterMaxDragRate(0f)
                        }
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setFooterMaxDragRate(5f)
                    } else if (result is BaseResult.Error) {
                        getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.finishRefresh()
                        (requireActivity() as BaseActivity).loadingDialog.dismiss()
                        if (pageIndex > 1) { pageIndex--; taskAdapter.loadMoreModule.loadMoreFail() }
                        result.exception?.errMsg?.let { requireContext().toast(it) }
                    }
                }
            }
        }
    }


    /**
     * Binds TaskDetailVO rows. It is an inner class so it can read tabName, call the fragment's
     * getString and reach its click handlers. LoadMoreModule supplies the loadMoreModule that
     * loadTasksData drives.
     */
    inner class TaskAdapter :
        BaseQuickAdapter<TaskDetailVO, BaseViewHolder>(R.layout.item_task_center), LoadMoreModule {
            /**
             * Builds "label：content" with the label in grey and the content in dark grey. For
             * label "奖励" and content "10" the text is "奖励：10": span 0..2 covers the label, the
             * full-width colon at index 2 is not covered by either span and keeps the TextView's
             * own color, and span 3..end covers the content.
             */
            private fun buildInfoText(label: String, content: String): SpannableString {
                return SpannableString("$label：$content").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#999999")),
                        0,
                        label.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#333333")),
                        "$label：".length,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

            /**
             * First resets the recycled row (tag strip hidden, button hidden with its default
             * background), then lets the tab-specific when set the button and the time row, then
             * rebuilds the info grid from an ordered, tab-specific map.
             */
            override fun convert(holder: BaseViewHolder, item: TaskDetailVO) {
                with(holder) {
                    setText(R.id.tvTitle, item.taskName)
                    setText(R.id.tvTag, item.punish)
                    // The punish tag is hidden when punish is null or empty.
                    setGone(R.id.tvTag, item.punish.isNullOrEmpty())
                    // The tag strip is hidden by default; only the doing tab below makes it
                    // visible again.
                    setGone(R.id.llTag, true)
                    setText(R.id.tvRule, item.ruleDescription)
                    val mTvButton = getView<TextView>(R.id.tvButton)
                    // Rows are recycled between items, so hiding the button and restoring its
                    // background here keeps a button or cash-style background from one task
                    // showing on another task that has no action.
                    mTvButton.gone()
                    mTvButton.background =
                        context.getDrawable(R.drawable.bg_qj_bluegreen_15)
                    getView<TextView>(R.id.tvRuleDetail).setOnClickListener {
                        // Opens the task rule dialog for this task. A null taskId makes the tap do
                        // nothing.
                        item.taskId?.let { loadTasksRule(it.toInt()) }
                    }

                    // tabName is compared with resource strings each time a row is bound. If no
                    // branch matches, the button stays hidden from the reset above.
                    when (tabName) {
                        //进行中的任务
                        getString(R.string.task_doing) -> {
                            // Collects the non-empty level, tag and mode values in that order. The
                            // strip is shown only when at least one is present.
                            val tagList: ArrayList<String?> = arrayListOf()
                            if (item.taskLevel.isNullOrEmpty().not()) {
                                tagList.add(item.taskLevel)
                            }
                            if (item.taskTag.isNullOrEmpty().not()) {
                                tagList.add(item.taskTag)
                            }
                            if (item.taskMode.isNullOrEmpty().not()) {
                                // The mode has "任务" removed, so for example "日常任务" becomes "日常",
                                // which then picks the orange background below.
                                tagList.add(item.taskMode!!.replace("任务",""))
                            }
                            setGone(R.id.llTag, tagList.isNullOrEmpty())
                            // The strip is cleared before tags are added because a recycled row
                            // still holds the previous item's tag views.
                            getView<LinearLayout>(R.id.llTag).removeAllViews()
                            tagList.forEach {
                                val textView = TextView(context)
                                val layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                textView.text = it
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                                textView.setPadding(
                                    context.dpToPx(4f),
                                    context.dpToPx(2f),
                                    context.dpToPx(4f),
                                    context.dpToPx(2f)
                                )

                                layoutParams.setMargins(0, 0, context.dpToPx(5f), 0)
                                textView.layoutParams = layoutParams

                                textView.setTextColor(context.getColorCompat(R.color.white))

                                // The background is chosen by exact tag text. Any text not listed
                                // gets the grey-blue drawable.
                                when (it) {
                                    "自", "成长", "热", "日常" -> {
                                        textView.setBackgroundResource(R.drawable.bg_ffa337_2)
                                    }
                                    "普通" -> {
                                        textView.setBackgroundResource(R.drawable.bg_green_2)
                                    }
                                    "重要" -> {
                                        textView.setBackgroundResource(R.drawable.bg_red_2)
                                    }
                                    else -> {
                                        textView.setBackgroundResource(R.drawable.bg_8f9fb2_2)
                                    }
                                }

                                getView<LinearLayout>(R.id.llTag).addView(textView)
                            }

                            // The button is visible only when jumpUrlType is 121, the same value
                            // onGoCompleteClick checks before opening the house list.
                            mTvButton.setVisible(item.jumpUrlType == 121)
                            mTvButton.text = "去完成"
                            mTvButton.setOnClickListener { onGoCompleteClick(item, this@TaskCenterFragment) }
                            setGone(R.id.llTime, false)
                            setText(R.id.tvEndTime, TextUtils2.firstNonEmpty(item.endTime, "-"))
                            // The expiry marker next to the end time is shown only when
                            // expiringFlag is exactly "即将到期".
                            setGone(R.id.tvEndTimeTag, item.expiringFlag != "即将到期")
                        }
                        //可接受的任务
                        getString(R.string.task_can_take_on) -> {
                            // Every task in the can-take-on tab gets a claim button.
                            mTvButton.visible()
                            mTvButton.text = "领取任务"
                            mTvButton.setOnClickListener { onClaimTaskClick(item, this@TaskCenterFragment) }
                            setGone(R.id.llTime, false)
                            setText(R.id.tvEndTime, TextUtils2.firstNonEmpty(item.endTime, "-"))
                            setGone(R.id.tvEndTimeTag, item.expiringFlag != "即将到期")
                        }
                        //已领取的任务
                        getString(R.string.task_redeemed) -> {
                            // The redeemed tab never shows the time row.
                            setGone(R.id.llTime, true)
                            // A button is shown in only two cases. If the reward/punishment status
                            // equals the redeemed string, a completed task gets a reward button (a
                            // cash reward only shows a hint toast) and any other task gets the
                            // voucher upload button. If the status equals the redemption-pending
                            // string and the task is "已失效", the task gets the pending button.
                            // Every other combination leaves the button hidden.
                            if (item.rewardPunishmentStatus == getString(R.string.task_redeemed)) {
                                if (item.taskStatus == "已完成") {
                                    mTvButton.text = "领取奖励"
                                    if (item.rewardWay == "现金") {
                                        mTvButton.background = context.getDrawable(R.drawable.bg_cc_15)
                                        mTvButton.setOnClickListener { onCashRewardClick(this@TaskAdapter) }
                                    } else {
                                        mTvButton.setOnClickListener { onRedeemRewardClick(item, this@TaskCenterFragment) }
                                    }
                                } else {
                                    mTvButton.text = context.getText(R.string.task_upload_penalty_voucher)
                                    mTvButton.setOnClickListener { onUploadPenaltyVoucherClick(item, this@TaskCenterFragment, this@TaskAdapter) }
                                }
                                mTvButton.visible()
                            } else if (item.rewardPunishmentStatus == getString(R.string.task_redemption_pending)) {
                                if (item.taskStatus == "已失效") {
                                    mTvButton.visible()
                                    mTvButton.text = getString(R.string.task_redemption_pending)
                                    mTvButton.setOnClickListener { onRedemptionPendingClick(item, this@TaskCenterFragment, this@TaskAdapter) }

                                }
                            }

                        }
                        //复盘待审
                        getString(R.string.task_review) -> {
                            // This text is overwritten by both branches below. If reviewStatus
                            // matches neither, the button stays hidden, so the text is never seen.
                            mTvButton.text = "复盘待审"
                            setGone(R.id.llTime, true)
                            if (item.reviewStatus == getString(R.string.task_review)) {
                                mTvButton.text = "复盘"
                                mTvButton.visible()
                                mTvButton.setOnClickListener { onReviewClick(item, this@TaskCenterFragment, this@TaskAdapter) }
                            } else if (item.reviewStatus == getString(R.string.task_review_pending)) {
                                mTvButton.text = getString(R.string.task_review_pending)
                                mTvButton.visible()
                                mTvButton.setOnClickListener { onReviewPendingClick(item, this@TaskCenterFragment, this@TaskAdapter) }
                            }
                        }
                        //复盘共享
                        getString(R.string.task_review_share) -> {
                            // Every row in the share tab gets a study button that opens the shared
                            // review.
                            mTvButton.text = "学习查看"
                            mTvButton.visible()
                            setGone(R.id.llTime, true)
                            mTvButton.setOnClickListener {
                                onStudyViewClick(
          item,
          this@TaskCenterFragment
        )
                            }
                        }

                    }
                    // mapOf keeps insertion order, so the order of the pairs in each branch is the
                    // order of the cells in the grid. Tabs not listed get no cells.
                    val taskInfoMap: Map<String, Any?> = when (tabName) {
                        getString(R.string.task_doing),
                        getString(R.string.task_can_take_on) -> {
                            // completionProgress entries are joined with ",". A null list passes
                            // null to TextUtils2.firstNonEmpty, with "-" as the fallback.
                            val progress = TextUtils2.firstNonEmpty(item.completionProgress?.let { joinArray(it.toTypedArray(), ",") },"-")
                            val reward = TextUtils2.firstNonEmpty(item.taskReward,"-")
                            mapOf(
                            getString(R.string.task_finish_progress) to progress,
                            getString(R.string.task_reward) to reward
                        )}
                        getString(R.string.task_redeemed) -> {
                            val progress = TextUtils2.firstNonEmpty(item.completionProgress?.let { joinArray(it.toTypedArray(), ",") },"-")
                            val reward = TextUtils2.firstNonEmpty(item.taskReward,"-")
                            val status = TextUtils2.firstNonEmpty(item.taskStatus,"-")
                            // A non-empty realityPunishNum gets "个" appended, so "3" becomes "3个"
                            // before it is joined with punishWay using "-". A null or empty count
                            // is passed to joinArray unchanged.
                            val punish = TextUtils2.firstNonEmpty(joinArray(arrayOf(item.punishWay, if (item.realityPunishNum.isNullOrEmpty()) item.realityPunishNum else "${item.realityPunishNum}个"), "-"),"-")
                            val voucher = TextUtils2.firstNonEmpty(item.punishVoucher,"-")
                            val rewardAndPunish = TextUtils2.firstNonEmpty(item.rewardPunishmentStatus,"-")
                            val inspector = TextUtils2.firstNonEmpty(item.checkPeople,"-")
                            mapOf(
                            getString(R.string.task_finish_progress) to progress,
                            getString(R.string.task_reward) to reward,
                            getString(R.string.task_status) to status,
                            getString(R.string.task_punish_method) to punish,
                            getString(R.string.task_punish_certificate) to voucher,
                            getString(R.string.task_reward_punish_status) to rewardAndPunish,
                            getString(R.string.task_inspectors) to inspector
                        )}
                        getString(R.string.task_review) -> {
                            val progress = TextUtils2.firstNonEmpty(item.completionProgress?.let { joinArray(it.toTypedArray(), ",") },"-")
                            val content = TextUtils2.firstNonEmpty(item.reviewContent,"-")
                            val reward = TextUtils2.firstNonEmpty(item.taskReward,"-")
                            val status = TextUtils2.firstNonEmpty(item.taskStatus,"-")
                            val reviewStatus = TextUtils2.firstNonEmpty(item.reviewStatus,"-")
                            val inspector = TextUtils2.firstNonEmpty(item.checkPeople,"-")
                            mapOf(
                            getString(R.string.task_finish_progress) to progress,
                            getString(R.string.task_review_content) to content,
                            getString(R.string.task_reward) to reward,
                            getString(R.string.task_status) to status,
                            getString(R.string.task_review_status) to reviewStatus,
                            getString(R.string.task_inspectors) to inspector
                        )}
                        getString(R.string.task_review_share) -> {
                            val dept = TextUtils2.firstNonEmpty(item.dept,"-")
                            val name = TextUtils2.firstNonEmpty(item.name,"-")
                            val content = TextUtils2.firstNonEmpty(item.reviewContent,"-")
                            val status = TextUtils2.firstNonEmpty(item.taskStatus,"-")
                            val inspector = TextUtils2.firstNonEmpty(item.checkPeople,"-")
                            // The department and name labels are literal strings; the other labels
                            // come from resources.
                            mapOf(
                            "部门" to dept,
                            "姓名" to name,
                            getString(R.string.task_review_content) to content,
                            getString(R.string.task_status) to status,
                            getString(R.string.task_inspectors) to inspector
                        )}
                        else -> emptyMap()
                    }
                    // The grid is emptied and rebuilt on every bind, so a recycled row never keeps
                    // cells from its previous item.
                    getView<GridLayout>(R.id.glTaskInfo).apply {
                        removeAllViews()
                        taskInfoMap.keys.forEach { key ->
                            addView(TextView(context).apply {
                                layoutParams = GridLayout.LayoutParams().apply {
                                    setMargins(0, 15f.dpToPxDefault(), 0, 0)
                                }
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                // Each cell gets an equal share of the screen minus 50dp. For
                                // example, on a 1080px screen where 50dp is 150px and the grid has
                                // 2 columns, each cell is (1080 − 150) / 2 = 465px wide.
                                width =
                                    ((requireActivity() as BaseActivity).screenWidth - 50f.dpToPxDefault()) / columnCount
                                // Map values are passed through toString; every value built above
                                // comes from TextUtils2.firstNonEmpty with "-" as the fallback.
                                text = buildInfoText(key, taskInfoMap[key].toString())
                            })
                        }
                    }
                }
            }
        }

    /**
     * Fetches the rule text for one task. Success with null data dismisses the loading dialog
     * without showing anything.
     */
    private fun loadTasksRule(taskId: Int) {
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val result =
                repository.getTaskRule((requireActivity() as BaseActivity).token, taskId)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.data?.let { showContentConfirmDialog(requireContext(), "任务规则", subText = it) }
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let { requireContext().toast(it) }
            }
        }
    }

    //领取任务
    private fun onClaimTaskClick(item: TaskDetailVO, fragment: TaskCenterFragment) {
        // A null taskId means no request is sent.
        item.taskId?.let { fragment.claimTask(it.toInt()) }
    }

    //现金奖励提示
    private fun onCashRewardClick(adapter: TaskAdapter) {
        // A cash reward is not redeemed through the repository; the tap only shows a toast.
        adapter.context.toast("现金奖励，请联系检查人进行发放")
    }

    //领取奖励
    private fun onRedeemRewardClick(item: TaskDetailVO, fragment: TaskCenterFragment) {
        // Redeems through the fragment so the list refreshes afterwards.
        item.taskId?.let { fragment.redemptionRewards(it.toInt()) }
    }

    private fun onUploadPenaltyVoucherClick(
        item: TaskDetailVO,
        fragment: TaskCenterFragment,
        adapter: TaskAdapter
    ) {
        item.taskId?.let {
            // Passing the upload title makes the dialog start with the upload area visible and
            // makes confirm call uploadPunishVoucher.
            fragment.createUploadPenaltyVoucherDialog(it.toInt(), adapter.context.getString(R.string.task_upload_penalty_voucher), item.punishVoucher)
        }
    }

    private fun onRedemptionPendingClick(
        item: TaskDetailVO,
        fragment: TaskCenterFragment,
        adapter: TaskAdapter
    ) {
        item.taskId?.let {
            // Passing the redemption-pending title makes confirm modify the records that have no
            // reviewer, instead of creating a new upload.
            fragment.createUploadPenaltyVoucherDialog(it.toInt(), adapter.context.getString(R.string.task_redemption_pending), item.punishVoucher)
        }
    }

    //复盘
    private fun onReviewClick(
        item: TaskDetailVO,
        fragment: TaskCenterFragment,
        adapter: TaskAdapter
    ) {
        item.taskId?.let {
            // The review dialog receives the check person and the review title. Its completion
            // callback reloads the list from page 1.
            TaskSystemUtil.showReviewDialog((fragment.getHostActivity() as BaseActivity), it.toInt(), item.checkPeople, adapter.context.getString(R.string.task_review)){
                fragment.refreshTasks()
            }
        }
    }

    //复盘待审
    private fun onReviewPendingClick(
        item: TaskDetailVO,
        fragment: TaskCenterFragment,
        adapter: TaskAdapter
    ) {
        item.taskId?.let {
            // Same dialog as onReviewClick but opened with the review-pending title; it also
            // refreshes the list when done.
            TaskSystemUtil.showReviewDialog((fragment.getHostActivity() as BaseActivity), it.toInt(), item.checkPeople, adapter.context.getString(R.string.task_review_pending)){
                fragment.refreshTasks()
            }
        }
    }

    //学习查看
    private fun onStudyViewClick(item: TaskDetailVO, fragment: TaskCenterFragment) {
        // Opens the shared review for the task. A null taskId does nothing.
        item.taskId?.let { TaskSystemUtil.showReviewShare((fragment.getHostActivity() as BaseActivity), it.toInt()) }
    }

    //去完成：打开房源列表
    private fun onGoCompleteClick(item: TaskDetailVO, fragment: TaskCenterFragment) {
        // Re-checks the value that controls the button's visibility, then opens the house list
        // with no extras.
        if (item.jumpUrlType == 121) {
            val context = fragment.requireContext()
            Intent(context, HouseListActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }

    /**
     * Public entry point for reloading from page 1. It is used by pull-to-refresh, the review
     * dialogs and the claim, redeem and upload flows.
     */
    fun refreshTasks() {
        pageIndex = 1
        loadTasksData()
    }

    //领取任务
    private fun claimTask(taskId: Int) {
        // Claims a task. On success with non-null data it shows a toast, reloads the current tab
        // and then switches the host to the doing tab.
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val result =
                repository.claimTask((requireActivity() as BaseActivity).token, taskId)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                // Success with null data only dismisses the loading dialog: no toast, no refresh
                // and no tab switch.
                result.data?.let {
                    requireContext().toast("领取成功", icon = R.drawable.ic_toast_succeed)
                    // The tab switch on the next line casts the host to TaskCenterActivity, so
                    // claiming requires that host.
                    refreshTasks()
                    (requireActivity() as TaskCenterActivity).selectTab(getString(R.string.task_doing))
                }
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let { requireContext().toast(it) }
            }
        }
    }

    /**
     * Redeems a reward. It refreshes only when the success result carries data.
     */
    private fun redemptionRewards(taskId: Int) {
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val result =
                repository.redeemReward((requireActivity() as BaseActivity).token, taskId)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.data?.let {
                    requireContext().toast("领取成功", icon = R.drawable.ic_toast_succeed)
                    refreshTasks()
                }
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let { requireContext().toast(it) }
            }
        }
    }

    /**
     * doAfter runs only on success. A failure shows the error and leaves the caller's dialog open
     * so the user can try again.
     */
    private fun uploadPunishVoucher(dto: UploadPunishVoucherDTO, doAfter: () -> Unit) {
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val repository by lazy { TaskCenterRepository() }
            val result =
                repository.uploadPunishVoucher((requireActivity() as BaseActivity).token, dto)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                requireContext().toast("上传成功", icon = R.drawable.ic_toast_succeed)
                doAfter()
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let { requireContext().toast(it) }
            }
        }
    }

    /**
     * Called once for each unreviewed record, so doAfter, and the dialog dismiss it holds, can run
     * several times for one confirm.
     */
    private fun modifyPunishVoucher(dto: ModifyPunishVoucherDTO, doAfter: () -> Unit) {
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val repository by lazy { TaskCenterRepository() }
            val result =
                repository.modifyPunishVoucher((requireActivity() as BaseActivity).token, dto)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                requireContext().toast("上传成功", icon = R.drawable.ic_toast_succeed)
                doAfter()
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let { requireContext().toast(it) }
            }
        }
    }

    /**
     * Lists the voucher files picked in the dialog. Each UploadFileDTO carries its uri, its type,
     * and after upload its fileUrl and uploadResult.
     */
    inner class UploadAdapter : BaseQuickAdapter<UploadFileDTO, BaseViewHolder>(R.layout.upload_item) {
        override fun convert(holder: BaseViewHolder, item: UploadFileDTO) {
            val tvTitle = holder.getView<TextView>(R.id.tv_video_name)
            // The title starts as type + "上传", for example "图片上传". Progress callbacks overwrite it
            // with text containing "上传进度", which the delete check below reads.
            tvTitle.text = "${item.type}上传"
            val imageView = holder.getView<ImageView>(R.id.iv_image)
            imageView.loadImage(context, item.uri)
            val deleteImageView = holder.getView<ImageView>(R.id.iv_delete)
            deleteImageView.setOnClickListener {
                // Deletion is refused once progress text has been written into this row's title.
                if(tvTitle.text.contains("上传进度")){
                    context.toast("上传中，不能删除")
                } else {
                    // Position is looked up from the item itself, so the current index is used
                    // even after earlier rows were removed.
                    val position = getItemPosition(item)
                    uploadAdapter.data.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }

        // 上传所有还没有地址的文件，每个文件上传完成后调用 doSome
        fun uploadAll(doSome: () -> Unit) {
            // Only items without a fileUrl are started, each in its own coroutine, and the loop
            // index serves as both the data index and the row position. If every item already has
            // a fileUrl, nothing starts and doSome is never called.
            uploadAdapter.data.forEachIndexed { index, dto ->
                if (dto.fileUrl == null) {
                    if (dto.type == "图片") {
                        // uri is non-null-asserted, so every item must come from a picker callback
                        // that set it.
                        lifecycleScope.launch { uploadImage(dto.uri!!, index, doSome) }
                    } else {
                        lifecycleScope.launch { uploadVideo(dto.uri!!, index, doSome) }
                    }
                }
            }
        }
    }

    //上传惩罚凭证
    fun createUploadPenaltyVoucherDialog(id: Int, title: String, punishVoucher: String?) {
        // Builds and shows the bottom sheet for one task's vouchers: it loads the existing voucher
        // records, lets the user add up to 5 images or videos, and on confirm uploads them and
        // then creates a voucher or modifies the unreviewed records, depending on title. The
        // shared upload list is cleared first so files from an earlier dialog do not carry over.
        uploadAdapter.setNewInstance(null)
        // Without a host activity no dialog is built.
        val activity = getHostActivity() ?: return
        val dialog = BottomSheetDialog(activity)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_penalty_voucher, null)
        val tvTitle: TextView = sheetView.findViewById(R.id.tv_title)
        val rvUploadRecord: RecyclerView = sheetView.findViewById(R.id.rvUploadRecord)
        val llUpload: LinearLayout = sheetView.findViewById(R.id.llUpload)
        val tvUpload: TextView = sheetView.findViewById(R.id.tvUpload)
        val ivUpload: ImageView = sheetView.findViewById(R.id.imUpload)
        val rvUpload: RecyclerView = sheetView.findViewById(R.id.rvUpload)
        val tvCancel: TextView = sheetView.findViewById(R.id.tv_cancel)
        val tvConfirm: TextView = sheetView.findViewById(R.id.tv_confirm)
        val punishVoucherAdapter = PenaltyVoucherRecordAdapter()
        tvTitle.text = title
        // The upload area starts visible only for the upload title.
        llUpload.setVisible(title == activity.getString(R.string.task_upload_penalty_voucher))
        rvUploadRecord.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = punishVoucherAdapter
        }
        // Loads the existing voucher records for this task id into the record list.
        lifecycleScope.launch {
            (requireActivity() as BaseActivity).loadingDialog.show()
            val repository by lazy { TaskCenterRepository() }
            val result =
                repository.getPunishVoucherRecords((requireActivity() as BaseActivity).token,id)
            if (result is BaseResult.Success) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                val data = result.data
                // After a successful load the upload area is made visible whatever the title, so
                // the confirm check on llUpload.isGone then passes for both titles.
                llUpload.visible()
                punishVoucherAdapter.setNewInstance(data)
            } else if (result is BaseResult.Error) {
                (requireActivity() as BaseActivity).loadingDialog.dismiss()
                result.exception?.errMsg?.let {
                    activity.toast(
                        it
                    )
                }
            }
        }
        // The hint follows the voucher kind: photo only, video only, or either for any other value
        // including null.
        tvUpload.text = when (punishVoucher) {
            "照片凭证" -> "上传图片"
            "视频凭证" -> "上传视频"
            else -> "上传图片或视频"
        }

        ivUpload.setOnClickListener {
            // The 5-file limit is checked before the picker opens and again in addUploadFile,
            // since picker results arrive later and could push the list past the limit.
            if (uploadAdapter.data.size >= 5) {
                activity.toast("最多上传5张")
                return@setOnClickListener
            }
            // The picker options are narrowed to the voucher kind, mirroring the hint text above.
            val options = when (punishVoucher) {
                "照片凭证" -> arrayListOf("从图片中选择", "拍摄照片")
                "视频凭证" -> arrayListOf("从视频中选择", "拍摄视频")
                else -> arrayListOf("从图片中选择", "拍摄照片", "从视频中选择", "拍摄视频")
            }
            // Only the two "choose" options add a file through this lambda. The camera and
            // video-record options start capture without a callback here.
            activity.selectDicDialog(options) { value ->
                when (value) {
                    "拍摄照片" -> CameraUtils.checkCameraPermissionAndLaunch(requireActivity())
                    "拍摄视频" -> MediaSelector.recordVideo(requireActivity())
                    "从视频中选择" -> MediaSelector.selectVideo(requireActivity(), 20) { uri ->
                        addUploadFile(UploadFileDTO().apply {
                            this.uri = uri
                            this.type = "视频"
                        })
                    }
                    "从图片中选择" -> MediaSelector.selectImage(requireActivity()) { uri ->
                        addUploadFile(UploadFileDTO().apply {
                            this.uri = uri
                            this.type = "图片"
                        })
                    }
                }
            }
        }

        rvUpload.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = uploadAdapter
        }

        dialog.setContentView(sheetView)
        // Clears the sheet container's background so only the inflated layout's own background is
        // visible.
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        dialog.show()
        // Stays false until the first confirm tap and changes how both buttons behave afterwards.
        var confirmed = false
        // Before confirm, cancel closes the dialog. After confirm, cancel never closes it; it only
        // warns while some item's uploadResult is still null.
        tvCancel.setOnClickListener {
            if (confirmed.not()) {
                dialog.dismiss()
            } else {
                val uploading = uploadAdapter.data.find { it.uploadResult == null }
                if (uploading != null) {
                    activity.toast("上传中，不能取消")
                }
            }
        }

        tvConfirm.setOnClickListener {
            //没有可修改的凭证
            if (llUpload.isGone) {
                // A gone upload area means the record load did not succeed and the title was not
                // the upload title, so there is nothing to submit.
                activity.toast("没有可修改的惩罚凭证")
                return@setOnClickListener
            }
            // A repeated confirm is refused while any item's uploadResult is still null. Items
            // whose upload failed have false, so they do not block a retry.
            if (confirmed) {
                val uploading = uploadAdapter.data.find { it.uploadResult == null }
                if (uploading != null) {
                    activity.toast("上传中，请勿重复点击")
                    return@setOnClickListener
                }
            }
            // The callback runs after each finished upload and submits only once every item has a
            // fileUrl.
            uploadAdapter.uploadAll {
                val fileList = arrayListOf<UploadFileDTO>()
                uploadAdapter.data.forEach {
                    if (it.fileUrl.isNullOrEmpty().not()) {
                        fileList.add(it)
                    }
                }
                val fileUrls = fileList.mapNotNull { it.fileUrl }.toMutableList()
                // For example, with 3 files the first and second callbacks see 1 and then 2 urls
                // against 3 items and do nothing; the third sees 3 of 3 and submits.
                if (fileUrls.size == uploadAdapter.data.size) {
                    // The title decides between creating a new voucher, which also refreshes the
                    // list, and modifying the existing records.
                    if (title == activity.getString(R.string.task_upload_penalty_voucher)) {
                        uploadPunishVoucher(UploadPunishVoucherDTO(fileUrls, id)) {
                            dialog.dismiss()
                            refreshTasks()
                        }
                    } else {
                        (punishVoucherAdapter.data).forEach {
                            // Only records without a reviewer are modified, each receiving the
                            // full list of uploaded file names.
                            if (it.reviewer.isNullOrEmpty()) {
                                modifyPunishVoucher(ModifyPunishVoucherDTO(it.id, fileUrls, id)){
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                }
            }
            // Set on every tap that reaches this point, whether or not an upload started.
            confirmed = true
        }

        dialog.setOnDismissListener {
            // Stops video playback in the record list when the sheet closes.
            punishVoucherAdapter.pauseVideos()
        }
    }

    /**
     * Uploads one video by uri and reports progress into the row at uploadIndex. On success it
     * stores the object name in that item and calls doSome.
     */
    fun uploadVideo(path: Uri, uploadIndex: Int, doSome: () -> Unit){
        // The row views are looked up once by position. All progress and failure text is written
        // into these views.
        val textView = uploadAdapter.getViewByPosition(uploadIndex,R.id.tv_video_name) as TextView
        val progressBar = uploadAdapter.getViewByPosition(uploadIndex,R.id.progress_bar) as ProgressBar
        try {
            // The video is streamed from its uri under a key generated by
            // OssUploader.buildDutyVideoKey.
            OssUploader.uploadFileUri(
                requireContext(),
                OssUploader.buildDutyVideoKey(),
                path,
                object : OssUploader.UploadCallback2 {
                    override fun onResult(ossName: String) {
                        // The object name becomes the item's fileUrl, which the confirm callback
                        // counts before submitting.
                        uploadAdapter.data[uploadIndex].fileUrl = ossName
                        uploadAdapter.data[uploadIndex].uploadResult = true
                        doSome()
                    }

                    override fun onProgress(current: Long, total: Long) {
                        // The percentage is computed in Long before toInt. For example, 3,000,000
                        // of 12,000,000 bytes gives 25.
                        val uploadProgress = (current * 100 / total).toInt()
                        // The view updates are posted through ThreadUtils.runOnUiThread.
                        ThreadUtils.runOnUiThread {
                            progressBar.progress = uploadProgress
                            textView.text = "视频上传进度(${progressBar.progress}%)"
                        }
                    }

                    override fun fail(message: String) {
                        requireContext().toast("上传失败")
                        // A failed upload sets uploadResult to false and leaves fileUrl null, so
                        // the confirm callback never reaches a full count for this set of files.
                        uploadAdapter.data[uploadIndex].uploadResult = false
                        ThreadUtils.runOnUiThread { textView.text = "视频上传失败" }
                    }
                })
        } catch (e: Exception) {
            // Handles exceptions thrown while starting the upload, marking the item failed the
            // same way the fail callback does.
            e.printStackTrace()
            requireContext().toast("上传失败：${e.message}")
            uploadAdapter.data[uploadIndex].uploadResult = false
            textView.text = "视频上传失败"
        }
    }

    fun addUploadFile(uploadFileVO: UploadFileDTO) {
        // The same 5-file cap as the picker button, applied when a picked file actually arrives.
        if (uploadAdapter.data.size >= 5) {
            requireContext().toast("最多上传5张")
            return
        }
        uploadAdapter.addData(uploadFileVO)
    }

    /**
     * Uploads one image the same way uploadVideo does, except that the whole file is read into
     * memory as bytes first and the bytes are passed to OssUploader.upload.
     */
    fun uploadImage(uri: Uri, uploadIndex: Int, doSome: () -> Unit) {
        val bytes = FileUtils.readBytes(context, uri)
        // If the bytes cannot be read, the method returns without setting uploadResult or calling
        // doSome, so the item still counts as uploading for the cancel and confirm checks.
        if(bytes == null) return
        val progressBar = uploadAdapter.getViewByPosition(uploadIndex,R.id.progress_bar) as ProgressBar
        val textView = uploadAdapter.getViewByPosition(uploadIndex,R.id.tv_video_name) as TextView
        try {
            OssUploader.upload(
                requireContext(),
                OssUploader.buildDutyImageKey(),
                bytes,
                object : OssUploader.UploadCallback2 {
                    override fun onResult(ossName: String) {
                        uploadAdapter.data[uploadIndex].fileUrl = ossName
                        uploadAdapter.data[uploadIndex].uploadResult = true
                        doSome()
                    }

                    override fun onProgress(current: Long, total: Long) {
                        val uploadProgress = (current * 100 / total).toInt()
                        ThreadUtils.runOnUiThread {
                            progressBar.progress = uploadProgress
                            textView.text = "图片上传进度(${progressBar.progress}%)"
                        }
                    }

                    override fun fail(message: String) {
                        uploadAdapter.data[uploadIndex].uploadResult = false
                        ThreadUtils.runOnUiThread { textView.text = "图片上传失败" }
                        requireContext().toast("上传失败")
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
            requireContext().toast("上传失败：${e.message}")
            uploadAdapter.data[uploadIndex].uploadResult = false
            textView.text = "图片上传失败"
        }
    }
}
