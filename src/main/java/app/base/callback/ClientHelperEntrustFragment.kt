/*
 * Shows a paged list of entrusted client orders with pull-to-refresh and load-more, and lets the
 * user open an order's details in a dialog or act on it by its status. A single page counter
 * drives every request: first load, refresh, becoming visible and a successful grab reset it to 1,
 * load-more increments it, and a failed load-more steps it back. loadData fetches 20 items per
 * page inside lifecycleScope, wraps the request in the shared loading dialog and passes the list
 * to renderEntrustList, which replaces or appends adapter data and sets the load-more state. Taps
 * on the grab button branch on ordStatus: status 1 sends a grab request, with a confirmation first
 * when decisionNum is positive. Status 2 opens the client detail screen, and status 3 shows a
 * toast.
 */
package app.base.callback

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.clienthelper.api.ClientHelperRepository
import app.clienthelper.api.ClientHelperRepository2
import app.decoration.dialog.LoadingDialog
import app.dialog.showDefaultDialog
import app.util.showToast
import ui.iosdialog.IosDialog.ConfirmListener
import app.chart.widget.LoadMoreFooter as LoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.entity.dto.ClientGrabOrderDto
import com.dalmevio.mse.entity.dto.ClientHelperEntrustDTO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperEntrustVO
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.example.eallnetwork.client.base.BaseResult
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.taizou.yfsaas.R
import java.io.Serializable
import kotlinx.coroutines.launch
import app.util.setVisible

class ClientHelperEntrustFragment : BaseFragment2() {
    private var emptyTextView: TextView? = null
    private val entrustRepository by lazy { ClientHelperRepository() }
    private val grabOrderRepository by lazy { ClientHelperRepository2() }
    private val adapter by lazy { EntrustAdapter() }
    /**
     * 1-based page index sent with each list request. renderEntrustList reads it again when the
     * response arrives to choose between replacing and appending.
     */
    private var page = 1
    /**
     * Taken lazily from the host activity, which must be a BaseActivity or the cast fails on first
     * use. Shared by list loading and grabbing.
     */
    private val loadingDialog: LoadingDialog by lazy {
        (activity as BaseActivity).loadingDialog
    }

    /**
     * Advances before requesting. If that request fails, loadData steps the page back, so the next
     * load-more asks for the same page again.
     */
    private fun loadNextPage() {
        page++
        loadData()
    }

