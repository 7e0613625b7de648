/*
 * Shows a top-ten ranking for one of two boards, chosen by tabType ("完成任务榜" or "新增客户榜"). initData
 * sets up the list and header texts, then loadSortData shows the host's loading dialog and fetches
 * rankingList inside lifecycleScope. On success it fills the adapter with that board's user list
 * and fills or hides a separate summary row (lastUser) from the board's info object. SortAdapter
 * draws each row with a medal for the first three positions and the board's unit suffix. It
 * highlights the row whose person_id matches the stored fromId and shows "我" as its name. The host
 * activity must be both a BaseActivity and a BaseVMActivity for the casts here to succeed.
 */
package app.customer.plan.complete

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.vo.customer_plan.CompleteUser
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.base.BaseFragment2
import app.customer.insight.InsightRepository
import app.util.getColorCompat
import app.util.showToast
import kotlinx.android.synthetic.main.item_customer_result_recyview.*
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone

class CustomerResultSortFragment(private val tabType: String) : BaseFragment2() {

    private val sortAdapter by lazy { SortAdapter() }
    private val repository by lazy { InsightRepository() }
    /**
     * Taken lazily from the host, so the cast to BaseActivity fails at the first show() if the
     * host is another type.
     */
    private val activityDialog by lazy {
        (mActivity as BaseActivity).loadingDialog
    }
    /**
     * Read once from the host's prefs and compared with person_id.toString() in the adapter to
     * pick the highlighted row.
     */
    val fromId by lazy { (mActivity as BaseVMActivity).prefs.getString("fromId", "") }

    override fun getLayoutId(): Int {
        return R.layout.item_customer_result_recyview
    }

    override fun initData(savedInstanceState: Bundle?) {
        rvSort.layoutManager = LinearLayoutManager(mActivity)
        rvSort.adapter = sortAdapter

        // For any other tabType the header keeps its layout texts, and loadSortData fetches but
        // fills nothing.
        if (tabType == "完成任务榜") {
            tvTip.text = "近30天完成任务天数Top10员工(数值相同时按姓名首字母排名)"
            tvSortTitle.text = "完成天数"
        } else if (tabType == "新增客户榜") {
            tvTip.text = "近30天新增微信客户数Top10员工(数值相同时按姓名首字母排名)"
            tvSortTitle.text = "新增客户数"
        }

        // Runs on every initData call, so each re-initialisation fetches again.
        loadSortData()
    }

    private fun loadSortData() {
        // Shown before the coroutine starts; both the Success and the Error branch dismiss it.
        activityDialog.show()
        lifecycleScope.launch {
            // Suspends inside the fragment's lifecycleScope, so the request is cancelled when the
            // fragment is destroyed.
            val result = repository.rankingList(BaseRequest(mActivity as BaseActivity))
            if (result is BaseResult.Success) {
                activityDialog.dismiss()
                // If data is null the dialog is still dismissed, but the list and summary row keep
                // their current state.
                result.data?.let { data ->
                    if (tabType == "完成任务榜") {
                        // Replaces the adapter's data with the board's list instead of appending
                        // to it.
                        sortAdapter.setNewInstance(data.completeUser)

                        // A null info object hides the summary row; otherwise the row is shown on
                        // a rounded grey background with the rank, name, store and day count.
                        if (data.completeUserInfo == null) {
                            lastUser.gone()
                        } else {
                            lastUser.visible()
                            lastUser.background = context?.getDrawable(R.drawable.bg_f7f7_5)
                            tvIndex.text = data.completeUserInfo.ranking.toString()
                            tvName.text = data.completeUserInfo.username
                            tvStore.text = data.completeUserInfo.dept_name
                            tvDayCount.text = data.completeUserInfo.num.toString() + "天"
                        }
                        // view1 here is the fragment's own view, not the row divider, and is
                        // hidden on both boards.
                        view1.gone()
                    } else if (tabType == "新增客户榜") {
                        sortAdapter.setNewInstance(data.pullNewUser)

                        if (data.newUserInfo == null) {
                            lastUser.gone()
                        } else {
                            lastUser.visible()
                            lastUser.background = context?.getDrawable(R.drawable.bg_f7f7_5)
                            tvIndex.text = data.newUserInfo.ranking.toString()
                            tvName.text = data.newUserInfo.username
                            tvStore.text = data.newUserInfo.dept_name
                            tvDayCount.text = data.newUserInfo.num.toString() + "个"
                        }
                        view1.gone()
                    }
                }
            } else if (result is BaseResult.Error) {
                // A toast appears only when the exception and its errMsg are both non-null;
                // otherwise the failure is silent.
                activityDialog.dismiss()
                // 查询失败
                result.exception?.errMsg?.let { errMsg ->
                    mActivity?.let { it.showToast(errMsg) }
                }
            }
        }
    }

    override fun onLazyInit() {

    }


    inner class SortAdapter : BaseQuickAdapter<CompleteUser, BaseViewHolder>(R.layout.item_customer_result_sort) {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, item: CompleteUser) {
            // The position in the adapter's data gives both the displayed rank and the last-row
            // check below.
            val index = getItemPosition(item)
            val tvIndex = holder.getView<TextView>(R.id.tvIndex)
            val tvName = holder.getView<TextView>(R.id.tvName)
            val tvStore = holder.getView<TextView>(R.id.tvStore)
            val tvDayCount = holder.getView<TextView>(R.id.tvDayCount)
            // Cleared first so that a recycled holder does not keep a number from a lower row; the
            // top three show only a medal.
            tvIndex.text = ""

            // 排名
            when (index) {
                0 -> {
                    tvIndex.background = context.getDrawable(R.drawable.ic_index_1)
                }
                1 -> {
                    tvIndex.background = context.getDrawable(R.drawable.ic_index_2)
                }
                2 -> {
                    tvIndex.background = context.getDrawable(R.drawable.ic_index_3)
                }
                else -> {
                    tvIndex.background = null
                    tvIndex.text = (index + 1).toString()
                }
            }

            // 门店
            tvStore.text = item.dept_name
            // 完成天数
            if (tabType == "完成任务榜") {
                tvDayCount.text = item.num.toString() + "天"
            } else {
                // Every board other than "完成任务榜" uses the "个" suffix.
                tvDayCount.text = item.num.toString() + "个"
            }

            // fromId 高亮
            if (fromId == item.person_id.toString()) {
                tvIndex.setTextColor(context.getColorCompat(R.color.color_ff8024))
                tvName.setTextColor(context.getColorCompat(R.color.color_ff8024))
                tvName.text = "我"
                tvStore.setTextColor(context.getColorCompat(R.color.color_ff8024))
                tvDayCount.setTextColor(context.getColorCompat(R.color.color_ff8024))
            } else {
                tvIndex.setTextColor(context.getColorCompat(R.color.color_33))
                tvName.setTextColor(context.getColorCompat(R.color.color_33))
                tvName.text = item.username
                tvStore.setTextColor(context.getColorCompat(R.color.color_33))
                tvDayCount.setTextColor(context.getColorCompat(R.color.color_33))
            }

            // The divider is hidden only on the last row; with 10 items, that is position 9.
            if (itemCount - 1 == getItemPosition(item)) {
                holder.getView<View>(R.id.view1).gone()
            } else {
                holder.getView<View>(R.id.view1).visible()
            }
        }

    }
}
