/*
 * Runs a search screen where the user picks a filter type and types a keyword, then returns to the
 * caller through setResult either one keyword or a set of chosen communities. On start it fetches
 * the company's users and the district, region and community tree. Community and person searches
 * filter these cached lists locally on an IO dispatcher, while every other filter type echoes the
 * typed text back as a single result. The labels in flType and the tabs in tlUnit are built from
 * one string array, so a label's position equals its tab's index, and selecting a tab sets
 * currentFilterType and both mode flags before searching. Checked communities gather in
 * selectedItems, can be edited in PreviewActivity, and are confirmed as a JSON array of ids, while
 * the keyword history is read from shared preferences in onSetup and written back in onDestroy.
 */
package com.dalmevio.mse.activity.qj.house_store.filter.search

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.filter.PreviewActivity
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.dalmevio.mse.entity.model.house_store.HouseDistrictDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.lordatec.DepartmentResponse
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.detail.RoundRectDrawable
import app.util2.postToUrl
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import app.chart.widget.LoadMoreFooter
import ui.dimension.dpToPxInt
import app.file.JsonUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.activity_search_rent_deal_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.setVisible
import kotlinx.coroutines.withContext
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util2.animateScale
import app.util.putSp
import app.util.getSp

/**
 * 筛选搜索界面
 */
class HouseFilterSearchActivity : BaseVMActivity(), CoroutineScope {

    /**
     * The activity is itself the CoroutineScope, so every launch call here runs in this
     * main-dispatcher scope, which onDestroy cancels.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Three-level tree of district, then relevance_region, then relevance_community; it stays null
     * until the community request succeeds, and a community search before then finds nothing.
     */
    private var districts: ArrayList<District>? = null
    private var isCommunityMode: Boolean = false // 当前在小区模式
    private var isPersonMode: Boolean = false // 当前在人员模式
    /**
     * onLoadMore increments this and a fresh doSearch resets it to 1; the local searches below
     * never read it.
     */
    private var pageNo = 1
    /**
     * Its parity picks the default direction of updateFilterPanel: even opens the tab panel and
     * odd closes it. Only calls without an explicit isOpen advance it.
     */
    private var toggleCount = 0
    /**
     * The flType label that is currently highlighted; it is turned grey again when another label
     * or tab is chosen.
     */
    private var selectedTypeView: TextView? = null // 当前选中视图
    private var searchType = "出售"
    private var selectedDistricts = ArrayList<HouseDistrictDTO>()
    /**
     * Kept across searches, and matched by communityId whenever a new result list is marked.
     */
    private var selectedItems = ArrayList<HouseVO>()
    /**
     * Only community searches assign this; person results go straight to the adapter.
     */
    private var searchResults = ArrayList<HouseVO>()
    private var departmentUsers = ArrayList<DepartmentResponse.DataVO.UserInfo>()
    /**
     * Text of the selected tab. It stays empty until a tab is chosen, and doSearch does nothing
     * while it is empty.
     */
    private var currentFilterType: String = "" // 当前选中的筛选类型
    private var searchHistory = ArrayList<String>() // 搜索历史

