package com.dalmevio.mse.activity.qj.look_house

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.dto.JalroTixOrderDetailDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderNumDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderReceiveDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.look_house.JalroTixVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.appbar.AppBarLayout
import com.taizou.yfsaas.R
import app.model.EventMessage
import app.dialog.ClickThrottle
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder
import app.util.showToast
import app.file.JsonUtils
import app.file.TextUtils2
import app.house.look.tab.HouseDetailAdapter
import app.jalrotix.api.JalroTixRepository
import app.callphone.adapter.PhoneCallDialogs
import app.util2.openC2CChat
import kotlinx.android.synthetic.main.activity_look_house_detail.*
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import app.util.visible
import app.util.gone
import app.util.invisible
import ui.dimension.formatDateTime

class JalroTixDetailActivity : BaseVMActivity() {

    private var callEnabled = false

    var jalroTixVO: JalroTixVO? = null

    // 保存计时器对象
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null

    private var dataType: Int? = null

    // 数据仓库
    private val repository by lazy { JalroTixRepository() }

    // 私有动画属性,用于缓存动画
    private val orderAnimation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.order_animation)
    }

    // 列表 Adapter
    private val houseAdapter by lazy { HouseDetailAdapter() }
    private val scheduleAdapter by lazy { ScheduleAdapter() }
    private val appraiseAdapter by lazy { CommentAdapter() }
    private val sumAdapter by lazy { SummaryAdapter() }

    override fun getLayoutId() = R.layout.activity_look_house_detail

    override fun onSetup() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        dataType = intent.getIntExtra("data_type", 1)
        // Content stays invisible until the first successful load shows it.
        coordinatorLayout.invisible()
        llBottom.invisible()
        // 房源信息 RcyView初始化
        rvHouseList.layoutManager = LinearLayoutManager(this)
        rvHouseList.adapter = houseAdapter
        // 看房反馈 RcyView初始化
        rvAppraise.layoutManager = LinearLayoutManager(this)
        rvAppraise.adapter = appraiseAdapter
        // 约看小结 RcyView 初始化
        rvSum.layoutManager = LinearLayoutManager(this)
        rvSum.adapter = sumAdapter
        // 文宣信息 RcyView 初始化
        rvSchedule.layoutManager = LinearLayoutManager(this)
        rvSchedule.adapter = scheduleAdapter
    }

    override fun initData() {
        // 初始化 toolbar的状态监听
        abl.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                //完全收缩
                toolbar.setBackgroundColor(this.getColorCompat(R.color.white))
                toolbarLayout.setCollapsedTitleTextAppearance(R.style.mtoolbar_title)
            } else {
                //非收缩
                toolbar.setBackgroundColor(this.getColorCompat(R.color.color_main_bg))
                toolbarLayout.setCollapsedTitleTextAppearance(R.style.mtoolbar_textsize)
            }
        })
        // 设置返回键 监听
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // 点击事件
        // 客户详情 跳转 ClientDetailActivity
        clClientDetail.setOnClickListener {
            // Opening client details needs a non-empty client_code and a non-null client_id;
            // otherwise the tap does nothing.
            if (null != jalroTixVO!!.client_code && jalroTixVO!!.client_code!!.isNotEmpty()) {
                val clientId = jalroTixVO?.client_id ?: return@setOnClickListener
                val intent = Intent(this, ClientDetailActivity::class.java)
                intent.putExtra("clientId", clientId)
                startActivity(intent)
            }

        }
    }

    /*
    * 停止计时器及动画
    * */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its task no longer posts view updates after the activity is gone.
        cancelTimer()
        ivOrder.clearAnimation()
    }

    override fun isEventBusEnabled() = true

    /*
    * 事件接收
    * */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        when (event?.code) {
            //刷新事件
            1 -> {
                // Events may arrive off the main thread, and loadData touches views and the
                // dialog.
                runOnUiThread {
                    loadData()
                }
            }
            22 -> {
                // 拨打电话成功
                if (callEnabled) {
                    // 跳转跟进记录添加页面
                    val data = event?.data as CallPhone
                    FollowActivity.start(
                        this,
                        jalroTixVO?.clientData?.client_id!!, "客源", "0", callPhone = data
                    )

                    callEnabled = false
                }
            }
        }
    }

    /*
    * 页面可见时请求网络数据
    * */
    override fun onResume() {
        super.onResume()
        // 每次显示界面刷新数据
        loadData()
    }

    /*
    * 请求数据
    * */
    private fun loadData() {
        // order_num：约看单号
        intent.getStringExtra("order_num")?.let { orderNum ->
            dialog.setMessage("页面加载中")
            dialog.show()
            // dataType is sent as text; a null dataType would be sent as "null", though initView
            // always sets it.
            val params = JalroTixOrderDetailDTO(
                this@JalroTixDetailActivity,
                orderNum,
                dataType.toString()
            )
            lifecycleScope.launch {
                when (val respond = repository.getLookDetail(params)) {
                    is BaseResult.Success -> {
                        jalroTixVO = respond.data
                        dialog.dismiss()
                        coordinatorLayout.visible()
                        llBottom.visible()
                        // Stops the countdown from an earlier load before refreshView can start a
                        // new one. Otherwise two timers would both write to topInfoLine2.
                        cancelTimer()
                        refreshView()
                    }
                    is BaseResult.Error -> {
                        dialog.dismiss()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Click listeners are set again on every refresh. Each set replaces the previous listener, so
     * taps use the latest jalroTixVO state.
     */
    private fun refreshView() {
        //  数据未请求回来时不进行处理
        if (jalroTixVO == null) {
            return
        }
        // 头像
        topInfoAvatar.loadImageWithPlaceholder(
            this,
            null,
            R.drawable.ic_details_bottom_avatar,
            R.drawable.ic_details_bottom_avatar
        )
        // 接单动画处理
        if (jalroTixVO!!.ord_status == "1") {
            ivOrder.visible()
            // 为控件设置动画
            ivOrder.startAnimation(orderAnimation)
        } else {
            ivOrder.invisible()
            ivOrder.clearAnimation()
        }
        // 上方 topInfoLine2 统一显示
        topInfoLine2.visible()
        // 不同状态的不同布局处理
        when (jalroTixVO!!.ord_status) {
            "1" -> { // 待接单
                // 拨打电话、聊天按钮隐藏
                hideContactButtons()
                //底部区域显示控制
                llBottom.visible()
                //头部工具栏标题设置
                toolbarLayout.title = "待接单"
                //左侧按钮初始化
                tvLeftCommit.visible()
                //右侧按钮初始化
                tvRightCommit.visible()
                //按钮文本文字更新
                tvLeftCommit.text = "拒绝"
                //添加拒绝接单点击事件
                tvLeftCommit.setOnClickListener {
                    // ClickThrottle.isFastClick drops repeated taps so a double tap does not open
                    // the page or send the request twice.
                    if (!ClickThrottle.isFastClick()) {
                        openRefuseActivity(jalroTixVO!!.ord_num!!)
                    }
                }

                tvRightCommit.text = "接单"
                tvRightCommit.setOnClickListener {
                    if (!ClickThrottle.isFastClick()) {
                        lifecycleScope.launch {
                            // ord_num, client_phone and document_id must be present here; a null
                            // value throws instead of sending the request.
                            val params = JalroTixOrderReceiveDTO(
                                this@JalroTixDetailActivity,
                                jalroTixVO!!.ord_num!!,
                                JalroTixOrderReceiveDTO.OtherParams(
                                    jalroTixVO!!.type,
                                    jalroTixVO!!.client_phone!!,
                                    jalroTixVO!!.client_id,
                                    jalroTixVO!!.document_id!!
                                )
                            )
                            when (val respond = repository.visitReceive(params)) {
                                is BaseResult.Success -> {
                                    dialog.dismiss()
                                    showToast("接单成功")
                                    // After a successful accept, the detail is reloaded 200 ms
                                    // later so the status-2 layout replaces this one.
                                    Handler().postDelayed({
                                        loadData()
                                    }, 200)
                                }
                                is BaseResult.Error -> {
                                    dialog.dismiss()
                                    respond.exception?.errMsg?.let {
                                        showToast(it)
                                    }
                                    // An error code of -101 reloads the detail so the page
                                    // reflects the order's current status.
                                    if (respond.exception?.code == -101) {
                                        loadData()
                                    }
                                }
                                else -> Unit
                            }
                        }
                    }
                }
                // 完成按钮隐藏
                tvFinish.gone()
                // The countdown runs only when dataType is not 2. The default from the intent is
                // 1.
                if (dataType == null || dataType != 2) {
                    topInfoLine2.visible()
                    startCountdown()
                } else {
                    topInfoLine2.gone()
                }
            }
            "2" -> {
                // 拨打电话、聊天按钮显示
                showClientInfo()
                //底部区域显示控制
                llBottom.visible()
                //头部工具栏标题设置
                toolbarLayout.title = "待看房"
                topInfoLine2.text = "您已接单，请尽快联系客户和房主看房"
                //左侧按钮隐藏
                tvLeftCommit.gone()
                //右侧按钮隐藏
                tvRightCommit.gone()
                //完成按钮显示
                tvFinish.visible()

                //添加完成按钮点击事件
                tvFinish.setOnClickListener {
                    finishOrder()
                }
            }
            "3", "7", "10", "11" -> {
                // 拨打电话、聊天按钮显示
                showClientInfo()
                if (jalroTixVO?.is_evaluation == "1") {
                    toolbarLayout.title = "已完成"
                } else {
                    toolbarLayout.title = "待总结"
                }
                topInfoLine2.text = "约看已完成"
                val cEval = jalroTixVO?.is_c_evaluation == "1"
                val hEval = jalroTixVO?.is_h_evaluation == "1"
                // Branch order matters. All three flags set must be checked before the cEval &&
                // hEval case, or finished orders would still show 看房总结.
                when {
                    //三项交互都已完成
                    cEval && hEval && jalroTixVO?.is_evaluation == "1" -> {
                        tvLeftCommit.gone()
                        tvRightCommit.gone()
                        tvFinish.gone()
                        llBottom.gone()
                    }
                    // 只显示看房总结按钮
                    cEval && hEval -> {
                        llBottom.visible()
                        tvLeftCommit.gone()
                        tvRightCommit.gone()
                        tvFinish.visible()
                        tvFinish.text = "看房总结"
                        tvFinish.setOnClickListener {
                            openSummaryActivity(jalroTixVO?.ord_num!!)
                        }
                    }

                    // This is reached only when is_evaluation is "1" but cEval and hEval are not
                    // both set.
                    jalroTixVO?.is_evaluation == "1" -> { // 只显示提醒评价按钮
                        llBottom.visible()
                        tvLeftCommit.gone()
                        tvRightCommit.gone()
                        tvFinish.visible()
                        tvFinish.text = "提醒评价"
                        tvFinish.setOnClickListener {
                            sendReminder()
                        }
                    }

                    else -> { // 同时显示看房总结和提醒评价按钮
                        llBottom.visible()
                        //左侧按钮初始化
                        tvLeftCommit.visible()
                        tvLeftCommit.setOnClickListener {
                            openSummaryActivity(jalroTixVO?.ord_num!!)
                        }
                        //右侧按钮初始化
                        tvRightCommit.visible()
                        tvRightCommit.setOnClickListener {
                            sendReminder()
                        }
                        // 完成按钮隐藏
                        tvFinish.gone()
                        //按钮文本文字更新
                        tvLeftCommit.text = "看房总结"
                        tvRightCommit.text = "提醒评价"
                    }
                }
            }
            "4", "5", "6", "9" -> {
                // 拨打电话、聊天按钮隐藏
                llBottom.gone()
                hideContactButtons()
                when (jalroTixVO!!.ord_status) {
                    "4", "5" -> {
                        toolbarLayout.title = "已取消"
                        val reason = jalroTixVO!!.cancel_reason
                        val detail = jalroTixVO!!.cancel_reason_detail
                        // A reason plus detail gives two lines, a reason alone gives one, and no
                        // reason gives the plain text.
                        if (reason != null && reason.isNotEmpty() && detail != null && detail.isNotEmpty()) {
                            topInfoLine2.text = "客户已取消(原因:${reason})\n${detail}"
                        } else if (reason != null && reason.isNotEmpty()) {
                            topInfoLine2.text = "客户已取消(原因:${reason})"
                        } else {
                            topInfoLine2.text = "客户已取消"
                        }
                    }

                    "6" -> {
                        toolbarLayout.title = "拒绝接单"
                        val option = jalroTixVO!!.reject_option
                        val reason = jalroTixVO!!.reject_reason
                        if (option != null && option.isNotEmpty() && reason != null && reason.isNotEmpty()) {
                            topInfoLine2.text = "您已拒绝接单${option}\n${reason}"
                        } else if (option != null && option.isNotEmpty()) {
                            topInfoLine2.text = "您已拒绝接单${option}"
                        } else {
                            topInfoLine2.text = "您已拒绝接单"
                        }
                    }
                    //超时未接单
                    "9" -> {
                        toolbarLayout.title = "超时未接单"
                        topInfoLine2.text = "您未在指定时间内接单"
                    }
                }
            }
        }

        // 约看列表状态判断，隐藏底部模块
        if (dataType != null && dataType == 2) {
            llBottom.gone()
        }
        //约看时间
        topInfoLine1.text = when (jalroTixVO?.watch_date_type) {
            "1" -> {
                "随时 ${jalroTixVO?.watch_time}"
            }
            "2" -> {
                "工作日 ${jalroTixVO?.watch_time}"
            }
            "3" -> {
                "周末 ${jalroTixVO?.watch_time}"
            }
            "4" -> {
                "${jalroTixVO?.watch_date} ${jalroTixVO?.watch_time}"
            }
            else -> ""
        }
        //房源列表
        if (jalroTixVO!!.houseCount != null) {
            houseInfoTitle.text = "约看房源(${jalroTixVO?.houseCount}套)"
        }
        //客户信息
        topInfoName.text = jalroTixVO!!.client_name
        //房源信息展示判断
        if (jalroTixVO!!.houseDataList == null || jalroTixVO!!.houseDataList?.isEmpty()!!) {
            clHouseInfo.gone()
        } else {
            clHouseInfo.visible()
            // Each house is written to JSON, passed through TextUtils2.toCamelCase and read back
            // as HouseVO. Fields whose names do not line up after that are copied by hand below.
            houseAdapter.setNewInstance(
                jalroTixVO!!.houseDataList?.map { h ->
                    JsonUtils.fromJson(
                        TextUtils2.toCamelCase(JsonUtils.toJson(h)),
                        HouseVO::class.java
                    ).apply {
                        averagePrice = h.unit_price
                        price = h.sale_price
                        coverImageUrl = h.imageurl
                        houseComment = h.house_comment
                        houseComment = h.house_comment
                    }
                }?.toMutableList())
        }
        // 订单号
        tvOrderNumValue.text = jalroTixVO!!.ord_num
        // 下单时间
        jalroTixVO!!.create_time?.toLongOrNull()?.let { createTimeLong ->
            tvOrderTimeValue.text = (createTimeLong * 1000).formatDateTime()
        }
        //评价信息
        if (jalroTixVO!!.comment == null || jalroTixVO!!.comment!!.isEmpty()) {
            clAppraiseInfo.gone()
        } else {
            //设置更新Adapter
            clAppraiseInfo.visible()
            appraiseAdapter.setNewInstance(jalroTixVO!!.comment?.toMutableList())
        }
        //约看小结
        if (jalroTixVO!!.content == null || jalroTixVO!!.content!!.isEmpty()) {
            clSumInfo.gone()
        } else {
            //设置更新Adapter
            clSumInfo.visible()
            sumAdapter.setNewInstance(mutableListOf(jalroTixVO!!.content!!))
        }

        //文宣信息
        if (jalroTixVO!!.leafletList == null || jalroTixVO!!.leafletList!!.isEmpty()) {
            clScheduleInfo.gone()
        } else {
            // With more than five leaflets, only the first five are shown and the expander reveals
            // the rest. Exactly five shows all of them with no expander.
            if (jalroTixVO!!.leafletList!!.size > 5) {
                clScheduleInfo.visible()
                clExpand.visible()
                //默认先展示5条数据
                //设置更新Adapter
                scheduleAdapter.setNewInstance(jalroTixVO!!.leafletList?.toMutableList()?.subList(0, 5))
                // Expanding shows the full list and hides the expander; it returns only on the
                // next refresh.
                clExpand.setOnClickListener {
                    //展开详情
                    scheduleAdapter.setNewInstance(jalroTixVO!!.leafletList?.toMutableList())
                    clExpand.gone()
                }
            } else {
                //设置更新Adapter
                scheduleAdapter.setNewInstance(jalroTixVO!!.leafletList?.toMutableList())
                clScheduleInfo.visible()
                clExpand.gone()
            }
        }
    }

    private fun cancelTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
        // startCountdown always builds a new Timer.
        refreshTimer?.cancel()
        refreshTimer = null
        refreshTask = null
    }

    private fun startCountdown() {
        // When is_timing is "1" no countdown runs, and topInfoLine2 keeps whatever text it already
        // has.
        if (jalroTixVO?.is_timing == "1") {
            return
        }
        // 每秒更新一次剩余接单时间，超时后更新界面
        if (jalroTixVO!!.update_time != null && jalroTixVO!!.create_time != null) {
            val currentTime = Calendar.getInstance().timeInMillis / 1000
            // Seconds left to accept: decisionTime minus the seconds since update_time. For
            // example, with decisionTime 300, update_time 1000 and now 1100, 200 seconds are left.
            // A negative result ends the countdown on its first tick.
            val leftTime = jalroTixVO?.decisionTime!! - (currentTime - jalroTixVO!!.update_time!!.toLong())

            var diff = leftTime
            //更新处理
            refreshTimer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so every view change and the diff
                    // update stay inside runOnUiThread.
                    runOnUiThread {
                        // The value drops by one before it is shown. Since the first run has no
                        // delay, 200 seconds left first shows as 03分19秒.
                        diff -= 1
                        // Once time runs out, the timer stops and the page switches to the timeout
                        // text. The bottom buttons are hidden without waiting for a reload.
                        if (diff <= 0) {
                            cancelTimer()
                            topInfoLine2.text = "您未在指定时间内接单"
                            toolbarLayout.title = "超时未接单"
                            llBottom.gone()
                            return@runOnUiThread
                        }

                        // Minutes are not capped at 59. For example, 125 shows as 02分05秒 and 3725
                        // as 62分05秒.
                        val minutes = diff / 60
                        var stMinutes = minutes.toString()
                        if (minutes < 10) {
                            stMinutes = "0$stMinutes"
                        }
                        var seconds = diff % 60
                        var stSeconds = seconds.toString()
                        if (seconds < 10) {
                            stSeconds = "0$stSeconds"
                        }
                        topInfoLine2.text = "$stMinutes" + "分" + "$stSeconds" + "秒"
                    }
                }

            }
            refreshTask = task
            // The first run is immediate, then it repeats every 1000 ms until cancelTimer.
            refreshTimer?.schedule(task, 0, 1000)
        }
    }

    /*
    * 发送看房结束提醒
    * */
    private fun finishOrder() {
        // 网络请求
        lifecycleScope.launch {
            val params = JalroTixOrderNumDTO(
                this@JalroTixDetailActivity,
                jalroTixVO!!.ord_num!!
            )
            when (val respond = repository.visitRemindOver(params)) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    showToast("提醒成功")
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    respond.exception?.errMsg?.let {
                        showToast(it)
                    }
                    if (respond.exception?.code == -101) {
                        loadData()
                    }
                }
                else -> Unit
            }
        }
    }

    /*
    * 提醒评价
    * */
    private fun sendReminder() {
        // 网络请求
        lifecycleScope.launch {
            val params = JalroTixOrderNumDTO(
                this@JalroTixDetailActivity,
                jalroTixVO!!.ord_num!!
            )
            when (val respond = repository.visitRemindEvaluate(params)) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    showToast("提醒成功")
                }

                is BaseResult.Error -> {
                    dialog.dismiss()
                    respond.exception?.errMsg?.let {
                        showToast(it)
                    }
                    if (respond.exception?.code == -101) {
                        loadData()
                    }
                }
                else -> Unit
            }
        }
    }



    /*
	* 跳转拒绝接单页面
	* */
    private fun openRefuseActivity(orderNum: String) {
        val intent = Intent(this, JalroTixRefuseActivity::class.java)
        intent.putExtra("order_num", orderNum)
        intent.putExtra("dept_id", jalroTixVO!!.department_id)
        startActivity(intent)
    }

    /*
    * 添加约看订单总结
    * */
    private fun openSummaryActivity(orderNum: String) {
        //看房总结页面打开
        val intent = Intent(this, JalroTixSumActivity::class.java)
        intent.putExtra("order_num", orderNum)
        startActivity(intent)
    }

    /*
     * 隐藏所有的排序拨号按钮
     * */
    private fun hideContactButtons() {
        // Used for statuses where the client cannot be contacted: pending acceptance, cancelled,
        // rejected and timed out.
        imCall.gone()
        imChat.gone()
        topInfoCode.gone()
    }

    /*
    * 设置排序拨号
    * */
    private fun showClientInfo() {
        // 显示排序
        if (jalroTixVO!!.client_code != null && jalroTixVO!!.client_code!!.isNotEmpty()) {
            topInfoCode.text = jalroTixVO!!.client_code
            topInfoCode.visible()
        } else {
            topInfoCode.gone()
        }
        // 设置电话按钮显示
        val data = jalroTixVO?.clientData
        // The call button needs both pri_data and ifUnlockCall "1". Tapping it only arms
        // callEnabled once checkFollowStatus passes; the follow page opens later, from event 22.
        if (data?.pri_data != null) {
            if (jalroTixVO?.ifUnlockCall == "1") {
                imCall.visible()
                imCall.setOnClickListener {
                    if (data.client_id.isNotEmpty()) {
                        PhoneCallDialogs.checkFollowStatus(
                            this,
                            data.type,
                            data.client_id
                        ) {
                            callEnabled = true
                        }
                    }
                }
            } else {
                imCall.gone()
            }
        } else {
            imCall.gone()
        }
        // 设置聊天按钮显示
        if (jalroTixVO!!.tencentId != null && jalroTixVO!!.tencentId!!.isNotEmpty() && jalroTixVO?.ifUnlockCall == "1") {
            imChat.visible()
            imChat.setOnClickListener {
                openC2CChat(null, jalroTixVO!!.tencentId!!)
            }
        } else {
            imChat.gone()
        }
    }

}
