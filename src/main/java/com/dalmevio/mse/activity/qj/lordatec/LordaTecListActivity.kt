/*
 * Shows a paged list of rental deals loaded from "/houseDeal/HouseDealList". Above the
 * pull-to-refresh list sits a drop-down menu with district, status and sort filters. initView
 * wires the listeners, starts the first list load and the community request, then builds the
 * RecyclerView inside a SwipeRefreshLayout and hands it to the DropDownMenu. Each filter change,
 * search result or pager action updates shared state (currentPage, keyword, communityId and the
 * filter views' selections) and calls loadDealList. Its response handler replaces the adapter data
 * and refreshes the footer's pager controls.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.file.JsonUtils
import app.ui.district.select.DistrictSelectView
import app.ui.district.select.LordaTecListAdapter
import app.ui.district.select.SelectionCallback
import app.ui.district.select.SortSelectView
import app.ui.district.select.StatusFilterView
import app.util.SpUtils
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.dalmevio.mse.entity.dto.SelectDistrictDTO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListVO
import com.dalmevio.mse.view.qj.DropDownMenu
import com.taizou.yfsaas.R
import app.util2.postToBaseUrl

/**
 * 租赁单列表页面
 */
class LordaTecListActivity : BaseVMActivity(), SelectionCallback, DistrictSelectView.OnSelectCountListener,
    SortSelectView.OnSortSelectListener, StatusFilterView.OnStatusChangeListener {

    private val dealAdapter by lazy { LordaTecListAdapter() }
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var dropDownMenu: DropDownMenu? = null
    /**
     * The 1-based page sent with each request. Filter and search changes reset it to 1, and the
     * footer buttons step it by one.
     */
    private var currentPage = 1
    /**
     * The page count from the last response, used as the upper bound for typed page numbers. It
     * stays 0 until the first response arrives.
     */
    private var totalPages = 0
    /**
     * Only a swipe refresh sets this flag. It tells both loadDealList and handleDealListResponse
     * to use the swipe spinner instead of loadingDialog, and the response handler clears it.
     */
    private var isPullRefreshing = false
    private var keyword: String? = null
    /**
     * Holds the JSON of a SelectDistrictDTO built in onSelectCount, not a single id, and is sent
     * as the "community" parameter.
     */
    private var communityId: String? = null
    /**
     * Registering the listener routes selection changes back to onSelectCount.
     */
    private val districtFilterView by lazy { DistrictSelectView(this).apply { setListener(this@LordaTecListActivity) } }
    private val statusFilterView by lazy { StatusFilterView(this).apply { setListener(this@LordaTecListActivity) } }
    /**
     * The sort view is filled from R.array.sort_list. loadDealList reads its current choice as
     * mSelectSort.
     */
    private val sortFilterView by lazy {
        val strings = resources.getStringArray(R.array.sort_list)
        SortSelectView(this, "").apply {
            setListener(this@LordaTecListActivity)
            setData(strings)
        }
    }
    /**
     * Inflated once with no parent and reused for every response, so the listeners set in
     * initListeners stay attached.
     */
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_page_bottom_view, null)
    }
    private var selectDistrictData: ArrayList<District> = arrayListOf()
    private var recyclerView: RecyclerView? = null

    /**
     * 处理区域数据
     */
    private fun handleDistrictResponse(responseData: String) {
        val response = JsonUtils.fromJson(responseData, DistrictResponse::class.java)
        // Replaces the whole district list with the response payload before it is passed to the
        // filter view.
        selectDistrictData = response.data.data
        districtFilterView.setDistrictData(selectDistrictData)
    }

    /**
     * 加载租赁单列表数据
     */
    private fun loadDealList() {
        // The dialog is shown only for loads that are not swipe refreshes, because a swipe already
        // shows its own spinner.
        if (!isPullRefreshing) {
            loadingDialog.show()
        }
        // The page size is fixed at 20. Status and sort are read from the filter views at call
        // time, so their current selections always go with the request.
        this.postToBaseUrl("/houseDeal/HouseDealList", mapOf(
                "page" to currentPage.toString(),
                "pageSize" to "20",
                "type" to "租赁",
                "status" to statusFilterView.mSelectStatus,
                "sort" to sortFilterView.mSelectSort,
                "community" to communityId,
                "keyword" to keyword
            ), { responseData -> handleDealListResponse(responseData) })
    }

    /**
     * 处理租赁单列表数据
     */
    private fun handleDealListResponse(responseData: String) {
        // Mirrors the check in loadDealList so the same indicator that was shown is the one
        // hidden.
        if (isPullRefreshing) {
            swipeRefreshLayout?.isRefreshing = false
            isPullRefreshing = false
        } else {
            loadingDialog.dismiss()
        }
        val responseVO = JsonUtils.fromJson(responseData, LordaTecListResponse::class.java)
        // Replaces the data instead of appending, so only one page is shown at a time.
        dealAdapter.setNewInstance(responseVO.result.list)
        dealAdapter.setEmptyView(R.layout.layout_empty_view)
        dealAdapter.run {
            // Adds the footer only once. Without this check, each response would stack another
            // pager footer.
            if (footerLayoutCount != 1) {
                addFooterView(footerView)
            }
        }
        recyclerView?.scrollToPosition(0)
        responseVO.result.pageInfo.let {
            totalPages = it.pageTotal
            // With page 1 of 3, "previous" is disabled and "next" enabled. With page 3 of 3,
            // "next" is disabled.
            footerView.findViewById<TextView>(R.id.tvLastPage).isEnabled = it.page > 1
            footerView.findViewById<EditText>(R.id.etPage).setText(it.page.toString())
            footerView.findViewById<TextView>(R.id.tvNextPage).isEnabled = it.page < it.pageTotal
        }
    }

    override fun initData() {
        //nop
    }

    private fun initListeners() {
        dealAdapter.setOnItemClickListener { adapter, _, position ->
            val dealVO = adapter.data[position] as LordaTecListVO
            DealRentDetailActivity.start(this, dealVO.dealId)
        }
        findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tvSearch).setOnClickListener {
            // Request code 1000 is the one matched in onActivityResult.
            startActivityForResult(Intent(this, SearchListActivity::class.java), 1000)
        }
        findViewById<AppCompatTextView>(R.id.tvSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clear icon is visible only while the search text is non-empty.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<AppCompatTextView>(R.id.tvSearch).text.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tvSearch).text = ""
            // Drops the keyword and reloads, but keeps currentPage as it is.
            keyword = null
            loadDealList()
        }
        footerView.findViewById<TextView>(R.id.tvLastPage).setOnClickListener {
            // Clicks cannot go below 1 or past the last page, because the response handler
            // disables the button at those ends.
            currentPage--
            loadDealList()
        }
        footerView.findViewById<TextView>(R.id.tvNextPage).setOnClickListener {
            currentPage++
            loadDealList()
        }
        footerView.findViewById<EditText>(R.id.etPage).setOnEditorActionListener { _, _, _ ->
            // ignore input that is not a page number
            val pageNum = footerView.findViewById<EditText>(R.id.etPage).text.toString().toIntOrNull()
                ?: return@setOnEditorActionListener false
            // Clamps the typed page. With totalPages 5, typing 9 gives 5, and typing 0 or -2 gives
            // 1. If totalPages is still 0, any number ends up as 1.
            currentPage = if (pageNum > totalPages) {
                totalPages
            } else {
                pageNum
            }.coerceAtLeast(1)
            loadDealList()
            // Returning false lets the default editor action still run.
            false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Listeners come first, then the requests. loadDealList reads statusFilterView and
        // sortFilterView, which creates those lazy views here.
        initListeners()
        loadDealList()
        requestAllCommunities()
        val headers = arrayListOf("区域", "状态", "排序")
        val popupViews = arrayListOf<View>()
        popupViews.apply {
            add(districtFilterView)
            add(statusFilterView)
            add(sortFilterView)
        }
        recyclerView = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@LordaTecListActivity)
            adapter = dealAdapter
        }
        swipeRefreshLayout = SwipeRefreshLayout(this).apply {
            addView(recyclerView)
            setColorSchemeColors(this@LordaTecListActivity.getColorCompat(R.color.blueGreen))
            setOnRefreshListener {
                isPullRefreshing = true
                loadDealList()
            }
        }
        dropDownMenu = findViewById(R.id.ddmList)
        // The non-null assertion holds because swipeRefreshLayout is assigned just above.
        dropDownMenu?.setUp(headers, popupViews, swipeRefreshLayout!!)
        dropDownMenu?.setListener(this)
    }

    /**
     * 获取全部小区
     */
    private fun requestAllCommunities() {
        this.postToBaseUrl("/data/getAllCommunityList", null, { responseData -> handleDistrictResponse(responseData) })
    }

    override fun getLayoutId(): Int = R.layout.activity_rent_deal_list

    override fun onSetup() {
        //nop
    }

    /**
     * Only tab 0, the district tab, is handled. Opening it restores the saved selection, and
     * closing it clears the saved one.
     */
    override fun onSelected(selected: Boolean, position: Int?) {
        if (position == 0) {
            if (selected) {
                districtFilterView.restoreSelection()
            } else {
                districtFilterView.clearSavedSelection()
            }
        }
    }

    /**
     * Builds the DTO from the first selected district and region plus every selected community,
     * serialises it into communityId, and reloads from page 1. For example, one district, no
     * region and two communities give district fields and a two-item community list, with the
     * region fields left unset.
     */
    override fun onSelectCount(count: Int) {
        dropDownMenu?.updateTabTitle(count = count)
        dropDownMenu?.uncheckSelected()
        val dto = SelectDistrictDTO()
        val district = districtFilterView.selectDistrictData
        val region = districtFilterView.selectRegionData
        val community = districtFilterView.selectCommunityData
        if (district.isNotEmpty()) {
            dto.district_id = district[0].id
            dto.district = district[0].district
        }
        if (region.isNotEmpty()) {
            dto.region_id = region[0].id
            dto.region = region[0].region
        }
        val communityList = arrayListOf<SelectDistrictDTO.CommunityInfo>()
        community.forEach { selectCommunity ->
            communityList.add(SelectDistrictDTO.CommunityInfo(selectCommunity.id, selectCommunity.community))
        }
        dto.community = communityList
        communityId = JsonUtils.toJson(dto)
        currentPage = 1
        loadDealList()
    }

    /**
     * Colours the tab by isSelected, closes the menu and reloads from page 1. onStatusChanged
     * below does the same.
     */
    override fun onSortSelected(isSelected: Boolean, selectTxt: String, type:String) {
        dropDownMenu?.setTabTextColor(isSelected)
        dropDownMenu?.uncheckSelected()
        currentPage = 1
        loadDealList()
    }

    override fun onStatusChanged(isSelected: Boolean) {
        dropDownMenu?.setTabTextColor(isSelected)
        dropDownMenu?.uncheckSelected()
        currentPage = 1
        loadDealList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The result is JSON for a SearchListDTO. The whole JSON becomes the keyword, while
            // only its value field is shown in the search box. A null result clears the keyword
            // and leaves the text unchanged.
            val result = data?.extras?.getString("result")
            keyword = result
            if (result != null) {
                findViewById<AppCompatTextView>(R.id.tvSearch).text =
                    JsonUtils.fromJson(result, SearchListDTO::class.java)?.value
            }
            currentPage = 1
            loadDealList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the district view's saved selection keys in SpUtils, so a later screen does not
        // start from this screen's choices.
        SpUtils.put(this, districtFilterView.DISTRICT_KEY, "")
        SpUtils.put(this, districtFilterView.REGION_KEY, "")
        SpUtils.put(this, districtFilterView.COMMUNITY_KEY, "")
    }

}
