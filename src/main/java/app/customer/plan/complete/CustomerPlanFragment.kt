/*
 * Shows a customer plan screen with two task lists and a header of today's progress: one list
 * holds pull-new sharing tasks and the other holds maintenance tasks for existing customers.
 * initData attaches both RecyclerViews to their adapters and then calls loadData, which fetches
 * the plan through InsightRepository and fills both adapters and the header. Each adapter's
 * convert binds one row and, for an unfinished task, calls bindShareClick, which maps the task
 * number to one of the open* methods. Those methods start a share screen or hand off to
 * CustomerMarketingComponent. The host activity must be a BaseActivity, because the loading
 * dialog, navigator and requests all cast to it.
 */
package app.customer.plan.complete

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.approve.ui.createTextErrorView
import app.base.BaseFragment2
import app.customer.insight.CustomerMarketingComponent
import app.customer.insight.InsightRepository
import app.util.loadImage
import app.util.loadImageWithPlaceholder
import app.util.showToast
import app.util2.ActiveTimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseListShareActivity
import com.dalmevio.mse.activity.qj.share_poster.PropagandaPosterActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareHouseActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.vo.customer_plan.MainData
import com.dalmevio.mse.entity.vo.customer_plan.PullNew
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone

class CustomerPlanFragment :  BaseFragment2() {

    private val newAdapter by lazy { PullNewAdapter() }
    private val holdAdapter by lazy { MainDataAdapter() }
    private val repository by lazy { InsightRepository() }
    /**
     * Resolved on first use, so the cast runs only when loadData or openShare first touches it;
     * loadData shows the dialog and both result branches dismiss it.
     */
    private val loadingDialog by lazy { (activity as BaseActivity).loadingDialog }

    private val navigator by lazy { CustomerMarketingComponent(activity as BaseActivity) }

    /**
     * Read with the task number minus one, so the order must match the task numbers handled in
     * bindShareClick and the entries in newTaskIcons; a pullTask of 1 selects the first entry.
     */
    private val newTaskTitles = listOf(
        "分享看房单",
        "分享宣传海报",
        "分享二手海报",
        "分享出租海报",
        "分享店铺海报",
        "分享新闻",
        "分享百科"
    )

    /**
     * Parallel to newTaskTitles, with the same length and order, and read with the same pullTask -
     * 1 index.
     */
    private val newTaskIcons = listOf(
        R.drawable.ic_task_viewing,
        R.drawable.ic_task_poster,
        R.drawable.ic_task_sale_house_poster,
        R.drawable.ic_task_rent_poster,
        R.drawable.ic_task_store_poster,
        R.drawable.ic_task_news,
        R.drawable.ic_task_wiki
    )


    override fun onLazyInit() {}

    override fun getLayoutId() = R.layout.item_customer_plan

