/*
 * Shows a paged list of client-helper entries filtered by one status and drives the actions a user
 * can take on each entry. loadData fetches page pageNum, and showClientList either replaces the
 * list or appends to it, then decides whether more pages can load. Pull-to-refresh, becoming
 * visible, a grab, and event code 2 all reset pageNum to 1 and reload. Item taps can open the
 * house detail, start a chat carrying a house card, show bid details, or grab the order. Another
 * tap runs a phone chain: a harassment check, then the default virtual number, then a hidden
 * call-out, then dialing. The host activity's loading dialog is shown at the start of a load or
 * call and is dismissed in each branch that ends that flow.
 */
package app.base.callback

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.galveren.tim.helper.CustomMessage
import app.model.EventMessage
import app.util.showToast as toast
import app.dialog.showDefaultDialog
import ui.iosdialog.IosDialog
import app.chart.widget.LoadMoreFooter as LoadMoreEnd
import com.dalmevio.mse.activity.BaseActivity
import app.base.BaseFragment2
import app.clienthelper.api.ClientHelperRepository
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.ClientHelperDTO
import com.dalmevio.mse.entity.dto.ModifyAssistDTO
import com.dalmevio.mse.entity.model.phone.PhoneCallDTO
import com.dalmevio.mse.entity.model.phone.PhoneHiddenDTO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperVO
import app.util.ToastUtils
import app.util2.postToUrl
import app.util2.startAgentChat
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import app.chart.widget.showBidDetailsDialog
import app.chart.widget.showContentConfirmDialog
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.file.EventBusUtils
import ui.dimension.joinArray
import kotlinx.android.synthetic.main.fragment_client_helper_tab.*
import kotlinx.coroutines.launch
import org.json.JSONObject

class ClientHelperTabFragment() : BaseFragment2() {
    /**
     * One-based page index shared by load-more, refresh and error handling. Load-more increments
     * it before calling loadData, resets set it back to 1, and a failed load decrements it so a
     * retry asks for the same page again.
     */
    private var pageNum = 1
    private val adapter by lazy {
        ClientHelperAdapter()
    }
    private var tvEmpty: TextView? = null
    private val customMessage by lazy {
        CustomMessage()
    }
    private val handler = Handler()
    private var pendingRunnable: Runnable? = null
    /**
     * Filter sent with every list request through ClientHelperDTO; it stays null when the
     * no-argument constructor is used.
     */
    private var status: Int? = null
    private val service by lazy {
        ClientHelperRepository()
    }

    /**
     * This is the host activity's own dialog, so showing or dismissing it here affects that
     * activity. Being lazy, it first resolves when a load or call flow starts, which needs
     * mActivity to be a BaseActivity by then.
     */
    private val loadingDialog by lazy {
        (this!!.mActivity as BaseActivity).loadingDialog
    }

    constructor(status: Int?) : this() {
        this.status = status
    }

