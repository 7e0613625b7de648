/*
 * Runs the search screen for rental deals, which works in two modes chosen by the selected search
 * type. The type chips in flType and the tabs in tlUnit are built from the same string array, so a
 * chip's index is also its tab's index. Selecting a tab sets searchType and isSelectMode and then
 * runs handleSearch. In select mode the already loaded department and user list is filtered on the
 * device, and a tapped row is returned to the caller as JSON. In other modes a paged request is
 * posted, and a tapped row opens the deal detail screen.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.dalmevio.mse.entity.vo.lordatec.DepartmentResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import ui.dimension.dpToPxDefault
import app.util.SpUtils
import app.util.getColorCompat
import app.chart.widget.LoadMoreFooter
import app.file.JsonUtils
import ui.dimension.dpToPxInt
import app.ui.district.select.addAfterTextChangedListener
import app.util2.postToUrl
import app.detail.RoundRectDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import androidx.core.view.isVisible
import app.util2.animateScale

/**
  @className SearchListActivity
  @description 租赁搜索
 */
class SearchListActivity : BaseVMActivity(), CoroutineScope {
    override fun getLayoutId() = R.layout.activity_search_rent_deal_list

    override fun onSetup() {}

    /**
     * Coroutines started with launch use this scope through coroutineContext, and onDestroy
     * cancels the scope through cancel().
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Set back to 1 by each new search and raised by the load-more listener before the next page
     * is requested.
     */
    private var pageNo = 1
    private var isSelectMode = false
    private val lordaTecAdapter by lazy { LordaTecListAdapter() }
    /**
     * Newest entry is at index 0, because saveSearchHistory inserts at the front.
     */
    private var searchHistory = arrayListOf<String>()
    /**
     * Empty until the department response arrives, so a select-mode search made before then shows
     * an empty list.
     */
    var departUsers = arrayListOf<DepartmentResponse.DataVO.UserInfo>()
    /**
     * Set only from the selected tab's text; while it is blank, handleSearch returns at once.
     */
    var searchType = ""
    /**
     * Its parity decides the state of each toggle: even shows the tabs and list, odd shows the
     * chips and history.
     */
    private var toggleCount = 0
    private var selectedTypeView: TextView? = null
    private fun loadDepartUsers() {
        launch(Dispatchers.IO) {
            // Posts no parameters and hands the response body to setDepartUsers, which replaces
            // the whole list.
            this@SearchListActivity.postToUrl("/data/getAllDepartmentAndUser", null, { setDepartUsers(it) })
        }
    }

    private fun setDepartUsers(jsonString: String) {
        departUsers = JsonUtils.fromJson(
            jsonString,
            DepartmentResponse::class.java
        ).data.user
    }

