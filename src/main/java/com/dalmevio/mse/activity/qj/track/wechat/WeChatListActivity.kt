/*
 * Shows a paged list of WeChat customers under a five-tab drop-down filter menu. One
 * WeChatListRequest is held for the screen's life. Every filter callback edits it in place, resets
 * pageNumber to 1 and calls getList. getList fetches through WeChatRepository and either replaces
 * or appends the adapter's data. The option lists inside the filter views are loaded once by
 * getFilterProfile, and the starting status, type and level come from intent extras. A RESULT_OK
 * return from the insight screen reloads page one, and a district result is passed on to the
 * demand filter view.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.util.showToast
import app.chart.widget.LoadMoreFooter
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.model.track.SectionDic
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.dalmevio.mse.entity.model.track.WeChatListFilterDTO
import com.dalmevio.mse.entity.model.track.WeChatListRequest
import com.dalmevio.mse.view.qj.DropDownMenu
import com.example.eallnetwork.client.base.BaseResult
import app.approve.ui.createImageErrorView
import app.ui.district.select.SelectionCallback
import app.district.callback.WeChatListAdapter
import app.district.callback.WeChatRepository
import app.track.filter.ActiveFilterView
import app.track.filter.BlacklistFilterView
import app.track.filter.FilterStateView
import app.track.filter.LevelFilterView
import app.track.filter.SortSelectView
import app.track.filter.WeChatDemandFilterView
import app.track.filter.levelKey
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.putSp

/**
 * 微信客户列表页面，顶部为筛选下拉菜单
 */
class WeChatListActivity : BaseVMActivity(), SelectionCallback, FilterStateView.OnFilterChangeListener, LevelFilterView.LevelListener, WeChatDemandFilterView.DemandClickListener, ActiveFilterView.ActiveListener, SortSelectView.OnSortSelectListener, BlacklistFilterView.BlacklistListener {

    /**
     * Lazy, and shared by the list call in getList and the option call in getFilterProfile.
     */
    private val repository: WeChatRepository by lazy {
        WeChatRepository()
    }

    /**
     * 活跃筛选视图
     */
    private val activeTimeFilter: ActiveFilterView by lazy {
        // Each lazy filter view registers this activity as its listener on first access. For
        // flagFilter that first access is getFilterProfile; the other views are first touched when
        // initView builds filterViews.
        ActiveFilterView(this).apply {
            setListener(this@WeChatListActivity)
        }
    }
    /**
     * 需求筛选视图
     */
    private val customerTypeFilter: WeChatDemandFilterView by lazy {
        WeChatDemandFilterView(this).apply {
            setListener(this@WeChatListActivity)
        }
    }
    /**
     * 等级筛选视图
     */
    private val rankFilter: LevelFilterView by lazy {
        LevelFilterView(this).apply {
            setListener(this@WeChatListActivity)
        }
    }
    /**
     * 主列表的适配器
     */
    private val adapter: WeChatListAdapter by lazy {
        WeChatListAdapter()
    }

    /**
     * 其他（黑名单、员工）筛选视图
     */
    private val flagFilter: BlacklistFilterView by lazy {
        BlacklistFilterView(this).apply {
            setListener(this@WeChatListActivity)
        }
    }
    /**
     * 筛选下拉菜单
     */
    private var dropDownMenu: DropDownMenu? = null
    /**
     * 主列表加载更多时，需要使用到的变量。
     */
    private var pageNumber = 1
    /**
     * Built in code rather than taken from the layout, then given to DropDownMenu as the content
     * shown under the tabs.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 微信列表请求类，点击筛选条件和加载更多分页直接更改相应数据，然后调用刷新方法即可
     */
    private var weChatListRequest: WeChatListRequest? = null

