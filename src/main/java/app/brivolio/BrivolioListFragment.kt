/*
 * Shows a paged list of attendance records in one tab of BrivolioListActivity, loading pages from
 * BrivolioRepository and binding them through the inner BrivolioAdapter. initData wires the empty
 * view, the scroll-to-top button, the click routes and the pull-to-refresh header, then loads the
 * first page. Refresh, load-more, filter changes from the activity's LiveData and RESULT_OK
 * returns all funnel into loadData. The shared `page` counter decides whether updateList replaces
 * or appends rows, and it is rolled back when a load-more request fails. Row buttons either start
 * a record in place via startBrivolio or open other screens with request code 1, whose results
 * trigger a reload.
 */
package app.brivolio

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.brivolio.ApplyBrivolioActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity
import com.dalmevio.mse.activity.qj.brivolio.RemarkActivity
import com.dalmevio.mse.activity.qj.brivolio.new_brivolio.ClockRecordActivity
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.AttendanceListDTO
import com.dalmevio.mse.entity.dto.Keyword
import com.dalmevio.mse.entity.vo.brivolio.Chief
import com.dalmevio.mse.entity.vo.brivolio.DataList
import com.dalmevio.mse.entity.vo.brivolio.PlanPosition
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.example.eallnetwork.client.base.BaseResult
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.taizou.yfsaas.R
import app.base.BaseFragment2
import app.brivolio.api.BrivolioRepository
import app.util2.DatePickerUtil
import app.util2.animateScale
import app.file.EventBusUtils
import app.model.EventMessage
import app.dialog.getTokenSuffix
import app.dialog.showDefaultDialog
import app.util.getColorCompat
import app.util.showToast
import ui.iosdialog.IosDialog
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_look_house_list.*
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import app.util.visible
import app.util.gone
import app.util.setVisible

class BrivolioListFragment : BaseFragment2() {
    override fun getLayoutId(): Int
        = R.layout.fragment_look_house_list
    /**
     * Lazily takes the hosting BaseActivity's loading dialog, so the fragment must be attached to
     * a BaseActivity before the first loadData or startBrivolio call.
     */
    private val activityHelper by lazy { (activity as BaseActivity).loadingDialog }
    private val repository by lazy { BrivolioRepository() }
    private val adapter by lazy {
        BrivolioAdapter()
    }

    /**
     * One-based page number sent with every query. Refresh resets it to 1, load-more increments
     * it, and a failed load-more decrements it again.
     */
    private var page: Int = 1
    /**
     * Recomputed for each row inside convert before that row's buttons read it, so it only holds
     * the last bound row's value between bindings.
     */
    private var canOperate: Boolean = true//能否进行操作

    /**
     * Read from the "brivolio_status" argument with default 0. It picks the tab number when the
     * activity's selectedType is 0, and only the fragment with value 0 updates the tab badge.
     */
    private var brivolioStatus: Int? = null
    private var attendanceQuery: AttendanceListDTO? = null