    /**
     * Restarts from the first page so renderEntrustList replaces the list instead of appending to
     * it.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    /**
     * Handles taps on the two child views registered in initData. position indexes adapter.data,
     * whose items are cast to ClientHelperEntrustVO.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ClientHelperEntrustVO
        if (view.id == R.id.tvDistrict){
            showEntrustDialog(item)
        }else if (view.id == R.id.tvRob){
            // An ordStatus other than 1, 2 or 3 matches no branch and the tap does nothing.
            when (item.ordStatus) {
                1 -> {
                    // With a positive decisionNum the user must confirm first, and the number is
                    // formatted into the message. At zero or below the grab request is sent at
                    // once.
                    if (item.decisionNum > 0){
                        showDefaultDialog(context, getString(R.string.confirm_order_grabbing),
                            getString(R.string.confirm_order_grabbing_content, item.decisionNum),
                            getString(R.string.confirm_order_grabbing),
                            "取消",
                            object : ConfirmListener {
                                override fun onConfirm(dialog: Dialog?) {
                                    dialog?.dismiss()
                                    entrustOrder(item.documentId, item.ordId)
                                }
                            },null
                        )
                    }else{
                        entrustOrder(item.documentId, item.ordId)
                    }
                }
                2 -> {
                    activity?.let {
                        // Only clientId is passed. The loop picks the putExtra overload by runtime
                        // type; for example, an Int clientId goes through putExtra(String, Int).
                        val params = arrayListOf<Pair<String, Any?>>("clientId" to item.clientId)
                        val intent = Intent(it, ClientDetailActivity::class.java)
                        // Put each extra with the overload matching its runtime type
                        for ((name, value) in params) {
                            // Order matters: String is tested before CharSequence and ArrayList
                            // before Serializable, so the narrower overload wins. A null value
                            // matches no branch and is left out of the intent.
                            when (value) {
                                is Int -> intent.putExtra(name, value)
                                is Byte -> intent.putExtra(name, value)
                                is Char -> intent.putExtra(name, value)
                                is Short -> intent.putExtra(name, value)
                                is Boolean -> intent.putExtra(name, value)
                                is Long -> intent.putExtra(name, value)
                                is Float -> intent.putExtra(name, value)
                                is Double -> intent.putExtra(name, value)
                                is String -> intent.putExtra(name, value)
                                is CharSequence -> intent.putExtra(name, value)
                                is Parcelable -> intent.putExtra(name, value)
                                is Array<*> -> intent.putExtra(name, value as Serializable)
                                is ArrayList<*> -> intent.putExtra(name, value)
                                is Serializable -> intent.putExtra(name, value)
                                is BooleanArray -> intent.putExtra(name, value)
                                is ByteArray -> intent.putExtra(name, value)
                                is ShortArray -> intent.putExtra(name, value)
                                is CharArray -> intent.putExtra(name, value)
                                is IntArray -> intent.putExtra(name, value)
                                is LongArray -> intent.putExtra(name, value)
                                is FloatArray -> intent.putExtra(name, value)
                                is DoubleArray -> intent.putExtra(name, value)
                                is Bundle -> intent.putExtra(name, value)
                                is Intent -> intent.putExtra(name, value as Parcelable)
                            }
                        }
                        it.startActivity(intent)
                    }
                }
                3 -> {
                    activity?.let { it.showToast("真可惜，您下手慢了，已被其他人抢单！", isLong = false) }
                }
            }
        }
    }

    /**
     * Wires the list, empty view, load-more footer, refresh header and child click listeners, then
     * loads page 1. It dereferences view with !!, so it must run after the fragment's view exists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.view_house_empty, null)
        emptyView.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty_group)
        emptyTextView?.setText(R.string.no_entrust_house)
        // The adapter shows this view whenever its data is empty, for example after
        // setNewInstance(null) on an empty first page.
        adapter.setEmptyView(emptyView)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //加载更多使用
        adapter.loadMoreModule.loadMoreView = LoadMoreView()
        // Fired by the adapter when the user scrolls to the footer while load-more is still
        // enabled.
        adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        val header = CommonClassicsHeader(activity)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { onRefresh(it) }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(header)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setHeaderHeight(40f)
        // Only these two ids reach onItemChildClick; clicks on other child views are not reported.
        adapter.addChildClickViewIds(R.id.tvDistrict, R.id.tvRob)
        adapter.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        page=1
        loadData()
    }

    /**
     * Each call shows the loading dialog and launches a coroutine tied to the fragment's
     * lifecycle. The page value read when the response arrives decides how the result is rendered.
     */
    private fun loadData() {
        loadingDialog.setMessage("页面加载中")
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result =
                entrustRepository.getEntrustList(ClientHelperEntrustDTO(activity as BaseActivity, page, 20))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // Either data or its list may be null; renderEntrustList treats null the same
                    // as an empty list.
                    result.data?.list.run {
                        renderEntrustList(this)
                    }
                    // The view may already be gone when the coroutine resumes, so the refresh
                    // layout is looked up with null checks before its refresh animation is
                    // stopped.
                    if (view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null){
                        view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // Undoing the increment lets the next load-more retry the same page: a failed
                    // page 3 returns page to 2, and the next loadNextPage asks for 3 again. A
                    // failure on page 1 leaves the current list unchanged.
                    if (page > 1) {
                        page--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    if (view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null){
                        view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                    }
                }
            }
        }
    }

    /**
     * Close handler for the entrust dialog's confirm button. The dialog is null when no activity
     * was attached while the dialog was being built.
     */
    private fun dismissDialog(dialog: Dialog?,view: View){
        dialog?.dismiss()
    }

    /**
     * Both ids are sent as strings. On success the list reloads from page 1 so rows show their new
     * status. On error the server message, if any, is shown as a toast through the host activity.
     */
    private fun entrustOrder(documentId: Int,ordId: Int){
        lifecycleScope.launch {
            loadingDialog.setMessage("抢单中")
            loadingDialog.show()
            when (val result =
                grabOrderRepository.grabOrder(ClientGrabOrderDto(documentId.toString(),ordId.toString()))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    page = 1
                    loadData()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { (activity as BaseActivity).showToast(it) }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Null or empty results clear the list on page 1 and end load-more on later pages. Otherwise
     * the list is replaced or appended by page. Example: page 1 with 20 items keeps load-more
     * open, then page 2 with 7 items is appended and load-more ends.
     */
    private fun renderEntrustList(list: List<ClientHelperEntrustVO>?) {
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // A footer drag rate of 0 stops the footer from being pulled once nothing more is
            // available. The 5f at the end of this method restores it after data arrives.
            view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setFooterMaxDragRate(0f)
            return
        }
        if (page == 1) {
            adapter.setNewInstance(list.toMutableList())
        } else {
            adapter.addData(list)
        }
        // 20 is the page size requested in loadData, so a shorter page is taken as the last one.
        if (list.size<20) {
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
        view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setFooterMaxDragRate(5f)
    }

    /**
     * Fills a detail dialog from the item, showing region unless it is empty and falling back to
     * district. The remark row is hidden when the remark is empty. The dialog ignores outside
     * touches and the back key, so only the confirm button closes it.
     */
    fun showEntrustDialog(data: ClientHelperEntrustVO){
        var inflater= LayoutInflater.from(context)
        var dialog:Dialog?=null
        var view=inflater.inflate(R.layout.dialog_entrust_view,null)
        var confirm=view.findViewById<TextView>(R.id.tv_confirm)
        view.findViewById<TextView>(R.id.tvFloor).text=data.floorDesc
        view.findViewById<TextView>(R.id.tvPrice).text=data.payDesc
        view.findViewById<TextView>(R.id.tvRoom).text=data.roomDesc
        view.findViewById<TextView>(R.id.tvArea).text=data.areaDesc
        view.findViewById<TextView>(R.id.tvOrientation).text=data.direction
        view.findViewById<TextView>(R.id.tvAge).text=data.buildAge
        view.findViewById<TextView>(R.id.tvDistrict).text=if (data.region.isEmpty()) {data.district}else{data.region}
        val llRemark=view.findViewById<LinearLayout>(R.id.llRemark)
        llRemark.setVisible(!data.remark.isEmpty())
        view.findViewById<TextView>(R.id.tvRemark).text=data.remark

        // The dialog is created only while an activity is attached. Otherwise it stays null and
        // the following calls do nothing.
        activity?.let { dialog=Dialog(it, R.style.IOSDialog)}
        dialog?.setContentView(view)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
        confirm.setOnClickListener { dismissDialog(dialog,it) }
    }
    override fun getLayoutId(): Int
        = R.layout.fragment_client_helper_tab

    override fun onLazyInit() {
    }

    /**
     * Reloads from page 1 every time the fragment becomes visible, in addition to the load started
     * in initData.
     */
    override fun onVisibleToUser() {
        page=1
        loadData()
    }
}