    /**
     * The first tab ("状态"); its selection is written to weChatListRequest.activeStatus in
     * onFilterChanged.
     */
    private val customerStatusFilter: FilterStateView by lazy {
        FilterStateView(this).apply {
            setListener(this@WeChatListActivity)
        }
    }
    /**
     * "不限" is the default value that the code below compares against to decide whether a filter is
     * active.
     */
    var status = "不限"
    var type = "不限"
    var level = "不限"

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to "不限", so these three fields are never null.
        status = intent.getStringExtra("status") ?: "不限"
        type = intent.getStringExtra("type") ?: "不限"
        level = intent.getStringExtra("level") ?: "不限"
        weChatListRequest = WeChatListRequest(this)
        weChatListRequest!!.activeStatus = status
        weChatListRequest!!.clientType = type
        // rank always starts as a one-element list, even when it holds "不限". Only
        // onLevelQueryOrClearClick turns a lone "不限" into null.
        weChatListRequest!!.rank = arrayListOf(level)
        initListeners()
        // The request is fully filled before this first fetch, so page one already reflects the
        // entry filters.
        getList()
        getFilterProfile()
        // Titles and views are matched by position: 0 status, 1 level, 2 demand, 3 other, 4
        // active. The indices in setTabTitleAt, setSelectStyle and onSelected rely on this order.
        val filterTitles = arrayListOf("状态", "等级", "需求", "其他", "活跃")
        val filterViews = arrayListOf<View>()
        filterViews.add(customerStatusFilter)
        filterViews.add(rankFilter)
        filterViews.add(customerTypeFilter)
        filterViews.add(flagFilter)
        filterViews.add(activeTimeFilter)
        // Scrolling to the end calls onLoadMore, which advances pageNumber and fetches the next
        // page.
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        recyclerView = RecyclerView(this)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = adapter