    override fun initView(savedInstanceState: Bundle?) {
        // Calling toString on a missing extra gives the text "null" rather than a null value.
        searchType = intent.extras?.getString("type").toString()
        loadDepartUsers() // 拉取公司人员
        loadAllCommunities() // 拉取所有小区
        // The tab strip starts hidden; updateFilterPanel shows it when the panel opens.
        tlUnit.visibility = View.GONE
        ivClear.setOnClickListener(this::onClearInputClick)
        tvCancel.setOnClickListener(this::onCancelClicked)
        btArrow.setOnClickListener(this::onArrowClicked)
        // Clearing the text hides both the clear button and the result list; typing by itself
        // never starts a search.
        etSearch.addAfterTextChangedListener {
            ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            if (it.toString().isBlank())
                rvSearchList.visibility = View.GONE
        }
        etSearch.requestFocus()
        etSearch.setOnEditorActionListener(this::onSearchEditorAction)
        tlUnit.setSelectedTabIndicator(RoundRectDrawable(16f.dpToPxDefault()))
        tlUnit.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tv = it.findViewById<TextView>(R.id.tab_text)
                    if (tv != null) {
                        tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tv.setTextColor(this@HouseFilterSearchActivity.getColorCompat(R.color.blueGreen))
                        // Both mode flags are derived from the label text, so they must match the
                        // strings in filter_search_type_list and in the adapter's when branches.
                        currentFilterType = tv.text.toString()
                        isCommunityMode = currentFilterType == "小区" // 当前模式
                        isPersonMode = currentFilterType == "房源人" || currentFilterType == "独享人" || currentFilterType == "委托人"
                    }
                }
                rlBottom.visible()
                // This relies on flType children and tlUnit tabs being added in the same loop, so
                // tab.position indexes the matching label.
                val titleView = flType.getChildAt(tab.position)
                val title = (titleView as TextView)
                title.setTextColor(this@HouseFilterSearchActivity.getColorCompat(R.color.blueGreen))
                title.setBackgroundResource(R.drawable.shape_label_green_round)
                selectedTypeView = title
                // Starts a fresh search for the new type with whatever keyword is already in
                // etSearch.
                doSearch()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tv = it.findViewById<TextView>(R.id.tab_text);
                    tv?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv?.setTextColor(this@HouseFilterSearchActivity.getColorCompat(R.color.color_33))
                }
                // Turns the previously highlighted label grey; onTabSelected then highlights the
                // new one.
                selectedTypeView?.let {
                    selectedTypeView!!.setTextColor(this@HouseFilterSearchActivity.getColorCompat(R.color.color_99))
                    selectedTypeView!!.setBackgroundResource(R.drawable.shape_grey_round)
                }
            }

            // Reselecting the current tab does not run the search again.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // 筛选类型
        for (text in resources.getStringArray(R.array.filter_search_type_list)) {
            val textView = TextView(this)
            textView.setBackgroundResource(R.drawable.shape_grey_round)
            textView.setTextColor(getColorCompat(R.color.color_99))
            textView.setPadding(dpToPxInt(10), dpToPxInt(6), dpToPxInt(10), dpToPxInt(6))
            textView.text = text
            flType.setSpacing(dpToPxInt(8), dpToPxInt(14))
            flType.addView(textView)
            flType.setOnLineLayoutItemListener(this::onTypeTabClick)
            // Exactly one tab is made per label, in the same order, which keeps the indexes of
            // labels and tabs aligned.
            val tab = tlUnit.newTab()
            tab.setCustomView(R.layout.view_search_tab_item)
            val tv = tab.customView!!
            tv.findViewById<TextView>(R.id.tab_text).text = text
            tlUnit.addTab(tab)
        }
        // 确定
        tvEnter.setOnClickListener(this::onConfirmClick)
    }

    override fun initData() {
        rvSearchList.layoutManager = LinearLayoutManager(this)
        // The checkbox click itself is wired directly in convert; row clicks go to
        // onResultItemClick.
        searchAdapter.addChildClickViewIds(R.id.cbAll)
        searchAdapter.setOnItemClickListener(this::onResultItemClick)
        searchAdapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        searchAdapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMore)
        rvSearchList.adapter = searchAdapter
        onSetup()
        ivHistoryClear.setOnClickListener(this::onClearHistoryClick)
    }

    private val searchAdapter by lazy { HouseSearchAdapter() }

    inner class HouseSearchAdapter : BaseQuickAdapter<HouseVO, BaseViewHolder>(R.layout.item_search_house), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: HouseVO) {
            val cbAll = holder.getView<CheckBox>(R.id.cbAll)
            // The checkbox only appears for community results, the only type that supports
            // multi-selection.
            cbAll.setVisible(currentFilterType == "小区")
            val itemTitle: String?
            val itemSubTitle: String?
            when (currentFilterType) {
                "小区" -> {
                    itemTitle = item.community
                    // For example, district "A" and region "B" give the subtitle "A-B".
                    itemSubTitle = item.district + "-" + item.region
                    // The checked state comes from item.selected, which updateSelectedCount
                    // recomputes from selectedItems, so recycled rows show the right state.
                    cbAll.isChecked = item.selected
                    cbAll.setOnClickListener {
                        onItemCheckClick(cbAll, item, it)
                    }
                }
                "房源人", "独享人", "委托人" -> {
                    itemTitle = item.userName
                    itemSubTitle = item.department
                }
                "门牌号", "业主姓名", "业主电话", "商圈名称", "委托编号", "房源编号", "钥匙编号" -> {
                    // For these types the row title is the typed keyword, which doSearch stores in
                    // userName.
                    itemTitle = item.userName
                    itemSubTitle = null
                }
                else -> {
                    // Any unknown type shows a row with an empty title and subtitle.
                    itemTitle = null
                    itemSubTitle = null
                }
            }
            // matcherSearchTitle colours the current keyword inside the title in blueGreen.
            holder.setText(
                R.id.tvItemTitle, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), itemTitle, etSearch.text.toString())
            )
            holder.setText(R.id.tvItemSubTitle, itemSubTitle)
        }
    }

    /** 获取公司人员 */
    private fun loadDepartUsers() {
        // The request is made from the IO dispatcher, and its response is handed to
        // parseDepartUsers.
        launch(Dispatchers.IO) {
            this@HouseFilterSearchActivity.postToUrl("/data/getAllDepartmentAndUser", null, { parseDepartUsers(it) })
        }
    }

    private fun parseDepartUsers(data: String) {
        val response = JsonUtils.fromJson(data, DepartmentResponse::class.java)
        // Replaces the whole list. Until this runs, person searches find nothing, because doSearch
        // checks isNotEmpty first.
        departmentUsers = response.data.user
    }

    /** 所有小区 */
    private fun loadAllCommunities() {
        // The dialog stays up until one of the two callbacks closes it.
        loadingDialog.show()
        postToUrl("/data/getAllCommunityList", null, this::onCommunityListLoaded, this::onCommunityListError)
    }

    private fun onCommunityListLoaded(data: String) {
        loadingDialog.dismiss()
        val response = JsonUtils.fromJson(data, DistrictResponse::class.java)
        districts = response.data.data
    }

    /**
     * On failure districts stays as it was, so community searches keep returning no results.
     */
    private fun onCommunityListError(data: String) {
        loadingDialog.dismiss()
    }

    /**
     * 清空搜索框
     */
    private fun onClearInputClick(_v: View) {
        etSearch.setText("")
    }

    private fun onCancelClicked(_v: View) {
        finish()
    }

    private fun onArrowClicked(_v: View) {
        updateFilterPanel()
    }

    private fun updateFilterPanel(isOpen: Boolean? = null) {
        // An explicit argument wins. Otherwise the parity decides: the first arrow tap sees count
        // 0 and opens, and the second sees 1 and closes.
        val open = isOpen ?: (toggleCount % 2 == 0)
        ivArrow.animate().setDuration(300).rotation(if (open) 180f else 0f).start()
        tlUnit.animate().setDuration(300).alpha(if (open) 1f else 0f).start()
        tlUnit.visibility = if (open) View.VISIBLE else View.GONE
        vLine.visibility = if (open) View.VISIBLE else View.GONE
        // When open, the tabs and divider show, the flType title hides, and flType and history
        // fade out; the results only show if the keyword is not blank.
        rvSearchList.visibility = if (open && etSearch.text.toString().isNotBlank()) View.VISIBLE else View.GONE
        // 筛选方式
        tvFlTitle.visibility = if (open) View.GONE else View.VISIBLE
        flType.animate().setDuration(300).alpha(if (open) 0f else 1f).start()
        // 搜索历史
        clHistory.animate().setDuration(300).alpha(if (!open) 1f else 0f).start()
        // Forced calls leave the parity alone, so the next arrow tap still follows the count.
        if (isOpen == null) toggleCount++
    }

    /**
     * With multiSelected set, the method also re-marks searchResults against selectedItems and
     * redraws the list.
     */
    private fun updateSelectedCount(multiSelected: Boolean = false) {
        val count = selectedItems.size
        tvSelectedItem.setVisible(count != 0)
        // Dims tvT to 0.4 alpha while nothing is selected and enables confirm only when at least
        // one community is chosen.
        tvT.alpha = if (count != 0) 1f else 0.4f
        tvSelectedItem.setOnClickListener(this::onPreviewClick)
        tvEnter.isEnabled = count != 0
        tvSelectedItem.text = "${count}条"
        if (multiSelected) {
            // 更新小区的全选状态
            searchResults.forEach {
                it.selected = false
                // any stops at the first selected item with the same communityId. For example, a
                // result with id 7 checked against selected ids 3 and 7 becomes selected on the
                // second comparison.
                selectedItems.any { item ->
                    if (it.communityId == item.communityId) {
                        it.selected = true
                        true
                    } else {
                        false
                    }
                }
            }
            searchAdapter.notifyDataSetChanged()
        }
    }

    // 预览已选小区
    private fun onPreviewClick(_v: View) {
        // PreviewActivity gets the current selection and returns the edited list under "result",
        // which onActivityResult handles for request code 1000.
        startActivityForResult(Intent(this, PreviewActivity::class.java).apply {
            putExtras(Bundle().apply {
                putSerializable("selected", selectedItems)
                putString("title", "已选小区")
            })
        }, 1000)
    }

    // 选中筛选类型后开始搜索
    private fun doSearch(isLoadMore: Boolean = false) {
        val key = etSearch.text.toString()
        // 必须要有搜索关键词
        if (currentFilterType.isBlank() || key.isBlank()) return
        rvSearchList.visibility = View.VISIBLE
        if (!isLoadMore) {
            pageNo = 1
            // A fresh search forces the panel open without changing toggleCount.
            updateFilterPanel(true)
        }
        if (isCommunityMode) {
            launch(Dispatchers.Main) {
                val found = ArrayList<HouseVO>()
                // The tree is walked on IO; found is only read on the main thread after
                // withContext returns.
                withContext(Dispatchers.IO) {
                    // 搜索
                    districts?.forEach {
                        val district = it // 区县
                        district.relevance_region?.forEach {
                            val region = it // 板块
                            region.relevance_community?.forEach {
                                // Uses a case-sensitive substring match on the community name.
                                if (it.community.contains(key)) {
                                    // Each match carries its district and region ids, so
                                    // onConfirmClick can build a complete HouseDistrictDTO.
                                    found.add(HouseVO().apply {
                                        community = it.community
                                        communityId = it.id
                                        this.district = district.district
                                        districtId = district.id
                                        this.region = region.region
                                        regionId = region.id
                                    })
                                }
                            }
                        }
                    }
                }
                searchResults = found
                rlBottom.setVisible(searchResults.isNotEmpty())
                // Marks communities chosen in earlier searches inside the new results.
                updateSelectedCount(multiSelected = true)
                searchAdapter.setNewInstance(searchResults)
                // The whole result is delivered at once, so paging is ended straight away.
                searchAdapter.loadMoreModule.loadMoreEnd()
                searchAdapter.setEmptyView(R.layout.layout_empty_view)
            }
        } else if (isPersonMode) {
            launch(Dispatchers.Main) {
                val personInfoList = ArrayList<HouseVO>()
                withContext(Dispatchers.IO) {
                    if (departmentUsers.isNotEmpty()) {
                        // Matches users whose username contains the keyword as a substring.
                        val data =
                            departmentUsers.filter { it.username.contains(key) }
                        for (datum in data) {
                            personInfoList.add(HouseVO().apply {
                                // This id string is what onResultItemClick returns for person
                                // types.
                                this.id = datum.id.toString()
                                this.userName = datum.username
                                this.department = datum.department
                            })
                        }
                    }
                }
                searchAdapter.setNewInstance(personInfoList)
                searchAdapter.loadMoreModule.loadMoreEnd()
                searchAdapter.setEmptyView(R.layout.layout_empty_view)
            }
        } else {
            // For all other types there is a single row whose userName is the keyword; tapping it
            // returns that keyword to the caller.
            searchAdapter.setNewInstance(ArrayList<HouseVO>().apply {
                add(HouseVO().apply {
                    userName = key
                })
            })
            searchAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /** 筛选类型点击 */
    private fun onTypeTabClick(parent: ViewGroup, v: View, position: Int) {
        val item = v as TextView
        selectedTypeView?.let {
            selectedTypeView!!.setTextColor(getColorCompat(R.color.color_99))
            selectedTypeView!!.setBackgroundResource(R.drawable.shape_grey_round)
        }
        item.setTextColor(getColorCompat(R.color.blueGreen))
        item.setBackgroundResource(R.drawable.shape_label_green_round)
        // Toggles the panel according to toggleCount parity.
        updateFilterPanel()
        // 100毫秒之后再切换选中的item
        Handler().postDelayed({ selectTabDelayed(position) }, 100)
        // When the delayed selection fires, onTabUnselected greys selectedTypeView, which by then
        // is this label, and onTabSelected highlights it again from flType at the same position.
        selectedTypeView = item
    }

    // 延时后选择某个tab
    private fun selectTabDelayed(position: Int) {
        // getTabAt returns null for a position out of range, and then nothing is selected.
        val tab = tlUnit.getTabAt(position)
        tab?.select()
    }

    // 选择某一项
    private fun onResultItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as HouseVO
        if (isCommunityMode) {
            val cbAll = adapter.getViewByPosition(position, R.id.cbAll) as CheckBox
            // Tapping the row flips the checkbox by hand, then takes the same path as a direct
            // checkbox tap.
            cbAll.isChecked = !cbAll.isChecked // 反转一下状态
            cbAll.setOnClickListener {
                onItemCheckClick(cbAll, item, it)
            }
            toggleItemSelection(cbAll, item)
        } else {
            val type = currentFilterType
            // Person types return the user id, or an empty string if it is null; the other types
            // return userName, which holds the keyword.
            val id = if (isPersonMode) item.id ?: "" else item.userName
            // SearchListDTO pairs the filter type with the value and goes back to the caller as
            // JSON under "keyword".
            val json = JsonUtils.toJson(SearchListDTO(type, id))
            setResult(RESULT_OK,Intent().apply {
                putExtra("keyword", json)
            })
            finish()
        }
    }

    private fun onItemCheckClick(cbAll: CheckBox, itemVO: HouseVO, v: View) {
        toggleItemSelection(cbAll, itemVO)
    }

    private fun toggleItemSelection(cbAll: CheckBox, item: HouseVO) {
        // When checked, the same result instance is added to selectedItems, so both lists share
        // its selected flag.
        item.selected = cbAll.isChecked // 更新搜索结果的选中状态
        if (!cbAll.isChecked) {
            // 更新已选小区（反选）
            selectedItems.any {
                if (it.communityId == item.communityId) {
                    selectedItems.remove(it)
                    true
                } else {
                    false
                }
            }
        } else {
            // 更新已选小区（选中）
            selectedItems.add(item)
        }
        updateSelectedCount()
    }

    // 加载更多
    private fun onLoadMore() {
        // Continues in load-more mode, so pageNo is not reset and the panel is left as it is.
        pageNo++
        doSearch(isLoadMore = true)
    }

    private fun onConfirmClick(_v: View) {
        // Each selected community becomes a DTO with its three ids, appended to selectedDistricts.
        selectedItems.forEach {
            selectedDistricts.add(HouseDistrictDTO().apply {
                districtId = it.districtId
                regionId = it.regionId
                communityId = it.communityId
            })
        }
        // Returns the ids to the caller as a JSON array under "districtArray".
        val array = JsonUtils.toJson(selectedDistricts)
        setResult(RESULT_OK, Intent().apply {
            putExtra("districtArray", array)
        })
        finish()
    }

    fun startObserve() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_rent_deal_list
    }

    /** 点击搜索事件 */
    private fun onSearchEditorAction(_v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action triggers this; returning false lets the framework go on with its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch()
            SoftKeyBoardUtil.hideKeyBoard(etSearch)
            // The keyword goes only into the in-memory history; onDestroy writes it to
            // preferences.
            saveSearchKeyword()
        }
        return false
    }

    /**
     * 恢复历史搜索
     */
    override fun onSetup() {
        // Reads the history stored under house_filter_search as a list of strings and turns each
        // entry into a grey label. The newest entry comes first, because saveSearchKeyword inserts
        // at index 0.
        if (getSp("house_filter_search", "") != null) {
            searchHistory = getSp("house_filter_search", "") as ArrayList<String>
            if (searchHistory.isNotEmpty()) {
                clHistory.visibility = View.VISIBLE
                searchHistory.forEach {
                    val tv = TextView(this)
                    tv.setBackgroundResource(R.drawable.shape_grey_round)
                    tv.setTextColor(getColorCompat(R.color.color_99))
                    tv.setPadding(dpToPxInt(10), dpToPxInt(6), dpToPxInt(10), dpToPxInt(6))
                    tv.text = it
                    flHistory.setSpacing(dpToPxInt(8), dpToPxInt(14))
                    flHistory.addView(tv)
                    flHistory.setOnLineLayoutItemListener(this::onHistoryItemClick)
                }
            }
        }
    }

    /**
     * 点击选中其中一个关键字
     */
    private fun onHistoryItemClick(parent: ViewGroup, v: View, position: Int) {
        val tv = v as TextView
        // Puts the chosen keyword in the box, toggles the panel, and searches with the current
        // filter type; if no type is chosen yet, doSearch returns at once.
        etSearch.setText(tv.text)
        updateFilterPanel()
        doSearch()
    }

    /**
     * 清空搜索历史
     */
    private fun onClearHistoryClick(v: View) {
        // Clears both the in-memory list and the stored copy straight away.
        searchHistory.clear()
        putSp("house_filter_search", searchHistory)
        // Shrinks the history block and hides it once the animation ends.
        clHistory.animateScale(0f) {
            clHistory.visibility = View.GONE
        }
    }

    /**
     * 保存搜索关键词
     */
    private fun saveSearchKeyword() {
        val key = etSearch.text.toString()
        // Blank keywords and duplicates are skipped; a new keyword goes to the front.
        if (key.isNotBlank() && !searchHistory.contains(key)) {
            searchHistory.add(0, key)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                if (resultCode == RESULT_OK) {
                    // Replaces the selection with the list from PreviewActivity, then re-marks the
                    // current results to match it.
                    selectedItems = data?.extras?.getSerializable("result") as ArrayList<HouseVO>
                    updateSelectedCount(multiSelected = true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any pending search coroutines.
        cancel() // coroutine
        // 最多存20条历史搜索记录
        val list = arrayListOf<String>()
        // With more than 20 entries, only indexes 0 to 19 (the newest) are kept; for example, 25
        // entries are cut to 20. With 20 or fewer, list stays empty and the full history is saved.
        if (searchHistory.size > 20) {
            for (i in 0..19) {
                list.add(searchHistory[i])
            }
        }
        putSp("house_filter_search", if (list.isNullOrEmpty()) searchHistory else list)
    }

    /**
     * Forwards a response to onCommunityListLoaded, which also dismisses the loading dialog and
     * replaces districts.
     */
    companion object {
        /** The static entry HouseFilterSearchCallback hands the community list to. */
        @JvmStatic
        fun dispatchCommunityList(activity: HouseFilterSearchActivity, data: String) = activity.onCommunityListLoaded(data)
    }

    /** Where HouseFilterInnerCallback hands the company's departments and people. */
    object DepartUserLoader {
        /**
         * Forwards a response to parseDepartUsers, which replaces departmentUsers with the parsed
         * users.
         */
        @JvmStatic
        fun dispatchDepartUsers(activity: HouseFilterSearchActivity, data: String) = activity.parseDepartUsers(data)
    }
}