    /**
     * Runs after the view is inflated from getLayoutId, so findViewById is called on it directly;
     * both lists get a vertical LinearLayoutManager before the first load.
     */
    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.rvNew).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = newAdapter
        }

        view!!.findViewById<RecyclerView>(R.id.rvHold).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = holdAdapter
        }
        loadData()
    }

    fun loadData() {
        loadingDialog.show()
        lifecycleScope.launch {
            val baseRequest = BaseRequest(activity as BaseActivity)
            // customerPlan suspends inside lifecycleScope, so the result is handled on the
            // fragment's lifecycle and is dropped if the fragment is destroyed first.
            when (val result = repository.customerPlan(baseRequest)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // A successful result with null data dismisses the dialog but leaves both
                    // lists and the header as they were.
                    result.data?.let { mPlan ->

                        activity?.let {
                            // The empty views are set before the data, so a plan with no tasks in
                            // a list shows the placeholder text instead of a blank area.
                            newAdapter.setEmptyView(
                                it.createTextErrorView(
                                    "暂无拉新任务"
                                )
                            )
                        }
                        activity?.let {
                            holdAdapter.setEmptyView(
                                it.createTextErrorView(
                                    "暂无维护任务"
                                )
                            )
                        }

                        // setNewInstance replaces the adapter's list with the server list, so each
                        // reload discards the previous rows.
                        newAdapter.setNewInstance(mPlan.pullNew)

                        holdAdapter.setNewInstance(mPlan.mainData)

                        view?.findViewById<TextView>(R.id.tvTask)?.text =
                            "今日任务（${mPlan.customerTaskTotal.completeTaskTotal}/${mPlan.customerTaskTotal.taskTotal}）"

                        view?.findViewById<TextView>(R.id.tvData)?.text =
                            mPlan.customerTaskTotal.currentTime

                        // The integer count is divided by a Float total so the fraction is not
                        // truncated to zero; toInt then truncates the percentage, so 2 of 3 gives
                        // 66.66 and shows 66%, and 3 of 4 shows 75%.
                        val referencedValue =
                            (mPlan.customerTaskTotal.completeTaskTotal / mPlan.customerTaskTotal.taskTotal.toFloat() * 100).toInt()

                        view?.findViewById<TextView>(R.id.tvPercent)?.text = "$referencedValue%"

                        // The same value feeds the bar, so the text and the bar stay in step.
                        view?.findViewById<ProgressBar>(R.id.progessBar)?.progress = referencedValue
                    }
                }

                is BaseResult.Error -> {
                    // Errors that carry no message dismiss the dialog without showing anything.
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { errMsg ->
                        activity?.showToast(errMsg)
                    }
                }
            }
        }
    }

    /**
     * 绑定按钮点击事件
     */
    private fun bindShareClick(shareView: ConstraintLayout, pullTask: Int, shareDTO: ShareDTO) {
        // One bundle is built for each bound row and is captured by its click listener, so every
        // click on that row reuses the same bundle and adds keys to it; pushToStack and shareDTO
        // are present for every target.
        activity?.let { activity ->
            val bundle = Bundle().apply {
                putBoolean("pushToStack", true)
                putSerializable("shareDTO", shareDTO)
            }
            // Task numbers 1 to 7 follow the order of newTaskTitles; other values match no branch
            // and set no listener.
            when (pullTask) {
                1 -> {
                    // With no customer id, as on every pull-new row, a do-nothing listener
                    // replaces any listener left on a recycled view, so only a row that has a
                    // customer id opens the share screen for task 1.
                    if (shareDTO.customerId == null)
                        shareView.setOnClickListener { }
                    else
                        shareView.setOnClickListener { openShare(activity, shareDTO, bundle) }
                } // 分享看房单
                2 -> shareView.setOnClickListener { openPoster(activity, bundle) } // 分享宣传海报
                3 -> shareView.setOnClickListener { openSecondHandPoster(activity, bundle) } // 分享二手海报
                4 -> shareView.setOnClickListener { openLeasePoster(activity, bundle) } // 分享出租海报
                5 -> shareView.setOnClickListener { openStorePoster(bundle) } // 分享店铺海报
                6 -> shareView.setOnClickListener { openNews(bundle) } // 分享新闻
                7 -> shareView.setOnClickListener { openWiki(bundle) } // 分享百科
            }
        }
    }

    private fun openShare(activity: FragmentActivity, shareDTO: ShareDTO, bundle: Bundle) {
        lifecycleScope.launch {
            // The request carries only the row's customer id; the WeChat info it returns is passed
            // on to ShareHouseActivity.
            val insightDto = InsightDTO(activity as BaseActivity)
            insightDto.customer_id = shareDTO.customerId
            when (val result = repository.getWeChatInfo(insightDto)) {
                is BaseResult.Success -> {
                    val data = result.data
                    // Null data ends the click with no screen and no message.
                    if (data != null) {
                        bundle.putSerializable("customData", data)
                        bundle.putString("customerId", shareDTO.customerId)
                        val intent = Intent(activity, ShareHouseActivity::class.java)
                        intent.putExtras(bundle)
                        // Every share screen here is started through the activity with the same
                        // request code, so any result goes to the activity, not to this fragment.
                        activity.startActivityForResult(intent, 1111)
                    }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        activity.showToast(it)
                    }
                }
            }

        }
    }

    private fun openPoster(activity: FragmentActivity, bundle: Bundle) {
        val intent = Intent(activity, PropagandaPosterActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 1111)
    }

    // 分享二手海报
    private fun openSecondHandPoster(activity: FragmentActivity, bundle: Bundle) {
        // The same list screen serves both sale and rental posters; the houseType extra is the
        // only difference from openLeasePoster.
        bundle.putString("houseType", "出售")
        val intent = Intent(activity, HouseListShareActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 1111)
    }

    // 分享出租海报
    private fun openLeasePoster(activity: FragmentActivity, bundle: Bundle) {
        bundle.putString("houseType", "出租")
        val intent = Intent(activity, HouseListShareActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 1111)
    }

    // 分享店铺海报
    private fun openStorePoster(bundle: Bundle) {
        // Store posters and articles are started by CustomerMarketingComponent rather than here,
        // and it receives the row's shared bundle.
        navigator.goStorePoster(bundle)
    }

    // 分享新闻
    private fun openNews(bundle: Bundle) {
        // News and wiki use the same navigator call and differ only in articleType.
        bundle.putString("articleType", "新闻")
        navigator.shareArticle(bundle)
    }

    // 分享百科
    private fun openWiki(bundle: Bundle) {
        bundle.putString("articleType", "百科")
        navigator.shareArticle(bundle)
    }

    /**
     * Rows here always build a ShareDTO with no customer id and 1 as its third value, where
     * maintenance rows pass 2.
     */
    inner class PullNewAdapter : BaseQuickAdapter<PullNew, BaseViewHolder>(R.layout.item_customer_plan_new) {
        override fun convert(holder: BaseViewHolder, item: PullNew) {
            // pullTask must be between 1 and 7 to index the title and icon lists; 1 gives the
            // first title and icon.
            holder.setText(R.id.tvTitle, "${newTaskTitles[item.pullTask - 1]}给微信好友")
            val imNew = holder.getView<ImageView>(R.id.imNew)
            val imIcon = holder.getView<ImageView>(R.id.imIcon)
            val clNew = holder.getView<ConstraintLayout>(R.id.clNew)

            activity?.let {
                imNew.loadImage(it, it.getDrawable(newTaskIcons[item.pullTask - 1]))

                //完成状态
                if (item.ifComplete == 1) {
                    imIcon.loadImage(it, it.getDrawable(R.drawable.ic_task_complate))
                    // Completed rows clear the listener because a recycled view may still hold one
                    // from an unfinished item.
                    clNew.setOnClickListener(null)
                } else {
                    imIcon.loadImage(it, it.getDrawable(R.drawable.ic_task_incomplate))
                    bindShareClick(clNew, item.pullTask, ShareDTO(null, item.taskId, 1))
                }

            }
            // The divider is hidden only under the last row and shown on every other row, because
            // a recycled view may come from the last position.
            if (itemCount - 1 == getItemPosition(item)) {
                holder.getView<View>(R.id.viNew).gone()
            } else {
                holder.getView<View>(R.id.viNew).visible()
            }
        }

    }

    /**
     * Maintenance rows carry their own customer id, so task 1 here can open the WeChat share
     * screen.
     */
    inner class MainDataAdapter : BaseQuickAdapter<MainData, BaseViewHolder>(R.layout.item_customer_plan_hold) {
        override fun convert(holder: BaseViewHolder, item: MainData) {
            holder.setText(R.id.tvName, item.wechatName)
            // Both timestamps are converted to Long and shown as relative times by
            // ActiveTimeFormatter.
            holder.setText(R.id.tvLastHold, "上次维护:${ActiveTimeFormatter.formatRelativeTime(item.updateTime.toLong())}")
            holder.setText(R.id.tvLastActive, "上次活跃:${ActiveTimeFormatter.formatRelativeTime(item.lastTouchTime.toLong())}")

            val imUser = holder.getView<ImageView>(R.id.imUser)
            val imHoldIcon = holder.getView<ImageView>(R.id.imHoldIcon)
            val clHold = holder.getView<ConstraintLayout>(R.id.clHold)

            activity?.let {
                // The default head image is passed for both image slots, so it shows until the
                // avatar loads and stays when it is missing or fails.
                imUser.loadImageWithPlaceholder(
                    it,
                    item.wechatAvatar,
                    R.drawable.default_head,
                    R.drawable.default_head
                )

                //完成状态
                if (item.ifComplete == 1) {
                    imHoldIcon.loadImage(it, it.getDrawable(R.drawable.ic_task_complate))
                    clHold.setOnClickListener(null)
                } else {
                    imHoldIcon.loadImage(it, it.getDrawable(R.drawable.ic_task_incomplate))
                    // mainTask uses the same 1 to 7 numbering as pullTask, and the customer id is
                    // passed as a string.
                    bindShareClick(clHold, item.mainTask, ShareDTO(item.customerId.toString(), item.taskId, 2))
                }

            }

            holder.getView<TextView>(R.id.tvTypeLabel).apply {
                // Each label is shown only when its text is non-empty. Otherwise it is
                // hidden.
                if (!item.userType.isNullOrEmpty()) {
                    visible()
                    text = item.userType
                } else {
                    gone()
                }
            }

            // Same rule as the type label; both branches are needed because a recycled row may
            // carry another item's state.
            holder.getView<TextView>(R.id.tvStateLabel).apply {
                if (!item.customerStatus.isNullOrEmpty()) {
                    visible()
                    text = item.customerStatus
                } else {
                    gone()
                }
            }

            holder.getView<TextView>(R.id.tvLevelLabel).apply {
                if (!item.activeLevel.isNullOrEmpty()) {
                    visible()
                    text = item.activeLevel
                } else {
                    gone()
                }
            }

            // Same divider rule as the pull-new list, applied to this row's own divider view.
            if (itemCount - 1 == getItemPosition(item)) {
                holder.getView<View>(R.id.viHold).gone()
            } else {
                holder.getView<View>(R.id.viHold).visible()
            }
        }
    }

}