        // If the layout has no ddmList, dropDownMenu stays null and every later dropDownMenu?.
        // call does nothing.
        dropDownMenu = findViewById<DropDownMenu>(R.id.ddmList)?.apply {
            setUp(filterTitles, filterViews, recyclerView!!, false)
            setListener(this@WeChatListActivity)

            // 根据入口判断显示哪个筛选条件
            if (level.isNotEmpty() && level != "不限") {
                // Shows a count of 1 on the level tab for the single level passed in from the
                // entry screen.
                setTabTitleAt(1, "等级", 1)
            }
            if (status.isNotEmpty() && status != "不限") {
                setSelectStyle(0)
            }
            if (type.isNotEmpty() && type != "不限") {
                setSelectStyle(2)
            }
        }
    }

    /**
     * 加载筛选字段相关的接口，并同步到各个筛选View中，也需要展示默认值。
     */
    private fun getFilterProfile() {
        // Blacklist and staff choices are fixed yes/no pairs, added right away and not taken from
        // the server.
        flagFilter.addButtons(arrayListOf("是", "否"), "黑名单")
        flagFilter.addButtons(arrayListOf("是", "否"), "员工")
        // Runs in lifecycleScope, so the request is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val filterProfileResult = repository.getFilterProfile(BaseRequest(this@WeChatListActivity))
            when (filterProfileResult) {
                is BaseResult.Success -> {
                    filterProfileResult.data?.let {
                        // Each entry is routed by its name. An entry with a null value is skipped
                        // through return@forEach, and unknown names are ignored. "活跃度" and "活跃时间"
                        // both add a button group to activeTimeFilter.
                        it.profileDesc?.forEach { desc ->
                            when (desc.name) {
                                "活跃度" -> activeTimeFilter.addButtons(desc.value ?: return@forEach, "活跃度")
                                "客户状态" -> customerStatusFilter.setOptions(desc.value ?: return@forEach, status)
                                "客户类型" -> customerTypeFilter.setChildView(desc.value ?: return@forEach)
                                "客户等级" -> rankFilter.addCheckBoxes(desc.value ?: return@forEach, level)
                                "活跃时间" -> activeTimeFilter.addButtons(desc.value ?: return@forEach, "活跃时间")
                            }
                        }
                        // Range presets for room type, area and the two price kinds all become
                        // sections of the demand filter view.
                        it.boundDesc?.forEach { desc ->
                            when (desc.name) {
                                "户型" -> customerTypeFilter.addSectionOptions(desc.value ?: return@forEach, "户型")
                                "面积" -> customerTypeFilter.addSectionOptions(desc.value ?: return@forEach, "面积")
                                "求租价格" -> customerTypeFilter.addSectionOptions(desc.value ?: return@forEach, "求租价格")
                                "求购价格" -> customerTypeFilter.addSectionOptions(desc.value ?: return@forEach, "求购价格")
                            }
                        }
                    }
                }

                is BaseResult.Error -> {
                    dialog.dismiss()
                    filterProfileResult.exception?.errMsg?.let {
                        this@WeChatListActivity.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * 刷新列表
     */
    private fun getList() {
        // The page is written into the request here too, so every caller only needs to set
        // pageNumber.
        dialog.show()
        weChatListRequest?.page = pageNumber
        lifecycleScope.launch {
            val result = repository.getWeChatList(weChatListRequest!!)
            when (result) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    // Page 1 replaces the list, so a filter change never mixes with old results;
                    // later pages are appended.
                    if (pageNumber == 1) {
                        adapter.setNewInstance(result.data?.list)
                    } else {
                        result.data?.list?.let {
                            adapter.addData(it)
                        }
                    }

                    // 判断是否能加载更多
                    val totalCount = result.data?.pageInfo?.total ?: 20
                    if (adapter.data.size < totalCount) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }

                    // 设置空页面
                    adapter.setEmptyView(this@WeChatListActivity.createImageErrorView("暂无内容", R.color.whiteF5))
                }

                is BaseResult.Error -> {
                    dialog.dismiss()
                    // A failed later page rolls the counter back, so the next load-more asks for
                    // the same page again. For example, if page 3 fails, pageNumber drops to 2 and
                    // the next onLoadMore asks for 3 again. A failure on page 1 leaves the current
                    // list as it is.
                    if (pageNumber > 1) {
                        pageNumber--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    // A toast is shown only when the error carries a message.
                    when (val errMsg = result.exception?.errMsg) {
                        null -> {}
                        else -> this@WeChatListActivity.showToast(errMsg)
                    }
                }
            }

        }
    }

    override fun initData() {
    }

    /**
     * 设置列表条目点击和返回按钮的监听
     */
    private fun initListeners() {
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        findViewById<ImageButton>(R.id.ibBack).setOnClickListener { onBackClick(it) }
    }

    /**
     * 点击列表条目后，跳转到客户洞察详情activity
     */
    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Assumes every adapter item is a WeChatListData. Items with a blank customer_id do not
        // open anything.
        val item = adapter.data[position] as WeChatListData
        if (item.customer_id.isNullOrBlank()) return

        val intent = Intent(this@WeChatListActivity, InsightActivity::class.java)
        intent.putExtra("customerId", item.customer_id)
        // Request code 1110 is matched in onActivityResult to reload the list after returning.
        this@WeChatListActivity.startActivityForResult(intent, 1110)
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onLoadMore() {
        // Pre-increment, so the first load-more asks for page 2.
        val page = ++pageNumber
        weChatListRequest?.page = page
        getList()
    }

    override fun onLevelQueryOrClearClick(selectArray: ArrayList<String>, uncheck: Boolean) {
        // A lone "不限" means no level filter: the tab count becomes 0 and rank is sent as null.
        // Choosing ["A","B"] shows a count of 2 and sends both.
        if (selectArray.size == 1 && selectArray[0] == "不限") {
            selectArray.clear()
        }
        dropDownMenu?.updateTabTitle("等级", selectArray.size)
        if (uncheck) dropDownMenu?.uncheckSelected()
        pageNumber = 1
        weChatListRequest?.rank = if (selectArray.isEmpty()) null else selectArray
        getList()
    }

    override fun onFilterChanged(isSelected: Boolean, state: String) {
        // Unlike the level, demand, other and active callbacks, this one always closes the open
        // tab, whatever its flag says.
        dropDownMenu?.setTabTextColor(isSelected)
        dropDownMenu?.uncheckSelected()
        pageNumber = 1
        weChatListRequest?.activeStatus = state
        getList()
    }

    override fun onDemandClick(weChatListFilterDTO: WeChatListFilterDTO, uncheck: Boolean) {
        // The tab is highlighted when any demand field differs from its default: a client type
        // other than "不限", a keyword, a preset other than "不限", or any typed bound.
        dropDownMenu?.setTabTextColor((weChatListFilterDTO.clientType == "不限").not() || (weChatListFilterDTO.preferWord.isNullOrEmpty()).not() || weChatListFilterDTO.priceDesc.memo != "不限" || weChatListFilterDTO.areaDesc.memo != "不限" || weChatListFilterDTO.roomDesc.memo != "不限" || weChatListFilterDTO.priceDown != null || weChatListFilterDTO.priceUp != null || weChatListFilterDTO.areaDown != null || weChatListFilterDTO.areaUp != null || weChatListFilterDTO.roomDown != null || weChatListFilterDTO.roomUp != null)

        if (uncheck) dropDownMenu?.uncheckSelected()
        pageNumber = 1
        weChatListRequest?.clientType = weChatListFilterDTO.clientType
        weChatListRequest?.preferWord = weChatListFilterDTO.preferWord

        // Typed bounds take priority over the chosen preset. For example, priceDown=100 with
        // priceUp=null gives SectionDic(null, 100), with the up value passed first. With no typed
        // bounds, a "不限" preset sends null and any other preset sends its own up/down.
        weChatListRequest?.priceDesc = if (weChatListFilterDTO.priceDown != null || weChatListFilterDTO.priceUp != null) SectionDic(
            weChatListFilterDTO.priceUp, weChatListFilterDTO.priceDown
        ) else {
            if (weChatListFilterDTO.priceDesc.memo == "不限") null
            else SectionDic(weChatListFilterDTO.priceDesc.up, weChatListFilterDTO.priceDesc.down)
        }

        weChatListRequest?.areaDesc = if (weChatListFilterDTO.areaDown != null || weChatListFilterDTO.areaUp != null) SectionDic(
            weChatListFilterDTO.areaUp, weChatListFilterDTO.areaDown
        ) else {
            if (weChatListFilterDTO.areaDesc.memo == "不限") null
            else SectionDic(weChatListFilterDTO.areaDesc.up, weChatListFilterDTO.areaDesc.down)
        }

        weChatListRequest?.roomDesc = if (weChatListFilterDTO.roomDown != null || weChatListFilterDTO.roomUp != null) SectionDic(
            weChatListFilterDTO.roomUp, weChatListFilterDTO.roomDown
        ) else {
            if (weChatListFilterDTO.roomDesc.memo == "不限") null
            else SectionDic(weChatListFilterDTO.roomDesc.up, weChatListFilterDTO.roomDesc.down)
        }
        getList()
    }

    override fun onOtherClick(blackFlag: String, staffFlag: String, uncheck: Boolean) {
        dropDownMenu?.setTabTextColor(blackFlag != "否" || staffFlag != "否")
        if (uncheck) dropDownMenu?.uncheckSelected()
        pageNumber = 1
        // Any value other than "是" is sent as "0", so "否" and unexpected text both mean no.
        weChatListRequest?.ifBlack = if (blackFlag == "是") {
            "1"
        } else {
            "0"
        }
        weChatListRequest?.ifUser = if (staffFlag == "是") {
            "1"
        } else {
            "0"
        }
        getList()
    }

    override fun onActiveClick(activeTime: String, activeText: String, uncheck: Boolean) {
        // Highlighted when either the active time or the activity-level choice is not "不限".
        dropDownMenu?.setTabTextColor(activeTime != "不限" || activeText != "不限")
        if (uncheck) dropDownMenu?.uncheckSelected()
        pageNumber = 1
        weChatListRequest?.active = activeTime
        weChatListRequest?.activeLevel = activeText
        getList()
    }

    override fun onSortChanged(resultChanged: Boolean, value: String) {
        dropDownMenu?.setTabTextColor(resultChanged)
        dropDownMenu?.uncheckSelected()
        pageNumber = 1
        // Like the other filters, a sort change restarts from page 1, so results come back in the
        // new order.
        weChatListRequest?.wechatSort = value
        getList()
    }

    /**
     * type follows the tab order set in initView. 1 to 4 call the matching view's sync method, but
     * only when resultChanged is true; 0, null and other values do nothing.
     */
    override fun onSelected(resultChanged: Boolean, type: Int?) {
        when (type) {
            1 -> {
                if (resultChanged) rankFilter.restoreSelection()
            }
            2 -> {
                if (resultChanged) customerTypeFilter.refreshFromFilter()
            }
            3 -> {
                if (resultChanged) flagFilter.syncChecked()
            }
            4 -> {
                if (resultChanged) {
                    activeTimeFilter.syncChecked()
                }
            }
        }
    }

    override fun onSetup() {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the insight screen with RESULT_OK reloads page one, keeping the current
        // filters.
        if (requestCode == 1110 && resultCode == Activity.RESULT_OK) {
            pageNumber = 1
            getList()
        }
        //接收传递过来的行政区对象
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            // A null Intent or a missing extra falls back to a new SelectDistrictBO, so the demand
            // filter always gets a non-null object.
            val parcelableExtra = data?.getSerializableExtra("selectDistrictBO") as SelectDistrictBO? ?: SelectDistrictBO()
            customerTypeFilter.setDistrictData(parcelableExtra)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes an empty string under levelKey through putSp each time the activity is destroyed.
        this.putSp(levelKey, "")
    }
}
