package app.base.callback

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.showDefaultDialog
import app.util.showToast
import ui.iosdialog.IosDialog
import app.chart.widget.LoadMoreFooter
import app.clienthelper.api.ClientHelperRepository
import app.clienthelper.api.ClientHelperRepository2
import app.base.BaseFragment2
import app.decoration.dialog.LoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.client_helper.CustomerOrderVO
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.example.eallnetwork.client.base.BaseResult
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.fragment_client_helper_tab.*
import kotlinx.coroutines.launch
import app.util2.openC2CChat

/**
 * 次级页面：微信业务
 */
class WechatBusinessFragment : BaseFragment2() {

    private var emptyText: TextView? = null
    private val repository by lazy { ClientHelperRepository() }
    private val orderRepository by lazy { ClientHelperRepository2() }
    private val orderAdapter by lazy { CustomerOrderAdapter() }
    /**
     * One-based page that the next loadData call requests. It is reset to 1 on first load, on
     * becoming visible, on pull-to-refresh and after a successful grab. It is raised by load-more
     * and lowered again when a later page fails.
     */
    private var pageIndex = 1
    /**
     * Taken lazily from the host activity, so mActivity must be a BaseActivity by the first load.
     * loadData and grabOrder share this one dialog instance.
     */
    private val loadingDialog: LoadingDialog by lazy {
        (mActivity as BaseActivity).loadingDialog
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_client_helper_tab
    }

    /**
     * Wires the list, the empty view, load-more, pull-to-refresh and child clicks, then requests
     * page 1. Every data path below goes through loadData and then showOrders.
     */
    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = orderAdapter