    override fun initData(savedInstanceState: Bundle?) {

        // A missing argument also yields 0, so a fragment created without arguments behaves like
        // the status-0 tab.
        brivolioStatus = arguments?.getInt("brivolio_status", 0)
        attendanceQuery = AttendanceListDTO(
            activity as BaseActivity,
            keyword = Keyword(),
        )

        (activity as BrivolioListActivity).liveData.observe(activity as BrivolioListActivity) {
            // Each filter change from the activity replaces the whole query object. Only the
            // currently visible tab reloads at once; hidden tabs keep the new query and use it on
            // their next load.
            attendanceQuery = it
            if (userVisible) {
                loadData()
            }
        }


        // Builds the empty-state view shown when page 1 returns no rows. Its apply button is kept
        // in brivolioButton so loadData can toggle it later.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.view_house_empty, null)
        val emptyIcon = emptyView.findViewById<ImageView>(R.id.iv_empty)
        val emptyText = emptyView.findViewById<TextView>(R.id.tv_empty)
        brivolioButton = emptyView.findViewById(R.id.tvBrivolio)
        emptyIcon.setImageResource(R.drawable.ic_empty_group)
        emptyText?.setText(R.string.no_look_brivolio)
        // The non-null assertion holds because the button is looked up from the just-inflated
        // empty view.
        brivolioButton!!.setOnClickListener { v -> onApplyClick(v) }
        adapter.setEmptyView(emptyView)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Load-more fires onLoadMore when the footer scrolls into view. updateList then ends or
        // completes the footer depending on the page size.
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast assumes the LinearLayoutManager set just above.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstVisibleItemPosition()

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Checked only when scrolling stops. For example, a first visible position
                        // of 3 shrinks and hides the button, while 7 shows it and scales it back
                        // to full size.
                        if (position < 5) {
                            imFloatButton.animateScale(0f) {
                                imFloatButton.gone()
                            }
                        } else {
                            imFloatButton.visible()
                            imFloatButton.animateScale(1f)
                        }
                    }
                }
            }
        })
        imFloatButton.setOnClickListener { onTopClick(it) }
        // These ids must be registered for setOnItemChildClickListener to receive their clicks.
        // Taps elsewhere on a row go to onItemClick.
        adapter.addChildClickViewIds(
            R.id.tvAccept,
            R.id.tvRefuse,
            R.id.tvCancel,
            R.id.department
        )
        adapter.setOnItemClickListener { quickAdapter, v, position ->
            onItemClick(
                quickAdapter,
                v,
                position
            )
        }
        adapter.setOnItemChildClickListener { quickAdapter, v, position ->
            onChildClick(
                quickAdapter,
                v,
                position
            )
        }

        val header = CommonClassicsHeader(activity)
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setRefreshHeader(header)
        // Sets the refresh header height to 40 (the call's unit is not shown). The first page load
        // starts right after all listeners are in place.
        refreshLayout.setHeaderHeight(40f)

        loadData()
    }

    override fun initView() {}

    /**
     * Routes taps on the four row buttons by view id. The button labels come from convert, which
     * sets tvAccept to start for status "2" and to clock-in for status "3".
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val dataList = adapter.data[position] as DataList
        when (view.id) {
            R.id.tvAccept -> {
                //开始
                if (dataList.attendance_status == "2") {
                    if (dataList.start == "0" || dataList.plan_end == "0") {
                        context?.showToast("外勤开始时间、耗费时长未填写，无法开始")
                    } else {

                        showDefaultDialog(
                            activity,
                            null,
                            "确认要开始外勤吗？",
                            "确认开始",
                            "取消",
                            object : IosDialog.ConfirmListener {
                                override fun onConfirm(dialog: Dialog?) {
                                    dialog?.dismiss(); startBrivolio(dataList.document_id)
                                }
                            },
                            null
                        )
                    }
                } else if (dataList.attendance_status == "3") {
                    if (dataList.type == "客加工（带看）" || dataList.type == "房加工") {
                        startActivityForResult(
                            Intent(activity, ClockRecordActivity::class.java)
                                .putExtra(
                                    "brivolioId",
                                    dataList.document_id.toInt()
                                ), 1
                        )
                    } else {
                        startActivityForResult(
                            Intent(activity, BrivolioDetailsActivity::class.java)
                                .putExtra(
                                    "brivolioId",
                                    dataList.document_id.toInt()
                                ), 1
                        )
                    }
                }
            }
            //取消
            R.id.tvCancel -> {
                // Opens the remark screen in cancel mode with the record id as a String. A
                // RESULT_OK return reloads the list through onActivityResult.
                startActivityForResult(
                    Intent(activity, RemarkActivity::class.java)
                        .putExtra("id", dataList.document_id)
                        .putExtra("type", "BrivolioCancel"), 1
                )
                activity?.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
            //修改
            R.id.tvRefuse -> {
                // Opens the apply screen in edit mode. The id travels as a String here, while the
                // detail screens receive an Int. lookClientChange is true only for in-progress
                // (status "3") records.
                startActivityForResult(
                    Intent(activity, ApplyBrivolioActivity::class.java)
                        .putExtra("brivolioId", dataList.document_id)
                        .putExtra(
                            "lookClientChange",
                            if (dataList.attendance_status == "3") true else false
                        ), 1
                )
            }
            //关联
            R.id.department -> {
                // The link text opens a house or client detail screen only for the two special
                // types, and only when the matching id is non-empty. Other types do nothing.
                // Detail screens are started without a request code, so returning from them does
                // not reload.
                if (dataList.type == "房加工") {
                    if (dataList.house_id.isNotEmpty()) {
                        val currentActivity = activity ?: return
                        currentActivity.startActivity(
                            Intent(
                                currentActivity,
                                HouseDetailActivity::class.java
                            ).putExtra("houseId", dataList.house_id)
                        )
                    }
                } else if (dataList.type == "客加工（带看）") {
                    if (dataList.client_id.isNotEmpty()) {
                        val currentActivity = activity ?: return
                        currentActivity.startActivity(
                            Intent(
                                currentActivity,
                                ClientDetailActivity::class.java
                            ).putExtra(
                                "clientId",
                                dataList.client_id
                            )
                        )
                    }
                }
            }
        }
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Tapping anywhere else on a row opens the same screen as tapping the status-"3" action
        // button, whatever the row's status.
        if ((adapter.data[position] as DataList).type == "客加工（带看）" || (adapter.data[position] as DataList).type == "房加工") {
            startActivityForResult(
                Intent(activity, ClockRecordActivity::class.java)
                    .putExtra(
                        "brivolioId",
                        (adapter.data[position] as DataList).document_id.toInt()
                    ), 1
            )
        } else {
            startActivityForResult(
                Intent(activity, BrivolioDetailsActivity::class.java)
                    .putExtra(
                        "brivolioId", (adapter.data[position] as DataList).document_id.toInt()
                    ), 1
            )
        }
    }

    private fun onLoadMore() {
        // The page is advanced before loading. If the request fails, loadData's error branch
        // undoes this increment.
        page++
        loadData(false)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        this.page = 1
        loadData()
    }

    /**
     * Also reached from the empty view's button. A new record saved with RESULT_OK reloads page 1.
     */
    private fun onApplyClick(view: View) {

        startActivityForResult(
            Intent(
                activity,
                ApplyBrivolioActivity::class.java
            ), 1
        )
    }

    /**
     * Updated by BaseFragment2 through onVisibilityChanged. It only gates reloads triggered by the
     * activity's LiveData.
     */
    private var userVisible: Boolean = false
    override fun onVisibilityChanged(visible: Boolean) {
        userVisible = visible
    }


    private var brivolioButton: TextView? = null
    /**
     * isRefresh defaults to true, so every call except onLoadMore reloads from page 1. The loading
     * dialog is shown before the coroutine starts and is dismissed in both result branches.
     */
    private fun loadData(isRefresh: Boolean? = true) {
        activityHelper?.setMessage("页面加载中")
        activityHelper?.show()
        // Posts event code 6 with no payload each time a load begins.
        EventBusUtils.post(EventMessage<Any?>(6, null))
        lifecycleScope.launch {
            // The reset is done inside the coroutine, before the page number is copied into the
            // query. So a refresh always requests "1" even if an earlier load-more had raised it.
            if (isRefresh == true) page = 1
            attendanceQuery?.page = page.toString()
            // With selectedType 0 the tab comes from this fragment's own "brivolio_status" argument
            // plus one, so argument 0 sends tab "1". Otherwise every fragment sends the activity's
            // selected type.
            if ((activity as BrivolioListActivity).selectedType == 0)//动态添加标签位置判断
                attendanceQuery?.tab = (brivolioStatus?.plus(1)).toString()
            else attendanceQuery?.tab = (activity as BrivolioListActivity).selectedType.toString()
            // Clears the date filter when it still holds the placeholder text, so the placeholder
            // is never sent as a date.
            if (attendanceQuery?.out_date == "选择日期")
                attendanceQuery?.out_date = ""
            when (val result = repository.getAttendanceList(attendanceQuery)) {
                is BaseResult.Success -> {
                    activityHelper?.dismiss()
                    // Rows go to updateList, which uses the current `page` to choose between
                    // replacing and appending.
                    updateList(result.data?.data)

                    // The apply button on the empty view shows only when the list is empty and
                    // DatePickerUtil.isNowBetween(19, 0, 7, 0) is false. This relies on
                    // initData having assigned brivolioButton before the first loadData.
                    result.data?.let { dataVo ->
                        brivolioButton!!.setVisible(!(dataVo.data.isNotEmpty() || DatePickerUtil.isNowBetween(
                                19,
                                0,
                                7,
                                0
                            )))
                    }
                    // The synthetic view lookup returns null once the fragment's view is gone. The
                    // checks guard finishing a refresh after the view has been destroyed.
                    if (refreshLayout != null) refreshLayout.finishRefresh()
                }
                is BaseResult.Error -> {
                    result.exception?.let { this@BrivolioListFragment.context?.showToast(it.errMsg) }
                    activityHelper?.dismiss()
                    // Only a failed load-more rolls back. For example, page 3 failing returns page
                    // to 2 and marks the footer as failed, so the next load-more asks for page 3
                    // again. A failed refresh leaves page at 1.
                    if (isRefresh != true && page > 1) {
                        page--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    if (refreshLayout != null) refreshLayout.finishRefresh(false)
                }
            }
        }
    }

    /**
     * An empty or null page 1 clears the adapter, which shows the empty view. An empty later page
     * just ends load-more. A non-empty page replaces or appends rows.
     */
    private fun updateList(listData: MutableList<DataList>?) {
        if (listData.isNullOrEmpty()) {
            // Only the fragment created with brivolio_status 0 drives the tab badge. An empty first
            // page clears it to 0, and a non-empty page sets it to that page's row count.
            if (page == 1 && brivolioStatus == 0)
                (activity as BrivolioListActivity).updateTabPointView(0)
            if (page == 1)
                adapter.setNewInstance(null)
            else
                adapter.loadMoreModule.loadMoreEnd()  //加载完成
            // A footer drag rate of 0 stops the footer from being pulled when there is nothing
            // more to load. The non-empty path restores it to 5.
            if (refreshLayout != null) refreshLayout.setFooterMaxDragRate(0f)
            return
        }

        if (page == 1) {
            adapter.setNewInstance(listData)
        } else {
            adapter.addData(listData)
        }

        // A page shorter than 20 rows is taken as the last one. For example, 20 rows keeps
        // load-more enabled, while 13 rows shows the end footer.
        if (listData.size < 20) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }

        if (brivolioStatus == 0)
            (activity as BrivolioListActivity).updateTabPointView(listData.size)
        if (refreshLayout != null) refreshLayout.setFooterMaxDragRate(5f)
    }


    /**
     * Asks the repository to start the record with the given id. Only a successful result whose
     * data is true shows the toast, reloads page 1 and posts event code 17. The dialog is
     * dismissed in every branch.
     */
    private fun startBrivolio(documentId: String) {
        activityHelper?.setMessage("开始中")
        activityHelper?.show()
        lifecycleScope.launch {
            val query = AttendanceDetailDTO(
                activity as BaseActivity,
                documentId
            )

            when (val result = repository.startAttendance(query)) {
                is BaseResult.Success -> {
                    if (result.data == true) {
                        context?.showToast("外勤已开始", 0, isLong = false)
                        loadData()
                        EventBusUtils.post(EventMessage(17, true))
                    }
                    activityHelper?.dismiss()
                }

                is BaseResult.Error -> {
                    result.exception?.errMsg?.let {
                        context?.showToast(it)
                    }
                    activityHelper?.dismiss()
                }
            }
        }
    }

    /**
     * Scrolls smoothly back to row 0. The scroll listener then hides the button once scrolling
     * settles below position 5.
     */
    private fun onTopClick(view: View?) {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Binds one DataList per row. Because rows are recycled, each branch below sets the visibility
     * of every view it touches, instead of relying on layout defaults.
     */
    inner class BrivolioAdapter :
        BaseQuickAdapter<DataList, BaseViewHolder>(R.layout.item_brivolio_list), LoadMoreModule {
        override fun convert(
            holder: BaseViewHolder,
            item: DataList
        ) {

            holder.setText(R.id.tvCommunity, item.type)

            // The time badge starts hidden. Only statuses "2" and "3" show it again.
            holder.setGone(R.id.atvTime, true)
            holder.setBackgroundResource(R.id.atvTime, R.drawable.shape_house_green3)


            // start and plan_end are epoch seconds, multiplied by 1000 for Date. The result reads
            // as the full start date and time, a dash, then just the planned end time. If either
            // value is "0" the date line is left blank.
            if (item.start != "0" && item.plan_end != "0")
                holder.setText(
                    R.id.tvDate,
                    SimpleDateFormat("yyyy.MM.dd HH:mm").format(Date(item.start.toLong() * 1000)) + "-"
                            + SimpleDateFormat("HH:mm").format(Date(item.plan_end.toLong() * 1000))
                )
            else
                holder.setText(R.id.tvDate, "")

            // The link line shows a house code and community for one special type, a client code
            // and customer name for the other, and the joined position names for all other types.
            when (item.type) {
                "房加工" -> {
                    holder.setGone(R.id.department, item.house_code.isEmpty())
                    if (item.house_code.isNotEmpty()) {
                        holder.setTextColor(R.id.department, context.getColorCompat(R.color.color_cm))
                        holder.setText(
                            R.id.department,
                            "小区:" + item.house_code+"/"+item.community
                        )
                    }
                }
                "客加工（带看）" -> {
                    holder.setGone(R.id.department, item.client_code.isEmpty())
                    if (item.client_code.isNotEmpty()) {
                        holder.setTextColor(R.id.department, context.getColorCompat(R.color.color_cm))
                        holder.setText(
                            R.id.department,
                            "客户:" + item.client_code+"/"+item.customer_name
                        )
                    }
                }
                else -> {
                    // Joins the position names with "/" and then drops the trailing slash. For
                    // example, positions A and B give "A/B/" and then "A/B". An empty list gives
                    // length 0 and hides the view.
                    val stringBuffer = StringBuffer()
                    for (i in 0 until item.position_info.size) {
                        stringBuffer.append((item.position_info[i] as PlanPosition).position + "/")
                    }
                    if (stringBuffer.length > 1) {
                        holder.setTextColor(
                            R.id.department,
                            context.getColorCompat(R.color.color_66)
                        )
                        holder.setGone(R.id.department, false)
                        holder.setText(
                            R.id.department,
                            stringBuffer.substring(0, stringBuffer.length - 1)
                        )
                    } else
                        holder.setGone(R.id.department, true)
                }
            }

            val chiefList = item.chief

            // A row can be operated when it has no chief, when the first chief's user_id equals
            // getTokenSuffix(context), or when that chief's username is null or empty.
            if (chiefList.size == 0) canOperate = true
            else {
                canOperate = getTokenSuffix(context) == (chiefList[0] as Chief).user_id
                        || (chiefList[0] as Chief).username.isNullOrEmpty()
            }

            when (item.attendance_status) {
                "1" -> {
                    //已完成
                    holder.setText(R.id.tvStatus, "已完成")
                    holder.setTextColor(R.id.tvStatus, context.getColorCompat(R.color.color_66))
                    holder.setGone(R.id.tvAccept, true)
                    holder.setGone(R.id.tvRefuse, true)
                    holder.setGone(R.id.tvCancel, true)
                }
                "2" -> {
                    //未开始
                    holder.setText(R.id.tvStatus, "未开始")

                    // The badge shows the latest start time: start in seconds times 1000, plus
                    // 60*30*1000 = 1,800,000 ms, so the shown time is 30 minutes after the start.
                    val dateF = SimpleDateFormat("MM月dd日HH:mm")
                    holder.setGone(R.id.atvTime, false)
                    holder.setText(
                        R.id.atvTime, dateF.format(
                            Date(
                                item.start.toLong() * 1000 + 60 * 30 * 1000
                            )
                        ) + "前开始"
                    )

                    holder.setTextColor(R.id.tvStatus, context.getColorCompat(R.color.golden))
                    holder.setText(R.id.tvAccept, "开始")

                    // A greyed style marks a start button that onChildClick will refuse with a
                    // toast because start or plan_end is "0".
                    if (item.start == "0" || item.plan_end == "0") {
                        holder.setTextColor(R.id.tvAccept, context.getColorCompat(R.color.color_cc))
                        holder.setBackgroundResource(R.id.tvAccept, R.drawable.bg_border_e5_15)
                    } else {
                        holder.setTextColor(R.id.tvAccept, context.getColorCompat(R.color.blueGreen))
                        holder.setBackgroundResource(
                            R.id.tvAccept,
                            R.drawable.bg_border_blue_green_15
                        )
                    }


                    // The start button is hidden for both special types and for rows the user
                    // cannot operate. Edit and cancel are hidden only when the user cannot
                    // operate.
                    holder.setGone(
                        R.id.tvAccept,
                        item.type == "客加工（带看）" || item.type == "房加工" || !canOperate
                    )
                    holder.setGone(R.id.tvRefuse, !canOperate)
                    holder.setGone(R.id.tvCancel, !canOperate)
                }
                "3" -> {
                    //进行中
                    holder.setText(
                        R.id.tvStatus, "进行中"
                    )

                    // end_date is in epoch seconds and is formatted to the hour. An empty end_date
                    // hides the badge. The parse assumes a non-empty value is numeric.
                    holder.setGone(R.id.atvTime, item.end_date.isEmpty())
                    if (item.end_date.isNotEmpty()) {
                        val dateF = SimpleDateFormat("MM月dd日HH点")
                        holder.setText(
                            R.id.atvTime, dateF.format(
                                Date(
                                    item.end_date.toLong() * 1000
                                )
                            ) + "前结束"
                        )
                    }
                    holder.setTextColor(R.id.tvStatus, context.getColorCompat(R.color.blueGreen))
                    holder.setText(R.id.tvAccept, "打卡")
                    holder.setTextColor(R.id.tvAccept, context.getColorCompat(R.color.blueGreen))
                    holder.setBackgroundResource(
                        R.id.tvAccept,
                        R.drawable.bg_border_blue_green_15
                    )
                    // In-progress rows always show the clock-in button. Edit stays hidden except
                    // for the client-visit type, where it follows canOperate.
                    holder.setGone(R.id.tvAccept, false)
                    holder.setGone(R.id.tvRefuse, true)
                    if (item.type == "客加工（带看）") holder.setGone(R.id.tvRefuse, !canOperate)
                    holder.setGone(R.id.tvCancel, true)
                }
                "4", "6" -> {
                    // 已过期
                    holder.setText(R.id.tvStatus, "已过期")
                    holder.setTextColor(R.id.tvStatus, context.getColorCompat(R.color.color_66))
                    holder.setGone(R.id.tvAccept, true)
                    holder.setGone(R.id.tvRefuse, true)
                    holder.setGone(R.id.tvCancel, true)
                }
                "5" -> {
                    //已取消
                    holder.setText(R.id.tvStatus, "已取消")
                    holder.setTextColor(R.id.tvStatus, context.getColorCompat(R.color.color_66))
                    holder.setGone(R.id.tvAccept, true)
                    holder.setGone(R.id.tvRefuse, true)
                    holder.setGone(R.id.tvCancel, true)
                }
            }
            // Runs after the status branch, so a false button_pri hides all three buttons whatever
            // the status allowed.
            if (!item.button_pri) {
                holder.setGone(R.id.tvAccept, true)
                holder.setGone(R.id.tvRefuse, true)
                holder.setGone(R.id.tvCancel, true)
            }

        }

    }

    /**
     * Every screen this fragment starts for a result uses request code 1. Any RESULT_OK return
     * reloads from page 1, while cancelled returns leave the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            loadData()
        }
    }
}