    /**
     * An empty page 1 clears the adapter so its empty view shows, while an empty later page only
     * ends load-more. Footer drag is set to 0 when a page is empty and to 5 otherwise. A page of
     * 20 items keeps load-more open; a page of 7 ends it, since fewer than 20 is taken as the last
     * page.
     */
    private fun showClientList(list: List<ClientHelperVO>?) {
        if (list.isNullOrEmpty()) {
            if (pageNum == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            refreshLayout.setFooterMaxDragRate(0f)
        } else {
            if (pageNum == 1) {
                adapter.setNewInstance(list as MutableList<ClientHelperVO>?)
            } else {
                adapter.addData(list)
            }
            if (list.size < 20) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            refreshLayout.setFooterMaxDragRate(5f)
        }
    }

    /**
     * First step of the call chain. The loading dialog shown here stays up through
     * requestVirtualNumber and requestHideCall until one of their branches dismisses it. Non-blank
     * tips stop the chain and show them in a confirm dialog instead of calling.
     */
    private fun requestPhoneCall(vo: ClientHelperVO?) {
        loadingDialog.setMessage("加载中")
        loadingDialog.show()
        lifecycleScope.launch {
            val activity = mActivity as BaseActivity
            val dto = PhoneCallDTO(activity)
            dto.tel = vo?.client_phone
            when (val result = service.getHarass(dto)) {
                is BaseResult.Success -> {
                    val data = result.data as PhoneListVO?
                    if (data?.tips.isNullOrBlank()) {
                        requestVirtualNumber(vo)
                    } else {
                        loadingDialog.dismiss()
                        showContentConfirmDialog(mActivity as BaseActivity, data?.tips!!)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    // 检查权限
    private fun requestHiddenAccess(vo: ClientHelperVO?) {
        // Dismisses the shared loading dialog without showing it. When callNumTips is blank and
        // ifCall is true, this method takes no further action.
        lifecycleScope.launch {
            val activity = mActivity as BaseActivity
            val dto = PhoneHiddenDTO(activity)
            dto.type = "客源"
            dto.fkId = vo?.house_id.toString()
            dto.tel = vo?.client_phone
            when (val result = service.getHiddenAccess(dto)) {
                is BaseResult.Success -> {
                    val data = result.data
                    if (data?.callNumTips.isNullOrBlank()) {
                        if (data?.ifCall != true) {
                            loadingDialog.dismiss()
                            mActivity?.toast("暂无权限")
                        }
                    } else {
                        loadingDialog.dismiss()
                        data?.callNumTips?.let { mActivity?.toast(it) }
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    // 获取虚拟号
    private fun requestVirtualNumber(vo: ClientHelperVO?) {
        val activity = mActivity as BaseActivity
        lifecycleScope.launch {
            // Every entry flagged ifDefault starts its own hidden call-out, so two default numbers
            // would place two call-outs. The dialog is dismissed here only when no entry is
            // default; otherwise requestHideCall's callbacks dismiss it.
            when (val result = service.getNumbers(BaseRequest(activity))) {
                is BaseResult.Success -> {
                    val data = result.data
                    data?.forEach {
                        if (it.ifDefault) {
                            requestHideCall(vo, it.hiddenTel, it.numberType)
                        }
                    }
                    if (data?.any { it.ifDefault } != true) {
                        loadingDialog.dismiss()
                    }
                }
                is BaseResult.Error -> {
                    ToastUtils.show(result.exception?.errMsg)
                    loadingDialog.dismiss()
                }
            }
        }
    }

    // 用默认虚拟号隐号外呼
    private fun requestHideCall(vo: ClientHelperVO?, hiddenTel: String?, numberType: String?) {
        val activity = mActivity as BaseActivity
        // The first callback receives the reply body: a non-null body is handed to
        // dialFromResponse, and a null one shows a toast. The second callback only dismisses the
        // dialog.
        activity.postToUrl("/data/qjHideCallOut", mapOf(
                Pair("hiddenTel", hiddenTel),
                Pair("directNumberType", numberType),
                Pair("calledTel", vo?.client_phone)
            ), { response ->
                activity.loadingDialog.dismiss()
                if (response != null) {
                    dialFromResponse(response)
                } else {
                    mActivity?.toast("你没有隐号哦")
                }
            }, { activity.loadingDialog.dismiss() })
    }

    /**
     * 发送房源消息
     *
     * @param vo
     */
    private fun sendHouseMessage(vo: ClientHelperVO?) {
        // Fills the shared customMessage card with house and bid fields, then opens an agent chat
        // with it. The fields stay set between calls, and each call overwrites them.
        customMessage.houseId = vo?.house_id.toString()
        customMessage.houseCode = vo?.house_code
        customMessage.houseTypeCode = vo?.house_info?.room
        customMessage.communityId = vo?.house_info?.community_id?.toInt()
        customMessage.communityName = vo?.house_info?.community
        customMessage.classCode = "2"
        customMessage.imgUrl = vo?.house_info?.cover_image_url
        customMessage.title = vo?.house_info?.community
        // The floor level appears only when both floor and top_floor convert to Int. For example,
        // floor 5 of 18 gives thresholds 6 and 12, so 5 is below 6 and the level is low. joinArray
        // receives the other three parts as given.
        customMessage.subTitle = joinArray(arrayOf(
                vo?.house_info?.area + "㎡",
                vo?.house_info?.direction,
                vo?.house_info?.floor?.toInt()?.let { vo.house_info?.top_floor?.toInt()?.let { topFloor -> floorLevelOf(it, topFloor) } },
                vo?.house_info?.district
        ))
        customMessage.salePrice = if (vo?.house_info?.sale_price.isNullOrEmpty()) {
            ""
        } else {
            vo?.house_info?.sale_price + "万"
        }
        // Only payment codes 1 to 3 are mapped; any other value, or null, leaves the text empty.
        // The same mapping is repeated in the llPrice branch of initData.
        var payment = ""
        when (vo?.payment) {
            1 -> payment = "全款"
            2 -> payment = "贷款"
            3 -> payment = "暂不确定"
        }
        var money_ready = ""
        // Only codes 4 to 8 are mapped; anything else leaves the field empty in the card text.
        when (vo?.money_ready) {
            4 -> money_ready = "两周内"
            5 -> money_ready = "1个月内"
            6 -> money_ready = "3个月内"
            7 -> money_ready = "半年内"
            8 -> money_ready = "暂不确定"
        }
        val earnest = if (vo?.earnest.isNullOrEmpty()) {
            "暂不确定"
        } else {
            vo?.earnest
        }
        customMessage.cardContent = "您已成功出价，经纪人将联系您确认信息并与房主沟通，请留意来电\n" +
                "客户出价: ${vo?.offer_price}万\n" +
                "付款方式: $payment\n" +
                "资金就为: $money_ready\n" +
                "预估定金: $earnest"
        // Type 1 and type 2 differ in cardType and in the flag passed to the chat. For type 2,
        // offer_times "1" selects "isBid" and any other value selects "isBidTwo". Any other type
        // sends nothing, although the card fields above are already overwritten.
        if (vo?.type == 1) {
            customMessage.cardType = 4
            startAgentChat(mActivity!!,
                    vo.tencent_id.toString(),
                    vo.nick_name.toString(),
                    customMessage,
                    "depreciate"
            )
        } else if (vo?.type == 2) {
            customMessage.cardType = 3
            startAgentChat(mActivity!!,
                    vo.tencent_id.toString(),
                    vo.nick_name.toString(), customMessage,
                    if (vo.offer_times == "1") "isBid" else "isBidTwo"
            )
        }
    }

    // 通过数据中台返回的隐号拨打电话
    private fun dialFromResponse(response: String) {
        // Expects JSON where code 0 means success and the number to dial sits at data.action.uri.
        // That value gets a tel: prefix and is dialed directly with ACTION_CALL, which Android
        // allows only when the app holds the CALL_PHONE permission. Any other code shows the
        // reply's desc as a toast.
        val jsonObject = JSONObject(response)
        if (jsonObject.optInt("code") == 0) {
            val jsonData = jsonObject.optJSONObject("data")
            val jsonAction = jsonData!!.optJSONObject("action")
            val hiddenNumber = jsonAction!!.optString("uri")
            val intent = Intent(Intent.ACTION_CALL) //通过隐号开始拨打电话
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.parse("tel:$hiddenNumber")
            intent.data = uri
            mActivity?.startActivity(intent)
        } else {
            mActivity?.toast(jsonObject.optString("desc"))
        }
    }

    private fun loadData() {
        // Posts event code 3 before every load. onReceiveEvent here reloads only on code 2, so
        // this post does not trigger another load of this fragment.
        EventBusUtils.post(EventMessage(3, ""))
        loadingDialog.setMessage("页面加载中")
        loadingDialog.show()
        val activity = mActivity as BaseActivity
        val dto = ClientHelperDTO(
            activity,
            status,
            pageNum
        )
        lifecycleScope.launch {
            // Both branches finish the refresh animation. On error, a page above 1 is rolled back:
            // pageNum 3 fails, goes back to 2, and the next load-more asks for 3 again.
            when (val result = service.getAssistList(dto)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val data = result.data
                    showClientList(data?.data)
                    refreshLayout.finishRefresh()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    refreshLayout.finishRefresh()
                    if (pageNum > 1) {
                        pageNum--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }

    /**
     * Grabs the entry's order. This method does not show the loading dialog; it only dismisses it,
     * and the loadData call that follows shows it again. A true result posts event code 3, and
     * false shows a toast. Either way the list reloads from page 1 so the entry's new status
     * appears.
     */
    private fun modifyAssist(vo: ClientHelperVO?) {
        lifecycleScope.launch {
            val dto = ModifyAssistDTO(
                mActivity as BaseActivity,
                vo?.assist_id,
                vo?.document_id
            )
            when (val result = service.modifyAssist(dto)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val data = result.data
                    if (data!!) {
                        EventBusUtils.post(EventMessage(3, ""))
                    } else {
                        mActivity?.toast("接口报错啦")
                    }
                    pageNum = 1
                    loadData()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { (mActivity as BaseActivity).toast(it) }
                }
            }
        }
    }

    /**
     * Sets up the list, empty view, load-more and pull-to-refresh handlers, and child clicks, then
     * loads page 1. onVisibleToUser also loads page 1 each time the fragment becomes visible.
     */
    public override fun initData(bundle: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = adapter
        val empty = LayoutInflater.from(mActivity).inflate(R.layout.view_house_empty, null)
        empty.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty_group)
        tvEmpty?.setText(R.string.no_look_house)
        adapter.setEmptyView(empty)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = adapter
        adapter.loadMoreModule.loadMoreView = LoadMoreEnd()
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            loadData()
        }
        val header = CommonClassicsHeader(mActivity)
        refreshLayout.setOnRefreshListener {
            pageNum = 1
            loadData()
        }
        refreshLayout.setRefreshHeader(header)
        refreshLayout.setHeaderHeight(40f)
        // Only views whose ids are registered here send their clicks to the listener below.
        adapter.addChildClickViewIds(R.id.clHouse, R.id.ivChat, R.id.ivPhone, R.id.llPrice, R.id.tvRob)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ClientHelperVO
            when (view.id) {
                R.id.clHouse -> context?.let {
                    val intent = Intent(it, HouseDetailActivity::class.java)
                    intent.putExtra("houseId", item.house_id.toString())
                    it.startActivity(intent)
                }
                R.id.ivChat -> {
                    sendHouseMessage(item)
                }
                R.id.ivPhone -> {
                    requestPhoneCall(item)
                }
                R.id.llPrice -> {
                    var payment = ""
                    when (item.payment) {
                        1 -> payment = "全款"
                        2 -> payment = "贷款"
                        3 -> payment = "暂不确定"
                    }
                    var money_ready = ""
                    when (item.money_ready) {
                        4 -> money_ready = "两周内"
                        5 -> money_ready = "1个月内"
                        6 -> money_ready = "3个月内"
                        7 -> money_ready = "半年内"
                        8 -> money_ready = "暂不确定"
                    }
                    showBidDetailsDialog(mActivity!!, item.offer_price + "万", payment, money_ready, if (item.earnest.isNullOrEmpty()) "暂不确定" else item.earnest + "万")
                }
                R.id.tvRob -> {
                    if (item.status == 1) {
                        // A null decision_num counts as 0. A positive count asks for confirmation,
                        // showing that count, before grabbing; a count of zero grabs the order at
                        // once.
                        if ((item.decision_num ?: 0) > 0) {//有决策人需要提示
                            showDefaultDialog(getContext(), getString(R.string.confirm_order_grabbing),
                                    getString(R.string.confirm_order_grabbing_content, item.decision_num),
                                    getString(R.string.confirm_order_grabbing),
                                    "取消",
                                    object : IosDialog.ConfirmListener {
                                        override fun onConfirm(dialog: Dialog?) {
                                            dialog?.dismiss()
                                            modifyAssist(item)
                                        }
                                    },
                                    null)
                        } else {//无决策人直接接单
                            modifyAssist(item)
                        }
                    } else if (item.status == 3) {
                        mActivity?.toast("真可惜，您下手慢了，已被其他人抢单！", 0, 0, false)
                    }
                }
            }
        }
        pageNum = 1
        loadData()
    }

    override fun onLazyInit() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_client_helper_tab
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * Each time the fragment becomes visible it starts again from page 1.
     */
    override fun onVisibleToUser() {
        pageNum = 1
        loadData()
    }

    /**
     * Removes the tracked runnable and every other message posted to handler, so none of them runs
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理全部 callback
        pendingRunnable?.apply { handler.removeCallbacks(this) }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Only code 2 reloads the list; all other codes, including the code 3 this fragment posts
     * itself, are ignored.
     */
    override fun onReceiveEvent(event: EventMessage<Any>?) {
        when (event?.code) {
            2 -> {
                pageNum = 1
                loadData()
            }
        }
    }

    /**
     * 根据所在楼层和总楼层返回低、中、高楼层
     *
     * @param value
     * @param maxValue
     * @return
     */
    fun floorLevelOf(value: Int, maxValue: Int): String {
        // Splits the building into thirds using float thresholds. With maxValue 30, floors below
        // 10 are low, below 20 are mid, and the rest are high, so floor 10 counts as mid. With
        // maxValue 0 both thresholds are 0, so any floor from 0 up is high.
        val lowFloorLevelMaxValue = maxValue.toFloat() / 3
        val midFloorLevelMaxValue = lowFloorLevelMaxValue * 2.toFloat()
        return when {
            value < lowFloorLevelMaxValue -> {
                "低楼层"
            }
            value < midFloorLevelMaxValue -> {
                "中楼层"
            }
            else -> {
                "高楼层"
            }
        }
    }

    /**
     * Gives code that holds the activity and the fragment a way to finish a hidden call. It
     * dismisses the activity's loading dialog, then dials through the fragment. The owner's
     * mActivity must be set for the dial or the error toast to reach the user.
     */
    companion object {
        /** The hidden-call reply, as BaseActivityCallback hands it on. */
        @JvmStatic
        fun handleHideCallResponse(activity: BaseActivity, owner: ClientHelperTabFragment, response: String) {
            activity.loadingDialog.dismiss()
            owner.dialFromResponse(response)
        }
    }
}