        // The adapter shows this view whenever its data is empty, for example after showOrders
        // calls setNewInstance(null) for an empty first page.
        orderAdapter.setEmptyView(
            LayoutInflater.from(mActivity).inflate(R.layout.view_house_empty, null)
                .apply {
                    findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty_group)
                    emptyText?.setText(R.string.house_no_data)
                }
        )

        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = orderAdapter

        // Scrolling to the footer calls onLoadMore, which raises pageIndex before loadData so that
        // showOrders appends the result instead of replacing the list.
        orderAdapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        orderAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        val classicsHeader = CommonClassicsHeader(mActivity)
        refreshLayout.run {
            setOnRefreshListener { onRefresh(it) }
            setRefreshHeader(classicsHeader)
            setHeaderHeight(40f)
        }

        // Only these two child ids produce click callbacks, and onItemChildClick acts only on
        // tvRob, so a tap on tvDistrict changes nothing.
        orderAdapter.addChildClickViewIds(R.id.tvDistrict, R.id.tvRob)
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        pageIndex = 1
        loadData()
    }

    /**
     * Each time the fragment becomes visible, the list is reloaded from page 1 and the rows
     * already shown are replaced.
     */
    override fun onVisibleToUser() {
        pageIndex = 1
        loadData()
    }

    private fun onLoadMore() {
        pageIndex++
        loadData()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData()
    }

    /**
     * The adapter row is cast to CustomerOrderVO. Status 0 grabs the order, 1 opens a chat and 2
     * shows a toast. Any other status does nothing.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val orderVO = adapter.data[position] as CustomerOrderVO
        if (view.id == R.id.tvRob) {
            when (orderVO.status) {
                0 -> {
                    adapter.notifyDataSetChanged()
                    // A null orderNum counts as 0. A positive count first asks for confirmation,
                    // with the count shown in the message, and the cancel button has no listener.
                    // A zero count grabs the order at once.
                    if ((orderVO.orderNum ?: 0) > 0) {
                        context?.let {
                            showDefaultDialog(it, getString(R.string.confirm_order_grabbing),
                                getString(R.string.confirm_order_grabbing_content, orderVO.orderNum),
                                getString(R.string.confirm_order_grabbing),
                                "取消",
                                object : IosDialog.ConfirmListener {
                                    override fun onConfirm(dialog: Dialog?) {
                                        dialog?.dismiss()
                                        // A missing id or houseId is sent as "0".
                                        grabOrder(orderVO.id ?: "0", orderVO.houseId ?: "0")
                                    }
                                },
                                null
                            )
                        }
                    } else {
                        grabOrder(orderVO.id ?: "0", orderVO.houseId ?: "0")
                    }
                }
                1 -> {
                    // An order that is already grabbed opens a chat using the order's wechatName
                    // and tencentId.
                    openC2CChat(orderVO.wechatName, orderVO.tencentId)
                }
                2 -> {
                    mActivity?.let {
                        it.showToast("真可惜，您下手慢了，已被其他人抢单！", isLong = false)
                    }
                }
            }
        }
    }

    /**
     * Sends token, page and a fixed pageSize of 20. The request runs in lifecycleScope, so it is
     * cancelled with the fragment's lifecycle.
     */
    private fun loadData() {
        loadingDialog.setMessage("页面加载中")
        loadingDialog.show()
        val token = (mActivity as BaseActivity).token2
        val params = mapOf(
            "token" to token,
            "page" to pageIndex.toString(),
            "pageSize" to "20"
        )

        lifecycleScope.launch {
            val result = repository.getWechatOrderList(params)
            // showOrders uses the current pageIndex to decide whether to replace or append the
            // rows.
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                showOrders(result.data?.list)
                refreshLayout?.finishRefresh()
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                // A failed later page is rolled back so the next load-more asks for it again. For
                // example, if page 3 fails, pageIndex returns to 2 and the retry requests 3. A
                // failed page 1 leaves the shown rows as they were.
                if (pageIndex > 1) {
                    pageIndex--
                    orderAdapter.loadMoreModule.loadMoreFail()
                }
                result.exception?.let { exception ->
                    exception.errMsg?.let { errMsg ->
                        (mActivity as BaseActivity).showToast(errMsg)
                    }
                }
                refreshLayout?.finishRefresh()
            }
        }
    }

    /**
     * Sends the order id and house_id. On success the list is reloaded from page 1 so the rows
     * show their new status. On error only the server's errMsg is shown, if there is one.
     */
    private fun grabOrder(id: String, houseId: String) {
        val token = (mActivity as BaseActivity).token2
        val params = mapOf(
            "token" to token,
            "id" to id,
            "house_id" to houseId
        )
        lifecycleScope.launch {
            loadingDialog.setMessage("抢单中")
            loadingDialog.show()
            val result = repository.wechatOrder(params)
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                pageIndex = 1
                loadData()
            } else if (result is BaseResult.Error) {
                result.exception?.let { exception ->
                    exception.errMsg?.let { errMsg ->
                        (mActivity as BaseActivity).showToast(errMsg)
                    }
                }
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * A null or empty list clears the adapter to its empty view on page 1, or marks load-more as
     * ended on later pages.
     */
    private fun showOrders(list: MutableList<CustomerOrderVO>?) {
        if (list.isNullOrEmpty()) {
            if (pageIndex == 1) {
                orderAdapter.setNewInstance(null)
            } else {
                orderAdapter.loadMoreModule.loadMoreEnd()
            }
            // Footer drag is turned off when nothing arrives and set back to 5 after rows load.
            refreshLayout?.setFooterMaxDragRate(0f)
            return
        }
        if (pageIndex == 1) {
            orderAdapter.setNewInstance(list)
        } else {
            orderAdapter.addData(list)
        }
        // Fewer than 20 rows marks the last page: 13 rows ends load-more, while 20 rows keeps it
        // open. When the final page holds exactly 20 rows, the end is found only when the next
        // request returns an empty page.
        if (list.size < 20) {
            orderAdapter.loadMoreModule.loadMoreEnd()
        } else {
            orderAdapter.loadMoreModule.loadMoreComplete()
        }
        refreshLayout?.setFooterMaxDragRate(5f)
    }

    override fun onLazyInit() {

    }

}