    /**
     * In select mode, finishes with RESULT_OK and a "result" extra holding
     * SearchListDTO(searchType, value) as JSON, or a null extra when that field is null.
     */
    private fun onLordaTecClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as LordaTecListVO
        if (isSelectMode) {
            // Only the four select types reach this line, so the two person types return userName
            // and the two department types return department.
            val searchStr = if (searchType == "成交人" || searchType == "录入人") item.userName
            else item.department
            val selectJson = searchStr?.let {
                JsonUtils.toJson(
                    SearchListDTO(
                        searchType, it
                    )
                )
            }
            val intent = Intent()
            intent.putExtra("result", selectJson)
            setResult(RESULT_OK, intent)
            finish()
        } else DealRentDetailActivity.start(this, item.dealId)
        // Updates only the in-memory list; the history is written to storage in onDestroy.
        saveSearchHistory()
    }

    private fun request(key: String) {
        // Asks for 20 rows of page pageNo with a fixed type value; key is the JSON that
        // handleSearch builds.
        postToUrl("/houseDeal/HouseDealList", mapOf(
                "page" to pageNo.toString(),
                "pageSize" to "20",
                "type" to "租赁",
                "keyword" to key
            ), { showSearchResult(it) })
    }

    private fun showSearchResult(jsonString: String) {
        val lordaTecList = JsonUtils.fromJson(jsonString, LordaTecListResponse::class.java)
        lordaTecAdapter.apply {
            // Page 1 replaces the adapter contents, and later pages are appended.
            if (lordaTecList.result.pageInfo.page == 1) setNewInstance(lordaTecList.result.list)
            else addData(
                lordaTecList.result.list
            )
            // For example, page 2 of 3 leaves load-more enabled, while page 3 of 3 ends it.
            if (lordaTecList.result.pageInfo.page < lordaTecList.result.pageInfo.pageTotal)
                loadMoreModule.loadMoreComplete()
            else loadMoreModule.loadMoreEnd()
            setEmptyView(R.layout.layout_empty_view)
        }
    }

    private fun clearSearchHistory() {
        val clHistory = findViewById<ConstraintLayout>(R.id.clHistory)
        searchHistory.clear()
        // Unlike the other history changes, clearing is stored at once.
        SpUtils.put(this, "search_history", searchHistory)
        // The view is set to GONE only once the scale animation has finished.
        clHistory.animateScale(0f) {
            findViewById<ConstraintLayout>(R.id.clHistory).visibility = View.GONE
        }
    }

    /**
     * With an explicit value, shows or hides the tabs without counting a toggle; with null, it
     * derives the state from toggleCount and then advances it.
     */
    private fun updateFilterVisibility(visible: Boolean? = null) {
        // For example, toggleCount 0 gives true, shows the tabs and hides the chips, and becomes
        // 1, so the next toggle gives false.
        val isVisible = visible ?: (toggleCount % 2 == 0)
        findViewById<ImageView>(R.id.ivArrow).animate().setDuration(300)
            .rotation(if (isVisible) 180f else 0f)
            .start()
        findViewById<TabLayout>(R.id.tlUnit).animate().setDuration(300)
            .alpha(if (isVisible) 1f else 0f).start()
        findViewById<TabLayout>(R.id.tlUnit).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vLine).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        // The result list is shown only when the tabs are shown and the search text is not blank.
        findViewById<RecyclerView>(R.id.rvSearchList).visibility =
            if (isVisible && !findViewById<EditText>(R.id.etSearch).text.toString().isBlank()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvFlTitle).visibility =
            if (isVisible) View.GONE else View.VISIBLE
        findViewById<FlowLayout>(R.id.flType).animate().setDuration(300)
            .alpha(if (isVisible) 0f else 1f).start()
        findViewById<ConstraintLayout>(R.id.clHistory).animate().setDuration(300)
            .alpha(if (!isVisible) 1f else 0f).start()
        // Runs the increment only when visible is null.
        visible ?: toggleCount++
    }

    /**
     * 加载数据
     */
    private fun handleSearch(isLoadMore: Boolean = false) {
        val searchStr = findViewById<EditText>(R.id.etSearch).text.toString()
        // Needs both a chosen type and non-blank text; otherwise nothing is shown or requested.
        if (searchType.isBlank() || searchStr.isBlank()) return
        findViewById<RecyclerView>(R.id.rvSearchList).visibility = View.VISIBLE
        // A new search starts again at page 1 and forces the tab view open, while load-more keeps
        // the current page.
        if (!isLoadMore) {
            pageNo = 1
            updateFilterVisibility(true)
        }
        if (isSelectMode) {
            // Filtering runs on the IO dispatcher, and the adapter is updated back on Main once
            // withContext returns.
            launch(Dispatchers.Main) {
                val newData = arrayListOf<LordaTecListVO>()
                withContext(Dispatchers.IO) {
                    // 使用多线程进行数据处理
                    val filteredList = ArrayList<DepartmentResponse.DataVO.UserInfo>()
                    if (departUsers.isNotEmpty()) {
                        val target = searchStr
                        // This is a plain substring match, so an empty target would match every
                        // user, but the blank check above rules that out.
                        filteredList += departUsers.filter {
                            if (searchType == "成交人" || searchType == "录入人") it.username.contains(
                                target
                            )
                            else it.department.contains(target)
                        }
                    }
                    // The person types get one row per matching user, including duplicate names.
                    if (searchType != "成交部门" && searchType != "录入部门") {
                        for (user in filteredList) {
                            newData.add(LordaTecListVO(userName = user.username))
                        }
                    } else {
                        val departments = filteredList.map { it.department }
                        // A LinkedHashSet removes repeated departments and keeps first-seen order,
                        // so users in departments A, A, B give rows A and B.
                        LinkedHashSet(departments).also { filteredList.clear() }.forEach {
                            newData.add(
                                LordaTecListVO(department = it)
                            )
                        }
                    }
                }
                lordaTecAdapter.setNewInstance(newData)
                // Local results come in a single batch, so load-more is ended at once.
                lordaTecAdapter.loadMoreModule.loadMoreEnd()
                lordaTecAdapter.setEmptyView(R.layout.layout_empty_view)
            }
        } else {
            // The server keyword is the type and the text wrapped together as SearchListDTO JSON.
            val search =
                JsonUtils.toJson(SearchListDTO(searchType, findViewById<EditText>(R.id.etSearch).text.toString()))
            request(search)
        }
    }

    private fun onSearchTypeClick(group: ViewGroup, view: View, position: Int) {
        val tvCurrType = view as TextView
        // Resets the previously highlighted chip before highlighting the clicked one.
        selectedTypeView?.apply {
            setTextColor(this@SearchListActivity.getColorCompat(R.color.color_99))
            setBackgroundResource(R.drawable.shape_grey_round)
        }
        tvCurrType.apply {
            setTextColor(this@SearchListActivity.getColorCompat(R.color.blueGreen))
            setBackgroundResource(R.drawable.shape_label_green_round)
        }
        updateFilterVisibility()
        // The tab is selected 100 ms later; its onTabSelected then sets searchType and runs the
        // search.
        Handler().postDelayed({ selectTabAt(position) }, 100)//延迟设置选中项
        selectedTypeView = tvCurrType
    }

    /**
     * 设置选中的Tab项
     */
    private fun selectTabAt(position: Int) {
        findViewById<TabLayout>(R.id.tlUnit).getTabAt(position)?.select()
    }

    private fun onHistoryItemClick(group: ViewGroup, view: View, position: Int) {
        val tvHistoryItem = view as TextView
        // Only fills the field and toggles the views, without starting a search.
        findViewById<EditText>(R.id.etSearch).setText(tvHistoryItem.text)
        updateFilterVisibility()
    }

    /**
     * 加载历史记录
     */
    private fun loadSearchHistory() {
        // Returns early when nothing is stored under the key, leaving the history empty and
        // hidden.
        SpUtils.get(this, "search_history", null) ?: return
        // The stored value is cast to ArrayList<String>, the same type that clearSearchHistory and
        // onDestroy write.
        searchHistory = SpUtils.get(this, "search_history", "") as ArrayList<String>
        if (searchHistory.isNotEmpty()) {
            findViewById<ConstraintLayout>(R.id.clHistory).visibility = View.VISIBLE
            for (str in searchHistory) {
                TextView(this).apply {
                    setBackgroundResource(R.drawable.shape_grey_round)
                    setTextColor(this@SearchListActivity.getColorCompat(R.color.color_99))
                    setPadding(
                        this@SearchListActivity.dpToPxInt(10),
                        this@SearchListActivity.dpToPxInt(6),
                        this@SearchListActivity.dpToPxInt(10),
                        this@SearchListActivity.dpToPxInt(6)
                    )
                    text = str
                    this@SearchListActivity.findViewById<FlowLayout>(R.id.flHistory).setSpacing(
                        this@SearchListActivity.dpToPxInt(8),
                        this@SearchListActivity.dpToPxInt(14)
                    )
                    this@SearchListActivity.findViewById<FlowLayout>(R.id.flHistory).addView(this)
                    // The same listener is set again for each entry and forwards taps to
                    // onHistoryItemClick.
                    this@SearchListActivity.findViewById<FlowLayout>(R.id.flHistory).setOnLineLayoutItemListener { group, view, position ->
                        onHistoryItemClick(
                            group, view, position
                        )
                    }
                }
            }
        }
    }

    private fun saveSearchHistory() {
        val searchStr = findViewById<EditText>(R.id.etSearch).text.toString()
        // Duplicates are skipped, so a repeated keyword keeps its old position.
        if (searchStr.isNotBlank() && !searchHistory.contains(searchStr)) searchHistory.add(
            0,
            searchStr
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The tabs start hidden, and the chip grid is shown until a type is chosen.
        findViewById<TabLayout>(R.id.tlUnit).visibility = View.GONE
        //首次进入页面加载部门成交用户的数据
        loadDepartUsers()
        //清空关键字
        findViewById<ImageView>(R.id.ivClear).setOnClickListener { findViewById<EditText>(R.id.etSearch).setText("") }
        //取消
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        //展开/收起
        findViewById<LinearLayout>(R.id.btArrow).setOnClickListener { updateFilterVisibility() }
        //监听输入框文本变化
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener { text ->
            findViewById<ImageView>(R.id.ivClear).visibility =
                if (text.toString().isBlank()) View.GONE else View.VISIBLE
            // Clearing the text also hides the result list, while old adapter data stays in place.
            if (text.toString().isBlank()) findViewById<RecyclerView>(R.id.rvSearchList).visibility =
                View.GONE
        }
        //输入框获得焦点
        findViewById<EditText>(R.id.etSearch).requestFocus()
        //监听搜索按钮
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search runs first, then the keyboard is hidden and the keyword is recorded.
                handleSearch()
                SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(R.id.etSearch))
                saveSearchHistory()
            }
            // Returning false does not consume the action, so the default editor handling still
            // runs.
            false
        }
        //设置Tab指示器样式
        findViewById<TabLayout>(R.id.tlUnit).setSelectedTabIndicator(RoundRectDrawable(16f.dpToPxDefault()))
        //设置Tab监听器
        findViewById<TabLayout>(R.id.tlUnit).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tab_text)?.apply {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setTextColor(this@SearchListActivity.getColorCompat(R.color.blueGreen))
                    searchType = text.toString()
                    // These four types switch to local filtering of the department and user list
                    // instead of the server request.
                    isSelectMode =
                        searchType == "成交人" || searchType == "成交部门" || searchType == "录入人" || searchType == "录入部门"
                }
                // Relies on tab positions matching chip order, since both are built from
                // search_type_list in one loop.
                val tvCurrType =
                    findViewById<FlowLayout>(R.id.flType).getChildAt(tab.position) as TextView
                tvCurrType.apply {
                    setTextColor(this@SearchListActivity.getColorCompat(R.color.blueGreen))
                    setBackgroundResource(R.drawable.shape_label_green_round)
                }
                selectedTypeView = tvCurrType
                // Reruns the current text under the new type, so switching tabs refreshes the
                // results.
                handleSearch()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tab_text)?.apply {
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    setTextColor(this@SearchListActivity.getColorCompat(R.color.color_33))
                }
                // Greys out the highlighted chip; onTabSelected then highlights the new chip.
                if (selectedTypeView != null) {
                    selectedTypeView?.setTextColor(
                        this@SearchListActivity.getColorCompat(R.color.color_99)
                    )
                    selectedTypeView?.setBackgroundResource(R.drawable.shape_grey_round)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each entry adds one chip and one tab in the same order, which keeps the indices aligned.
        resources.getStringArray(R.array.search_type_list).forEach { str ->
            TextView(this).apply {
                setBackgroundResource(R.drawable.shape_grey_round)
                setTextColor(this@SearchListActivity.getColorCompat(R.color.color_99))
                setPadding(
                    this@SearchListActivity.dpToPxInt(10),
                    this@SearchListActivity.dpToPxInt(6),
                    this@SearchListActivity.dpToPxInt(10),
                    this@SearchListActivity.dpToPxInt(6)
                )
                text = str
                this@SearchListActivity.findViewById<FlowLayout>(R.id.flType).setSpacing(
                    this@SearchListActivity.dpToPxInt(8),
                    this@SearchListActivity.dpToPxInt(14)
                )
                this@SearchListActivity.findViewById<FlowLayout>(R.id.flType).addView(this)
                this@SearchListActivity.findViewById<FlowLayout>(R.id.flType).setOnLineLayoutItemListener { group, view, position ->
                    onSearchTypeClick(
                        group, view, position
                    )
                }
            }
            //设置Tab
            findViewById<TabLayout>(R.id.tlUnit).newTab().apply {
                setCustomView(R.layout.view_search_tab_item)
                // setCustomView has just inflated the layout, so customView is present here.
                val tvItem = customView!!.findViewById<TextView>(R.id.tab_text)
                tvItem.text = str
                findViewById<TabLayout>(R.id.tlUnit).addTab(this)
            }
        }
    }


    override fun initData() {
        findViewById<RecyclerView>(R.id.rvSearchList).layoutManager =
            LinearLayoutManager(this@SearchListActivity)
        lordaTecAdapter.setOnItemClickListener { adapter, view, position ->
            onLordaTecClick(
                adapter, view, position
            )
        }
        lordaTecAdapter.loadMoreModule.apply {
            loadMoreView = LoadMoreFooter()
            setOnLoadMoreListener {
                // Only server results can trigger this, because select mode ends load-more
                // straight away.
                pageNo++
                handleSearch(true)
            }
        }
        findViewById<RecyclerView>(R.id.rvSearchList).adapter = lordaTecAdapter
        loadSearchHistory()
        findViewById<ImageButton>(R.id.ivHistoryClear).setOnClickListener { clearSearchHistory() }
    }

    inner class LordaTecListAdapter :
        BaseQuickAdapter<LordaTecListVO, BaseViewHolder>(R.layout.item_search_rent_deal_list),
        LoadMoreModule {
        /**
         * Picks the title and subtitle from the current searchType, so rows change meaning when
         * the type changes; any type without a branch leaves both null.
         */
        override fun convert(holder: BaseViewHolder, item: LordaTecListVO) {
            var afterSearchKey: String? = null
            var itemSubTitle: String? = null
            when (searchType) {
                "小区" -> {
                    afterSearchKey = "${item.completeCode}${item.community}${item.purpose}"
                    itemSubTitle =
                        "${item.room}室${item.livingRoom}厅/${item.area}㎡/${item.direction} ${item.floor}F/${item.topFloor}"
                }

                "门牌号" -> {
                    afterSearchKey = item.roomCode
                    itemSubTitle = "${item.houseCode}${item.ownerName}"
                }

                "客户" -> {
                    afterSearchKey = item.clientName
                    itemSubTitle = "${item.district}${item.region}${item.community}"
                }

                "合同号", "成交编号" -> {
                    afterSearchKey = "${item.completeCode}${item.community}"
                    itemSubTitle =
                        "${item.purpose}/${item.room}室${item.livingRoom}厅/${item.area}㎡/${item.direction}"
                }

                "成交人", "录入人" -> {
                    afterSearchKey = item.userName
                    itemSubTitle = item.department
                }

                "客源" -> {
                    afterSearchKey = "${item.clientName}${item.clientCode}"
                    itemSubTitle = "${item.district}${item.region}${item.community}"
                }

                "房源" -> {
                    afterSearchKey = "${item.ownerName}${item.houseCode}"
                    itemSubTitle = "${item.district}${item.region}${item.community}"
                }

                "业主" -> {
                    afterSearchKey = item.ownerName
                    itemSubTitle = item.community
                }

                "成交部门", "录入部门" -> {
                    afterSearchKey = item.department
                    itemSubTitle = null
                }
            }
            // Colours the part of the title that matches the current search text blueGreen.
            holder.setText(
                R.id.tvItemTitle, SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen), afterSearchKey, findViewById<EditText>(
                        R.id.etSearch
                    ).text.toString()
                )
            )
            // The extra code beside the title is shown only for 客户 and 业主.
            if (searchType == "客户") holder.setText(R.id.tvWithTitle, item.clientCode)
            else if (searchType == "业主") holder.setText(R.id.tvWithTitle, item.houseCode)
            holder.setGone(
                R.id.tvWithTitle, searchType != "客户" && searchType != "业主"
            )
            holder.setText(R.id.tvItemSubTitle, itemSubTitle)
            // A null subtitle leaves the view's visibility as the recycled holder had it; only
            // non-null values are checked for blank.
            if (itemSubTitle != null) holder.setGone(
                R.id.tvItemSubTitle,
                itemSubTitle.isBlank()
            )
            holder.setText(R.id.tvItemPrice, "${item.payment}元/月")
            // Price and the dealer and date line appear only for 成交编号, 小区 and 合同号.
            holder.setGone(
                R.id.tvItemPrice, searchType != "成交编号" && searchType != "小区" &&
                        searchType != "合同号"
            )
            holder.setText(R.id.tvItemUser, "${item.dealUsername} ${item.completeDate}")
            holder.setGone(
                R.id.tvItemUser, searchType != "成交编号" && searchType != "小区" && searchType !=
                        "合同号"
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine scope, which stops any filtering still running.
        cancel()
        var tmpHistory = arrayListOf<String>()//用于判断长度的引用类型
        // Keeps the 20 newest entries, so with 25 entries indices 0 to 19 are saved and the 5
        // oldest are dropped.
        if (searchHistory.size > 20) for (i in 0..19) {
            tmpHistory.add(searchHistory[i])
        }
        else tmpHistory = searchHistory
        SpUtils.put(this, "search_history", tmpHistory)
    }
}
