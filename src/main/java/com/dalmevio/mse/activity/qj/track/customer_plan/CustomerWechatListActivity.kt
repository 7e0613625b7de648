/*
 * Shows a paged, pull-to-refresh list of WeChat entries for the customer ids passed in the intent,
 * and opens InsightActivity for a tapped row. The current page number is shared state: a refresh
 * sets it to 1, a scroll to the end increments it, and both then call fetchWechatData, which
 * requests that page from the repository on the lifecycle scope. A result is applied only if the
 * page has not changed meanwhile. showWechatList then replaces or appends adapter data and tells
 * the load-more module whether more pages remain.
 */
package com.dalmevio.mse.activity.qj.track.customer_plan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.customer.insight.InsightRepository
import app.util2.ActiveTimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getColorCompat
import app.util.loadImage
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.entity.dto.customer.WechatListDTO
import com.dalmevio.mse.entity.vo.customer_plan.CustomerWechatVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_customer_wechat_list.*
import kotlinx.coroutines.launch
import app.util.visible

class CustomerWechatListActivity : BaseVMActivity() {

    private var customerIds: ArrayList<String> = arrayListOf()
    private var activityType: String = "新增微信客户"
    /**
     * 1-based page of the latest request; showWechatList also reads it to choose between replacing
     * and appending.
     */
    private var page: Int = 1
    private val repository by lazy {
        InsightRepository()
    }

    private val wechatAdapter by lazy {
        WechatAdapter()
    }

    private fun fetchWechatData() {
        loadingDialog.show()
        // Captured before launching so the check after the suspend call can tell whether a refresh
        // or load-more changed page in the meantime.
        val requestPage = page
        lifecycleScope.launch {
            val result = repository.wechatList(WechatListDTO(this@CustomerWechatListActivity).apply {
                // The qualified this is needed because inside apply the bare names resolve to the
                // DTO's own customerIds and page properties.
                customerIds = this@CustomerWechatListActivity.customerIds
                page = this@CustomerWechatListActivity.page
            })
            // Stale result guard: if page 3 was in flight and a pull-to-refresh reset page to 1,
            // requestPage 3 != 1, so this response is dropped and the page 1 request updates the
            // list.
            if (requestPage != page) return@launch

            when (result) {
                is BaseResult.Success -> {
                    refresh_layout.isRefreshing = false
                    loadingDialog.dismiss()
                    result.data?.let { wechatListVO ->
                        wechatListVO.list?.let {
                            showWechatList(it)
                        }
                    }
                }

                is BaseResult.Error -> {
                    refresh_layout.isRefreshing = false
                    loadingDialog.dismiss()
                    if (page > 1) {
                        // Rolls back the increment made by the load-more listener, so after page 2
                        // fails page is 1 again and the next retry asks for page 2 once more.
                        page--
                        wechatAdapter.loadMoreModule.loadMoreFail()
                    }
                    result.exception?.errMsg?.let {
                        this@CustomerWechatListActivity.showToast(it)
                    }
                }

                else -> Unit
            }
        }
    }

    private fun showWechatList(list: ArrayList<CustomerWechatVO>?) {
        when {
            // An empty first page clears the list; an empty later page only means there is nothing
            // more to load.
            list.isNullOrEmpty() -> {
                if (page == 1) {
                    wechatAdapter.setNewInstance(null)
                } else {
                    wechatAdapter.loadMoreModule.loadMoreEnd()
                }
            }

            else -> {
                // Page 1 replaces whatever the adapter held, so a refresh discards earlier pages;
                // later pages are appended.
                if (page == 1) {
                    wechatAdapter.setNewInstance(list)
                } else {
                    wechatAdapter.addData(list)
                }
                // 不足一页时不再加载更多
                if (list.size < 20) {
                    // A page of 15 rows ends loading; a full page of 20 calls loadMoreComplete, so
                    // scrolling to the end fires another request for the next page.
                    wechatAdapter.loadMoreModule.loadMoreEnd()
                }else{
                    wechatAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    override fun onSetup() {
        //no-op
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_wechat_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        customerIds = intent.getStringArrayListExtra("customerIds") ?: arrayListOf()
        activityType = intent.getStringExtra("activityType") ?: "新增微信客户"

        /*set scrollToEnd load more*/
        wechatAdapter.loadMoreModule.setOnLoadMoreListener {
            // Increments before fetching because fetchWechatData reads page when building the
            // request; the error path decrements it again on failure.
            page++
            fetchWechatData()
        }

        refresh_layout.apply {
            setColorSchemeColors(this@CustomerWechatListActivity.getColorCompat(R.color.blueGreen))
            setOnRefreshListener {
                page = 1
                fetchWechatData()
            }
        }
        rvWechatList.adapter = wechatAdapter
        rvWechatList.layoutManager = LinearLayoutManager(this)
        fetchWechatData()
    }

    override fun initData() {
        tvTitleName.text = activityType
        llTitleBack.setOnClickListener {
            onBackPressed()
        }
    }

    inner class WechatAdapter :
        BaseQuickAdapter<CustomerWechatVO, BaseViewHolder>(R.layout.item_customer_wechat_list),
        LoadMoreModule {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, item: CustomerWechatVO) {
            item.wechat_avatar?.let {
                holder.getView<ImageView>(R.id.imUser).loadImage(this@CustomerWechatListActivity, it)
            }

            holder.getView<ConstraintLayout>(R.id.clWechat).apply {
                // Each label is hidden before being filled because rows are recycled; without the
                // reset, a label shown for an earlier item would stay visible on this one.
                val typeLabel = holder.getView<TextView>(R.id.tvTypeLabel)
                // A label is shown only for a non-empty value. A null or empty value hides the
                // label.
                typeLabel.visibility = View.GONE
                item.user_type?.run {
                    if (isNotEmpty()) {
                        typeLabel.visible()
                        typeLabel.text = this
                    }
                }

                val stateLabel = holder.getView<TextView>(R.id.tvStateLabel)
                stateLabel.visibility = View.GONE
                item.active_status?.run {
                    if (isNotEmpty()) {
                        stateLabel.visible()
                        stateLabel.text = this
                    }
                }
                val levelLabel = holder.getView<TextView>(R.id.tvLevelLabel)
                levelLabel.visibility = View.GONE
                item.active_level?.run {
                    if (isNotEmpty()) {
                        levelLabel.visible()
                        levelLabel.text = this
                    }
                }

                item.wechat_name?.let {
                    holder.setText(R.id.tvName, it)
                }
                item.last_active_time?.let {
                    // last_active_time is converted with toLong before formatting, so it must hold
                    // a whole number.
                    holder.setText(
                        R.id.tvActive, ActiveTimeFormatter.formatActiveTime(it.toLong()).toString()
                    )
                }


                setOnClickListener {
                    val intent = Intent(this@CustomerWechatListActivity, InsightActivity::class.java).apply {
                        putExtra("customerId", item.customer_id.toString())
                    }
                    this@CustomerWechatListActivity.startActivity(intent)
                }
            }
        }
    }
}
