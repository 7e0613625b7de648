/*
 * Shows paged order rows from JalroTixRepository in a pull-to-refresh list. Page 1 is requested on
 * start, on pull-down and when a detail returns result 1000, and load-more moves page forward
 * first. Every load goes through loadData, which also reports the order count to the optional
 * listener.
 */
package app.house.look.tab

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.approve.ui.createImageErrorView
import app.base.BaseFragment2
import app.chart.widget.LoadMoreFooter
import app.jalrotix.api.JalroTixRepository
import app.util.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixDetailActivity
import com.dalmevio.mse.entity.dto.JalroTixListDTO
import com.dalmevio.mse.entity.vo.look_house.JalroTixVO
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.fragment_look_house_list.*
import kotlinx.coroutines.launch

/**
 * 约看单列表的一页：dataType 1 是本人的、2 是本团队的约看单，type 是页签（0 全部，其余为状态）。
 * 点开一单进入约看详情；有监听时，列表载完后把单数报给它（页签上的小红点）。
 */
class JalroTixTabFragment() : BaseFragment2() {

    /**
     * Passed to the list request as given, so it may be null; the detail screen gets 1 in that
     * case.
     */
    private var dataType: Int? = null
    private var type: Int = 0
    private var listener: JalroTixFragment.OnPageSelectedListener? = null

    /**
     * When the system recreates the fragment it uses the empty constructor, so these three values
     * fall back to null, 0 and no listener.
     */
    constructor(dataType: Int?, type: Int, listener: JalroTixFragment.OnPageSelectedListener? = null) : this() {
        this.dataType = dataType
        this.type = type
        this.listener = listener
    }

    private val repository by lazy { JalroTixRepository() }
    private val adapter by lazy { OrderAdapter() }
    /**
     * Page number of the next request; load-more raises it before loading, and a failed load
     * lowers it again.
     */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.fragment_look_house_list

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setEmptyView(requireContext().createImageErrorView("暂无约看单", R.color.color_f5))
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            loadData()
        }
        // Request code 1; the result handler below reacts to the result code only.
        adapter.setOnItemClickListener { _, _, position ->
            startActivityForResult(
                Intent(activity, JalroTixDetailActivity::class.java)
                    .putExtra(OrderKeys.ORDER_NUM, adapter.getItem(position).ord_num)
                    .putExtra(OrderKeys.DATA_TYPE, dataType ?: 1), 1
            )
        }
        imFloatButton.setOnClickListener { recyclerView.smoothScrollToPosition(0) }
        refreshLayout.setRefreshHeader(CommonClassicsHeader(activity))
        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }
        loadData()
    }

    /** An order handed to a colleague (JalroTixChooseActivity) comes back through its detail as result 1000. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1000) {
            page = 1
            loadData()
        }
    }

    /**
     * Only sets the page number; nothing loads until loadData is called.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    /** Loads the current page: page 1 replaces the rows, later pages are appended. */
    fun loadData() {
        // With no BaseActivity host, nothing is requested and the refresh header is not finished.
        val host = activity as? BaseActivity ?: return
        // Tab 0 sends a null status, so no status filter is applied.
        val status = if (type == 0) null else type
        lifecycleScope.launch {
            when (val result = repository.getLookList(JalroTixListDTO(host, dataType, status, page))) {
                is BaseResult.Success -> {
                    val list = result.data?.data.orEmpty()
                    if (page == 1) adapter.setNewInstance(list.toMutableList()) else adapter.addData(list)
                    // Fewer than 20 rows marks the end. For example, 20 rows leaves load-more
                    // open, and the next page, if empty, then ends it.
                    if (list.size < 20) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    // Without a server total, the count is the number of rows loaded so far.
                    listener?.onPageSelected(result.data?.total ?: adapter.data.size)
                    // The safe call matters because the synthetic view reference is null once the
                    // view is destroyed.
                    refreshLayout?.finishRefresh()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { context?.showToast(it) }
                    // The page number is rolled back so that retrying load-more asks for the same
                    // page; a failure on page 1 leaves it at 1.
                    if (page > 1) page--
                    adapter.loadMoreModule.loadMoreFail()
                    refreshLayout?.finishRefresh(false)
                }
            }
        }
    }

    /**
     * An inner class so that convert can use the fragment's statusText and watchTime.
     */
    inner class OrderAdapter : BaseQuickAdapter<JalroTixVO, BaseViewHolder>(R.layout.item_look_house_order), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: JalroTixVO) {
            // listOfNotNull drops missing parts, so a null code shows only the name, and both null
            // shows "".
            holder.setText(R.id.tvItemTitle, listOfNotNull(item.client_name, item.client_code).joinToString(" "))
            holder.setText(R.id.tvStatus, statusText(item))
            holder.setText(R.id.tvTime, "约看时间：" + watchTime(item))
            holder.setText(R.id.tvHouse, "约看房源：${item.houseCount ?: 0}套")
            holder.setText(R.id.tvAgent, listOfNotNull(item.username, item.dept_name).joinToString(" "))
        }
    }

    /**
     * Four completed codes share one label, chosen by whether an evaluation exists ("1"). Any code
     * not listed, known or not, reads as cancelled.
     */
    private fun statusText(item: JalroTixVO) = when (item.ord_status) {
        StatusCodes.STATUS_1 -> "待接单"
        StatusCodes.STATUS_2 -> "待看房"
        StatusCodes.STATUS_3, StatusCodes.STATUS_7, StatusCodes.STATUS_10, StatusCodes.STATUS_11 ->
            if (item.is_evaluation == "1") "已完成" else "待总结"
        StatusCodes.STATUS_6 -> "拒绝接单"
        StatusCodes.STATUS_9 -> "超时未接单"
        else -> "已取消"
    }

    /** The same forms the order's detail shows. */
    private fun watchTime(item: JalroTixVO) = when (item.watch_date_type) {
        "1" -> "随时 ${item.watch_time}"
        "2" -> "工作日 ${item.watch_time}"
        "3" -> "周末 ${item.watch_time}"
        "4" -> "${item.watch_date} ${item.watch_time}"
        else -> ""
    }
}
