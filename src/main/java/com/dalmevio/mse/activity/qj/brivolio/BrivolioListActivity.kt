/*
 * Shows a four-tab pager of BrivolioListFragment lists, with a dropdown of list options on each of
 * the first three tabs, a filter panel (out type chips plus a date picker), a search page and a
 * bottom action button. Every handler edits the one shared attendanceList query and then hands
 * that same object to liveData.setValue, so whatever observes liveData gets the updated query.
 * Filter choices first go into the pending fields selectedOutType and selectedOutDate. They reach
 * attendanceList only when the query button copies them, and restoreFilters copies the committed
 * values back when the panel reopens. Two repository calls run in lifecycleScope: one fills the
 * out type chips, and one decides the action button's label after event code 6.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taizou.yfsaas.R.id as ViewIds
import app.brivolio.BrivolioListFragment
import app.brivolio.api.BrivolioRepository
import app.util2.DatePickerUtil
import app.chart.widget.TabPagerAdapter
import app.calendar.CalendarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.model.EventMessage
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.search.BrivolioListSearchActivity
import com.dalmevio.mse.entity.base.BaseSection
import com.dalmevio.mse.entity.dto.AttendanceListDTO
import com.dalmevio.mse.entity.dto.Keyword
import com.dalmevio.mse.entity.dto.BrivolioTypeDTO
import com.dalmevio.mse.entity.vo.BrivolioName
import com.dalmevio.mse.entity.vo.brivolio.BrivolioDataVO
import com.dalmevio.mse.entity.vo.brivolio.BrivolioTypeChildrenVO
import com.dalmevio.mse.view.qj.DropdownLayout
import com.dalmevio.mse.view.qj.calendar.CalendarDateView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.module.LoadMoreModule
import java.util.Date
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone
import app.util.setVisible
import androidx.core.view.isVisible
import androidx.core.content.ContextCompat.getColor

/**
 * Tabs 0, 1 and 2 each own one option list (sort, type and overdue). Tab 3 has no dropdown and no
 * arrow icon.
 */
class BrivolioListActivity : BaseVMActivity() {

    /**
     * Created on first use; only countProcessing and loadBrivolioType call it.
     */
    private val repository by lazy { BrivolioRepository() }

    /**
     * These three adapters back tabs 0, 1 and 2 in that order, as the when in onTabSelected shows.
     * Each keeps its own isSelected flags, which is how a tab remembers its choice across tab
     * switches.
     */
    private val sortAdapter by lazy { SortAdapter() }
    private val overdueAdapter by lazy { OverdueAdapter() }
    private val typeAdapter by lazy { TypeAdapter() }
    /**
     * This single query object is mutated by every handler and then passed, as the same instance,
     * to liveData.setValue. Keyword, tab, out_type and out_date persist across changes until they are
     * overwritten.
     */
    private val attendanceList by lazy { AttendanceListDTO(this, keyword = Keyword()) }
    /**
     * Public and set only through setValue from click handlers and onActivityResult, so it is
     * always updated on the main thread as LiveData requires.
     */
    val liveData by lazy { MutableLiveData<AttendanceListDTO>() }
    /**
     * Feeds rvType with group headers and out type chips; its selectedName controls which chip is
     * highlighted.
     */
    private val childAdapter by lazy { ChildAdapter() }

    private var fragmentList: List<BrivolioListFragment>? = null
    private var pagerAdapter: TabPagerAdapter<BrivolioListFragment>? = null

    /**
     * Written only in onTabSelected, so reselecting a tab leaves it unchanged; starts at 0, the
     * first tab.
     */
    private var selectedTabPosition = 0
    /**
     * Holds the code of the dropdown option last chosen, or 0 for the first option and for tab 3.
     * When a search result arrives, 0 makes the query tab the position plus one (tab index 2 gives
     * "3"); any other value is used as is (code 12 gives "12").
     */
    var selectedType = 0
    /**
     * Null until a tab is selected or reselected; every arrow reset below uses ?.let, so those
     * resets do nothing while it is null.
     */
    private var currentTabText: AppCompatTextView? = null
    /**
     * Pending filter choices that are not yet in attendanceList. The strings "不限" and "选择日期" mark
     * "nothing chosen", and btQuery turns the date marker into an empty out_date.
     */
    private var selectedOutType: String = "不限"
    private var selectedOutDate: String = "选择日期"
    private var typePage: Int = 1


    override fun getLayoutId(): Int = R.layout.activity_brivolio_list

    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The back row simply finishes the activity; no result is set.
        findViewById<LinearLayout>(ViewIds.llTitleBack).setOnClickListener { finish() }
        // The default is 1. With 1, the button opens ApplyBrivolioActivity (request 2). With 2, it
        // shows "取消" and finishes.
        typePage = intent.getIntExtra("typePage", 1)
    }

    override fun initData() {
        // The status argument 0 to 3 matches the tab position, and the tabTitles list in setupTabs
        // uses the same order.
        val fragments = listOf(
            createFragment(0),
            createFragment(1),
            createFragment(2),
            createFragment(3)
        )
        fragmentList = fragments
        setupTabs(fragments)

        // 启动时携带的搜索条件
        val searchData = intent.getSerializableExtra("searchData")
        // A search passed in at launch is applied before any dropdown is set up. selectedType is
        // still 0 here, so the tab sent is the current position plus one.
        searchData?.let {
            // The extra must be a BrivolioDataVO; any other Serializable throws here.
            val brivolioData = it as BrivolioDataVO
            findViewById<AppCompatTextView>(ViewIds.tvSearch).hint = brivolioData.name
            attendanceList.keyword.type = brivolioData.type
            attendanceList.keyword.value = brivolioData.name
            // Same tab rule as the search result in onActivityResult; keep the two in step if
            // either changes.
            if (selectedType == 0) {
                attendanceList.tab = (selectedTabPosition + 1).toString()
            } else {
                attendanceList.tab = selectedType.toString()
            }
            liveData.setValue(attendanceList)
        }

        // 筛选按钮点击
        findViewById<LinearLayout>(ViewIds.llScreen).setOnClickListener {
            // Opening or closing the filter panel first closes all three option dropdowns and puts
            // the down arrow back on the current tab. Tab 3 is skipped because it never shows an
            // arrow.
            resetSortDropdown()
            resetTypeDropdown()
            resetOverdueDropdown()
            currentTabText?.let {
                if (selectedTabPosition != 3) {
                    val drawableDown = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                    setTabArrow(it, drawableDown)
                }
            }
            // The code takes view v being visible to mean the panel is open. The tap closes the
            // panel and discards pending choices, or reopens it with the last applied values.
            if (findViewById<View>(ViewIds.v).isVisible) {
                resetFilters()
            } else {
                restoreFilters()
            }
        }

        // The chip adapter is attached now; its data arrives later, when the typeList request
        // completes.
        setupTypeList()
        loadBrivolioType()


        /***
         * 申请外勤  或者  取消
         */
        findViewById<TextView>(ViewIds.tvApplyBrivolio).text = if (typePage == 1) "" else "取消"
        findViewById<TextView>(ViewIds.tvApplyBrivolio).setOnClickListener {
            if (typePage == 1) {
                // Request code 2 comes back through onActivityResult, which on RESULT_OK publishes
                // the unchanged query again.
                startActivityForResult(Intent(this, ApplyBrivolioActivity::class.java), 2)
            } else if (typePage == 2) {
                finish()
            }
        }


        // 日期选择
        findViewById<TextView>(ViewIds.tvGoDates).setOnClickListener { showDatePicker() }

        // 进入搜索页
        findViewById<AppCompatTextView>(ViewIds.tvSearch).setOnClickListener {
            // Request code 1 passes typePage and the current search hint as "brivolioKey"; the
            // chosen result is handled in the case 1 branch of onActivityResult.
            startActivityForResult(
                Intent(this, BrivolioListSearchActivity::class.java)
                    .putExtra("typePage", typePage)
                    .putExtra(
                        "brivolioKey",
                        findViewById<AppCompatTextView>(ViewIds.tvSearch).hint.toString(),
                    ),
                1,
            )
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }

        // An empty listener makes the view clickable, so it consumes taps instead of letting them
        // reach the views behind it.
        findViewById<View>(ViewIds.v).setOnClickListener { }
        // Tapping v1, v2 or v3 closes only the matching dropdown and restores the down arrow on
        // the current tab.
        findViewById<View>(ViewIds.v1).setOnClickListener {
            resetSortDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
        }
        findViewById<View>(ViewIds.v2).setOnClickListener {
            resetTypeDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
        }
        findViewById<View>(ViewIds.v3).setOnClickListener {
            resetOverdueDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
        }

        // Empty listeners keep taps inside these panels from reaching the clickable views behind
        // them.
        findViewById<LinearLayout>(ViewIds.llCondition).setOnClickListener { }
        findViewById<LinearLayout>(ViewIds.llCondition1).setOnClickListener { }
        findViewById<LinearLayout>(ViewIds.llCondition3).setOnClickListener { }

        // Inside this apply, findViewById searches only within selectBottom. Views outside it
        // therefore need the this@BrivolioListActivity qualifier.
        findViewById<RelativeLayout>(ViewIds.selectBottom).apply {
            findViewById<Button>(ViewIds.btClear).setOnClickListener {
                // Clear takes effect at once: it writes the no-filter values into the query, hides
                // the red dot and publishes. Calling resetFilters alone would only drop the
                // pending choices.
                attendanceList.out_type = "不限"
                attendanceList.out_date = ""
                (this@BrivolioListActivity.findViewById<View>(ViewIds.vRedCircle)).gone()
                resetDateFilter()
                resetFilters()
                liveData.setValue(attendanceList)
            }

            findViewById<Button>(ViewIds.btQuery).setOnClickListener {
                // The red dot shows whenever at least one pending choice differs from its marker
                // string. For example, type "不限" plus a picked date shows the dot and sends that
                // date as out_date.
                if (selectedOutType == "不限" && selectedOutDate == "选择日期") {
                    (this@BrivolioListActivity.findViewById<View>(ViewIds.vRedCircle)).gone()
                } else {
                    (this@BrivolioListActivity.findViewById<View>(ViewIds.vRedCircle)).visible()
                }
                attendanceList.out_type = selectedOutType
                attendanceList.out_date = if (selectedOutDate == "选择日期") "" else selectedOutDate
                // resetFilters overwrites the pending fields with the marker strings, so it has to
                // run after they are copied into attendanceList.
                resetFilters()
                liveData.setValue(attendanceList)
            }
        }

        // 排序 Dropdown
        findViewById<RecyclerView>(ViewIds.rv1).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rv1).adapter = sortAdapter
        // Sort option codes are 0, 5, 6 and 7, and the first option starts selected. The codes go
        // straight into attendanceList.tab.
        val sortOptions: MutableList<BrivolioName> = ArrayList()
        sortOptions.add(BrivolioName("默认排序", 0).apply { isSelected = true })
        sortOptions.add(BrivolioName("我发起的", 5))
        sortOptions.add(BrivolioName("我参与的", 6))
        sortOptions.add(BrivolioName("未来七天", 7))
        sortAdapter.setNewInstance(sortOptions)

        // One option is marked selected and its code becomes both selectedType and the query tab.
        // For example, "我参与的" sends tab "6", and the first option sends "0", not the position plus
        // one.
        sortAdapter.setOnItemClickListener { adapter, _, position ->
            sortOptions.forEach { it.isSelected = false }
            (adapter.data[position] as BrivolioName).apply {
                isSelected = true
                selectedType = code
                attendanceList.tab = selectedType.toString()
            }
            // A full refresh is needed because a click changes two rows' colors: the old selection
            // and the new one.
            sortAdapter.notifyDataSetChanged()

            resetSortDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
            liveData.setValue(attendanceList)
        }

        // 类型 Dropdown
        findViewById<RecyclerView>(ViewIds.rv2).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rv2).adapter = typeAdapter
        // Type option codes are 0, 10 and 11; clicks follow the same steps as the sort list.
        val typeOptions: MutableList<BrivolioName> = ArrayList()
        typeOptions.add(BrivolioName("默认排序", 0).apply { isSelected = true })
        typeOptions.add(BrivolioName("我发起的", 10))
        typeOptions.add(BrivolioName("我参与的", 11))

        typeAdapter.setNewInstance(typeOptions)
        typeAdapter.setOnItemClickListener { adapter, _, position ->
            typeOptions.forEach { it.isSelected = false }
            (adapter.data[position] as BrivolioName).apply {
                isSelected = true
                selectedType = code
                attendanceList.tab = selectedType.toString()
            }
            typeAdapter.notifyDataSetChanged()
            resetTypeDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
            liveData.setValue(attendanceList)
        }


        // 逾期 Dropdown
        findViewById<RecyclerView>(ViewIds.rv3).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rv3).adapter = overdueAdapter
        // Overdue option codes are 0, 12, 13, 8 and 9; clicks follow the same steps as the sort
        // list.
        val overdueOptions: MutableList<BrivolioName> = ArrayList()
        overdueOptions.add(BrivolioName("默认排序", 0).apply { isSelected = true })
        overdueOptions.add(BrivolioName("我发起的", 12))
        overdueOptions.add(BrivolioName("我参与的", 13))
        overdueOptions.add(BrivolioName("逾期近30天", 8))
        overdueOptions.add(BrivolioName("逾期超过30天", 9))
        overdueAdapter.setNewInstance(overdueOptions)

        overdueAdapter.setOnItemClickListener { adapter, _, position ->
            overdueOptions.forEach { it.isSelected = false }
            (adapter.data[position] as BrivolioName).apply {
                isSelected = true
                selectedType = code
                attendanceList.tab = selectedType.toString()
            }
            overdueAdapter.notifyDataSetChanged()
            resetOverdueDropdown()
            currentTabText?.let {
                val drawable = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(it, drawable)
            }
            liveData.setValue(attendanceList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // The returned Intent must carry a BrivolioDataVO under "searchData". A null
                    // Intent or a missing extra throws at this cast.
                    val searchData = data?.getSerializableExtra("searchData") as BrivolioDataVO
                    findViewById<AppCompatTextView>(ViewIds.tvSearch).hint = searchData.name
                    attendanceList.keyword.type = searchData.type
                    attendanceList.keyword.value = searchData.name
                    if (selectedType == 0) {
                        attendanceList.tab = (selectedTabPosition + 1).toString()
                    } else {
                        attendanceList.tab = selectedType.toString()
                    }
                    liveData.setValue(attendanceList)
                }

                // The query is published unchanged, so observers reload with the current filters
                // after the apply page returns OK.
                2 -> liveData.setValue(attendanceList)
            }
        }
    }

    /**
     * Turns on the base class's event bus delivery, which is what makes onReceiveEvent get called.
     */
    override fun isEventBusEnabled(): Boolean = true

    override fun onReceiveEvent(eventMessage: EventMessage<*>?) {
        // Only code 6 is handled. When DatePickerUtil.isNowBetween(19, 0, 7, 0) is true, the
        // button is relabelled straight away on typePage 1; otherwise countProcessing relabels it
        // only if the server returns a non-empty list.
        when (eventMessage?.code) {
            6 -> {
                if (DatePickerUtil.isNowBetween(19, 0, 7, 0)) {
                    if (typePage == 1) {
                        findViewById<TextView>(ViewIds.tvApplyBrivolio).text = "申请外勤"
                    }
                } else {
                    countProcessing()
                }
            }
        }
    }

    private fun setupTypeList() {
        // FLEX_START lays the chips out from the left and wraps them onto new lines as needed.
        val layoutManager = FlexboxLayoutManager(this).apply {
            justifyContent = JustifyContent.FLEX_START
        }
        findViewById<RecyclerView>(ViewIds.rvType).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.rvType).adapter = childAdapter

        childAdapter.setOnItemClickListener { adapter, _, position ->
            val brivolioType = adapter.data[position] as BaseSection<BrivolioTypeChildrenVO>
            // Header sections have no child, so taps on group titles are ignored. A chip tap only
            // changes the pending type; the query is untouched until btQuery.
            if (brivolioType.child != null) {
                childAdapter.setSelectedName(brivolioType.child!!.name)
                childAdapter.notifyDataSetChanged()
                selectedOutType = brivolioType.child!!.name
            }
        }
    }

    private fun setupTabs(fragments: List<BrivolioListFragment>) {
        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(ViewIds.viewpager).adapter = pagerAdapter
        findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.viewpager))
        // With a limit of 4, all four fragments stay created while the user moves between tabs.
        findViewById<ViewPager>(ViewIds.viewpager).offscreenPageLimit = 4

        val tabTitles = arrayListOf("进行中", "已完成", "已逾期", "已取消")

        findViewById<TabLayout>(ViewIds.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Records the tab and its text view, styles the tab as active and gives tabs 0 to 2
            // the down arrow. It then restores selectedType from that tab's adapter, so each tab
            // keeps its own choice. It does not change attendanceList.tab and does not publish.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    selectedTabPosition = it.position
                    currentTabText = it.customView?.findViewById(R.id.tabText)
                }
                val tabTextView: AppCompatTextView? = tab?.customView?.findViewById(R.id.tabText)
                tabTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab?.customView?.findViewById<TextView>(R.id.tabText)
                    ?.setTextColor(this@BrivolioListActivity.getColorCompat(R.color.blueGreen))


                if (selectedTabPosition == 0 || selectedTabPosition == 1 || selectedTabPosition == 2) {
                    val drawableDown = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                    setTabArrow(tabTextView, drawableDown)
                }
                when (selectedTabPosition) {
                    // For example, switching to tab 2 after choosing "逾期近30天" there sets
                    // selectedType to 8. If nothing is marked selected, the previous value is
                    // kept.
                    0 -> sortAdapter.data.forEach { if (it.isSelected) selectedType = it.code }
                    1 -> typeAdapter.data.forEach { if (it.isSelected) selectedType = it.code }
                    2 -> overdueAdapter.data.forEach { if (it.isSelected) selectedType = it.code }
                    3 -> selectedType = 0
                }

                // Any filter panel or dropdown left open from the previous tab is closed.
                resetFilters()
                resetSortDropdown()
                resetTypeDropdown()
                resetOverdueDropdown()
            }

            // The tab is styled as inactive; tabs 0 to 2 get the ic_select_grly_down_sel drawable,
            // which differs from the one used on the selected tab.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabTextView: AppCompatTextView? = tab?.customView?.findViewById(R.id.tabText)
                tabTextView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tab?.customView?.findViewById<TextView>(R.id.tabText)
                    ?.setTextColor(this@BrivolioListActivity.getColorCompat(R.color.color_66))
                if (tab?.position == 0 || tab?.position == 1 || tab?.position == 2) {
                    val drawableUp = resources.getDrawable(R.drawable.ic_select_grly_down_sel)
                    setTabArrow(tabTextView, drawableUp)
                }
            }

            // A second tap on the current tab toggles its dropdown: if the matching v1, v2 or v3
            // is visible it closes with a down arrow, otherwise it opens with an up arrow. Tab 3
            // has no dropdown, so nothing happens for it. selectedTabPosition is not updated here.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    currentTabText = it.customView?.findViewById(R.id.tabText)
                }
                val tabTextView: AppCompatTextView? = tab?.customView?.findViewById(R.id.tabText)
                tabTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab?.customView?.findViewById<TextView>(R.id.tabText)
                    ?.setTextColor(this@BrivolioListActivity.getColorCompat(R.color.blueGreen))
                // The filter panel is closed first, so it is never open at the same time as the
                // dropdown opened below.
                resetFilters()

                when (tab?.position) {
                    0 -> {
                        if (findViewById<View>(ViewIds.v1).isVisible) {
                            resetSortDropdown()
                            val dropdownState = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                            setTabArrow(tabTextView, dropdownState)
                        } else {
                            collapseSortDropdown()
                            val dropupState = resources.getDrawable(R.drawable.ic_select_up_sel)
                            setTabArrow(tabTextView, dropupState)
                        }
                    }

                    1 -> {
                        if (findViewById<View>(ViewIds.v2).isVisible) {
                            resetTypeDropdown()
                            val dropdownState = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                            setTabArrow(tabTextView, dropdownState)
                        } else {
                            collapseTypeDropdown()
                            val dropupState = resources.getDrawable(R.drawable.ic_select_up_sel)
                            setTabArrow(tabTextView, dropupState)
                        }
                    }

                    2 -> {
                        if (findViewById<View>(ViewIds.v3).isVisible) {
                            resetOverdueDropdown()
                            val dropdownState = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                            setTabArrow(tabTextView, dropdownState)
                        } else {
                            collapseOverdueDropdown()
                            val dropupState = resources.getDrawable(R.drawable.ic_select_up_sel)
                            setTabArrow(tabTextView, dropupState)
                        }
                    }
                }
            }
        })

        // 为每个 tab 设置自定义视图
        tabTitles.forEachIndexed { index, title ->
            val tab = findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(index)
            tab?.setCustomView(R.layout.item_brivolio_tab_point)

            val tabTextView: AppCompatTextView? = tab?.customView?.findViewById(R.id.tabText)
            tabTextView?.apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(this@BrivolioListActivity.getColorCompat(R.color.color_66))
            }

            if (index == 0) {
                tabTextView?.setTextColor(this@BrivolioListActivity.getColorCompat(R.color.color_cm))
                val dropdownState = resources.getDrawable(R.drawable.ic_select_grey_down_sel)
                setTabArrow(tabTextView, dropdownState)
            } else if (index == 1 || index == 2) {
                val dropdownState = resources.getDrawable(R.drawable.ic_select_grly_down_sel)
                setTabArrow(tabTextView, dropdownState)
            }
        }
    }

    private fun countProcessing () {
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Non-success results leave the label unchanged.
        lifecycleScope.launch {
            val result = repository.countProcessing(BrivolioTypeDTO(this@BrivolioListActivity))

            when(result) {
                is BaseResult.Success -> {
                    if (result.data != null) {
                        if (typePage == 1) {
                            if (result.data!!.size > 0) {
                                findViewById<TextView>(ViewIds.tvApplyBrivolio).text = "申请外勤"
                            }
                        }
                    }

                }
                else -> {}
            }
        }
    }


    private fun createFragment(status: Int): BrivolioListFragment {
        // The status is stored under "brivolio_status", which is the key the fragment is given for
        // its tab.
        return BrivolioListFragment().apply {
            arguments = Bundle().apply {
                putInt("brivolio_status", status)
                putInt("brivolio_status", status)
            }
        }
    }

    private fun showDatePicker() {
        // Builds a bottom sheet calendar that starts on today's date. Confirm copies the shown
        // text into tvGoDates and the pending selectedOutDate, and the choice reaches the query
        // only through btQuery.
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.view_calendar, null)
        val calendarView = view.findViewById<CalendarDateView>(R.id.cdv)
        val tvData = view.findViewById<TextView>(R.id.tvData)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        calendarView.setClick(true)
        calendarView.setAdapter { cellView, parent, day ->
            var view = cellView
            // A cell view is inflated only when none is passed in for reuse. Each new cell is
            // fixed at 48 by 48 dp.
            if (view == null) {
                val inflater = LayoutInflater.from(parent.context)
                view = inflater.inflate(R.layout.item_custom, null)
                val params = ViewGroup.LayoutParams(
                    this@BrivolioListActivity.dpToPxInt(48),
                    this@BrivolioListActivity.dpToPxInt(48),
                )
                view.layoutParams = params
            }
            val textView = view.findViewById<TextView>(R.id.text)
            textView.text = "" + day.day
            // The month offset is checked first, so a day from a neighbouring month stays grey
            // even when it is selected.
            if (day.monthOffset != 0) {
                textView.setTextColor(Color.parseColor("#B2B2B2"))
            } else if (day.isSelected) {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                textView.setTextColor(Color.parseColor("#555555"))
            }
            view
        }

        // "%d" adds no leading zeros, so single-digit months and days appear as one digit; the
        // same text later becomes out_date.
        calendarView.setOnDayClickListener { _, _, day ->
            tvData.text = String.format("%d-%d-%d", day.year, day.month, day.day)
        }

        // Recolors a cell when its selection changes, without rebuilding it through the adapter.
        calendarView.setOnDaySelectListener { view, selected ->
            val textView = view.findViewById<TextView>(R.id.text)
            if (selected) {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                textView.setTextColor(Color.parseColor("#FF6B01"))
            }
        }

        val calendarDay = CalendarUtils.getCalendarDateFromDate(Date())
        tvData.setText(String.format("%d-%d-%d", calendarDay.year, calendarDay.month, calendarDay.day))


        tvConfirm.setOnClickListener {
            findViewById<TextView>(ViewIds.tvGoDates).setText(tvData.text.toString())
            selectedOutDate = tvData.text.toString()
            dialog.dismiss()
        }


        dialog.setContentView(view)
        if (dialog.window != null) {
            // The sheet's container is made transparent, so only the inflated calendar view's own
            // background shows.
            val bottomSheetView: View = dialog.window!!.findViewById(R.id.design_bottom_sheet)
            bottomSheetView.setBackgroundResource(android.R.color.transparent)
        }
        dialog.show()
    }


    private fun loadBrivolioType() {
        lifecycleScope.launch {
            // Flattens the groups into one section list: a header with the group name, followed by
            // one content section per child. For example, a group with three children adds four
            // entries. Success is assumed to carry non-null data.
            val result = repository.typeList(BrivolioTypeDTO(this@BrivolioListActivity, 0))

            when (result) {
                is BaseResult.Success -> {
                    val sections: MutableList<BaseSection<BrivolioTypeChildrenVO>> =
                        java.util.ArrayList()
                    for (brivolioVo in result.data!!) {
                        sections.add(BaseSection<BrivolioTypeChildrenVO>(true, title = brivolioVo.name))
                        for (children in brivolioVo.children) {
                            sections.add(
                                BaseSection<BrivolioTypeChildrenVO>(
                                    false,
                                    children,
                                ),
                            )
                        }
                    }
                    childAdapter.setNewInstance(sections)
                }
                else -> {}
            }
        }
    }

    // 更新 Tab 红点方法
    fun updateTabPointView(position: Int) {
        // Only tab 0's red dot is updated, whatever tab is current: a position above 0 shows
        // pointView, and 0 or less hides it.
        val tab = findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(0)
        if (position > 0) {
            tab?.customView?.findViewById<TextView>(R.id.tabText)?.layoutParams as FrameLayout.LayoutParams?
            tab?.customView?.findViewById<View>(R.id.pointView)?.let { it.visible() }
        } else {
            tab?.customView?.findViewById<TextView>(R.id.tabText)
            tab?.customView?.findViewById<View>(R.id.pointView)?.let { it.gone() }
            tab?.customView?.findViewById<TextView>(R.id.tabText)?.layoutParams as FrameLayout.LayoutParams?
        }
    }

    /**
     * Clears the chip highlight and the date label only; the pending fields are left to the
     * caller, as resetFilters and btClear both show.
     */
    private fun resetDateFilter() {
        childAdapter.setSelectedName("")
        childAdapter.notifyDataSetChanged()
        findViewById<TextView>(ViewIds.tvGoDates).text = "选择日期"
    }

    /**
     * Discards pending choices whether or not the panel is open. The panel itself is closed only
     * when view v is visible.
     */
    private fun resetFilters() {
        selectedOutType = "不限"
        selectedOutDate = "选择日期"
        resetDateFilter()
        if (findViewById<View>(ViewIds.v).isVisible) {
            findViewById<DropdownLayout>(ViewIds.mDropdownView).close()
            findViewById<RelativeLayout>(ViewIds.selectBottom).setVisible(false)
            findViewById<TextView>(ViewIds.tvScreen).setTextColor(getColorCompat(R.color.color_66))
            findViewById<ImageView>(ViewIds.ivScreen).setImageResource(R.drawable.ic_grey_screen)
        }
    }

    /**
     * Each dropdown is closed only while its matching v1, v2 or v3 is visible, which is how the
     * code tells whether it is open.
     */
    private fun resetSortDropdown() {
        if (findViewById<View>(ViewIds.v1).isVisible) {
            findViewById<DropdownLayout>(ViewIds.mDropdown1).close()
        }
    }

    private fun resetTypeDropdown() {
        if (findViewById<View>(ViewIds.v2).isVisible) {
            findViewById<DropdownLayout>(ViewIds.mDropdown2).close()
        }
    }

    private fun resetOverdueDropdown() {
        if (findViewById<View>(ViewIds.v3).isVisible) {
            findViewById<DropdownLayout>(ViewIds.mDropdown3).close()
        }
    }

    /**
     * Does nothing if the panel is already open. Otherwise it loads the committed filter back into
     * the pending fields, so the panel shows what was last applied; a null or empty out_date shows
     * the "选择日期" marker.
     */
    private fun restoreFilters() {
        if (findViewById<View>(ViewIds.v).isVisible) {
            return
        }
        selectedOutType = attendanceList.out_type
        selectedOutDate = if (attendanceList.out_date.isNullOrEmpty()) "选择日期" else attendanceList.out_date

        childAdapter.setSelectedName(selectedOutType)
        childAdapter.notifyDataSetChanged()
        findViewById<TextView>(ViewIds.tvGoDates).text = selectedOutDate

        findViewById<DropdownLayout>(ViewIds.mDropdownView).open()
        findViewById<RelativeLayout>(ViewIds.selectBottom).setVisible(true)

        findViewById<TextView>(ViewIds.tvScreen).setTextColor(getColorCompat(R.color.blueGreen))
        findViewById<ImageView>(ViewIds.ivScreen).setImageResource(R.drawable.ic_screen)
    }

    /**
     * Opens mDropdown1 unless v1 is already visible; the two functions below do the same for
     * dropdowns 2 and 3.
     */
    private fun collapseSortDropdown() {
        if (findViewById<View>(ViewIds.v1).isVisible) {
            return
        }
        findViewById<DropdownLayout>(ViewIds.mDropdown1).open()
    }

    private fun collapseTypeDropdown() {
        if (findViewById<View>(ViewIds.v2).isVisible) {
            return
        }
        findViewById<DropdownLayout>(ViewIds.mDropdown2).open()
    }

    private fun collapseOverdueDropdown() {
        if (findViewById<View>(ViewIds.v3).isVisible) {
            return
        }
        findViewById<DropdownLayout>(ViewIds.mDropdown3).open()
    }

    private fun setTabArrow(textView: AppCompatTextView?, drawable: Drawable) {
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // arrow would not show; a null text view is skipped.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView?.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Selected rows are drawn in blueGreen and all others in color_33; OverdueAdapter and
     * TypeAdapter below render the same way.
     */
    inner class SortAdapter :
        BaseQuickAdapter<BrivolioName, BaseViewHolder>(R.layout.item_select_leg), LoadMoreModule {
        override fun convert(baseViewHolder: BaseViewHolder, brivolioName: BrivolioName) {
            baseViewHolder.setText(R.id.tv_content, brivolioName.name)

            baseViewHolder.setTextColor(
                R.id.tv_content,
                if (brivolioName.isSelected) getColor(
                    context,
                    R.color.blueGreen,
                ) else getColor(
                    context,
                    R.color.color_33,
                ),
            )
        }
    }

    inner class OverdueAdapter :
        BaseQuickAdapter<BrivolioName, BaseViewHolder>(R.layout.item_select_leg), LoadMoreModule {
        override fun convert(baseViewHolder: BaseViewHolder, brivolioName: BrivolioName) {
            baseViewHolder.setText(R.id.tv_content, brivolioName.name)
            baseViewHolder.setTextColor(
                R.id.tv_content,
                if (brivolioName.isSelected) getColor(
                    context,
                    R.color.blueGreen,
                ) else getColor(
                    context,
                    R.color.color_33,
                ),
            )
        }
    }

    inner class TypeAdapter :
        BaseQuickAdapter<BrivolioName, BaseViewHolder>(R.layout.item_select_leg), LoadMoreModule {
        override fun convert(baseViewHolder: BaseViewHolder, brivolioName: BrivolioName) {
            baseViewHolder.setText(R.id.tv_content, brivolioName.name)
            baseViewHolder.setTextColor(
                R.id.tv_content,
                if (brivolioName.isSelected) getColor(
                    context,
                    R.color.blueGreen,
                ) else getColor(
                    context,
                    R.color.color_33,
                ),
            )
        }
    }

    /**
     * Header sections use item_brivolio_title through convertHeader, and children use
     * item_brivolio_content through convert.
     */
    inner class ChildAdapter :
        BaseSectionQuickAdapter<BaseSection<BrivolioTypeChildrenVO>, BaseViewHolder>(
            R.layout.item_brivolio_title,
            R.layout.item_brivolio_content,
        ) {
        /*** 选中的名字 */
        private var selectedName: String = ""
        fun  setSelectedName(name: String) {
            this.selectedName = name
        }

        override fun convert(
            baseViewHolder: BaseViewHolder,
            baseSection: BaseSection<BrivolioTypeChildrenVO>,
        ) {
            // A chip is highlighted by name alone, so children with the same name in different
            // groups are all highlighted together.
            if (selectedName == baseSection.child?.name) {
                baseViewHolder.setTextColor(R.id.tvContent, this@BrivolioListActivity.getColorCompat(R.color.color_cm),)
                baseViewHolder.setBackgroundResource(R.id.tvContent, R.drawable.shape_house_green_eb2)
            } else {
                baseViewHolder.setTextColor(R.id.tvContent, this@BrivolioListActivity.getColorCompat(R.color.color_33),)
                baseViewHolder.setBackgroundResource(R.id.tvContent,R.drawable.shape_brivolio_grey2)
            }
            baseViewHolder.setText(R.id.tvContent, baseSection.child?.name)
        }


        override fun convertHeader(helper: BaseViewHolder, item: BaseSection<BrivolioTypeChildrenVO>) {
            helper.setText(R.id.tvTitle, item.title)
        }
    }
}
