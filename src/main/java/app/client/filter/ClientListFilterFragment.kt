/*
 * Shows a filterable, paged client list for one tab type, with a dropdown filter menu and a row of
 * quick-search tags above the list. Each filter view reports changes through a listener callback
 * implemented here. The callback writes its part of the shared houseFilter and reloads from page 1
 * through loadClients, which asks parentActivity.fetchList for the data. Tags, "更多" options and
 * "全部" options come from one getMoreSearch request. houseFilter must exist (initData) before any
 * tag click or callback runs, and selectedPosition ties panel open events to the matching close
 * event.
 */
package app.client.filter

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import com.ethanhua.skeleton.Skeleton as SkeletonBinder
import com.ethanhua.skeleton.SkeletonScreen
import app.client.api.ClientRepository
import client.filter.HouseMoreSearchView
import app.ui.district.select.DistrictSelectView
import app.ui.district.select.SelectDistrictView
import app.ui.district.select.SelectionCallback as SelectListener
import app.ui.district.select.SortSelectView
import app.chart.widget.LoadMoreFooter as LoadMoreView
import app.util.SpUtils
import app.util.ToastUtils
import app.util.getColorCompat
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity
import com.dalmevio.mse.entity.dto.house.HiddenNumDto
import com.dalmevio.mse.entity.dto.house.HouseBusinessDTO
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.model.house_store.SortDTO
import com.dalmevio.mse.entity.vo.client.ClientVO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.view.qj.DropDownMenu
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import app.file.JsonUtils

/**
 * One instance serves one tabType, which is passed to every filter view and request; "出售" selects
 * the buy panel flag in parentActivity and any other value selects the rent panel flag.
 */
class ClientListFilterFragment(private val parentActivity: HouseClientFilterActivity, private val tabType: String) : BaseFragment2(), SelectListener, DistrictSelectView.OnSelectCountListener, SortSelectView.OnSortSelectListener, HouseMoreSearchView.SearchChangeListener, SelectDistrictView.SelectListener {
    /**
     * Placeholder rows bound over listView in initData and hidden by the first page's success or
     * failure.
     */
    private lateinit var skeletonScreen: SkeletonScreen
    private var dropDownMenu: DropDownMenu? = null
    /**
     * Lazy so parentActivity is used only when the list is first touched.
     */
    private val adapter by lazy { ClientListAdapter(parentActivity) }

    /**
     * 区域列表回填
     */

    fun setDistrictData(districtList: ArrayList<District>) {
        // Forwards to the "商圈" tab view; accessing the lazy property builds that view on first
        // use.
        districtTab.setDistrictData(districtList)
    }

    /**
     * 人员赋值回填
     */

    fun setDeptUserData(data: Intent) {
        // Passes the returned intent to the "更多" panel.
        moreTab.setDeptUserData(data)
    }

    /**
     * 区域列表回填
     */

    fun setBusinessDistrictData(districtList: ArrayList<District>) {
        // Forwards to the "区域" tab view (businessTab, position 1 in the menu).
        businessTab.setDistrictData(districtList)
    }

    /**
     * 商圈列表赋值
     */

    fun setSearchBusinessData(data: Intent) {
        districtTab.setSearchBusinessData(data)
    }

    /**
     * 小区列表赋值
     */

    fun setSearchCommunityData(data: Intent) {
        businessTab.setSearchCommunityData(data)
    }

    /**
     * Maps a "全部" option label to the HouseFilterDTO field that onSortSelected sets by reflection,
     * so each value must match a declared field name exactly.
     */
    private val filterFieldNames = mapOf(
        "我的私客" to "myPrivate",
        "我的独享" to "myPrivateClient",
        "未被独享" to "noPrivate",
        "我的关注" to "myFavorite",
        "我的客源" to "myClient"
    )

    /**
     * Filter views are created lazily on first access, and each registers this fragment as its
     * listener so that selections come back to the override methods below.
     */
    private val allTab by lazy {

        SortSelectView(parentActivity, "全部").apply {

            setListener(this@ClientListFilterFragment)
        }
    }
    private val districtTab by lazy {

        SelectDistrictView(parentActivity, tabType).apply {

            setListener(this@ClientListFilterFragment)
        }
    }
    private val businessTab by lazy {

        DistrictSelectView(parentActivity, tabType).apply {

            setListener(this@ClientListFilterFragment)
        }
    }
    private val moreTab by lazy {

        HouseMoreSearchView(parentActivity, tabType).apply {

            setListener(this@ClientListFilterFragment)
        }
    }
    private val sortTab by lazy {

        // Sort labels come from a string array; onSortSelected reads their wording to pick the
        // direction.
        val sortData = parentActivity.resources.getStringArray(R.array.client_filter_sort_list)

        SortSelectView(parentActivity, "排序").apply {

            setListener(this@ClientListFilterFragment)

            setData(sortData)
        }
    }
    /**
     * Vertical container holding the quick-search bar above the list; it is handed to DropDownMenu
     * as the content area.
     */
    private var contentLayout: LinearLayout? = null
    private var quickSearchLayout: LinearLayout? = null
    private var listView: RecyclerView? = null
    /**
     * Page to request next; reset to 1 on a fresh query, raised by load-more and lowered again
     * when a later page fails.
     */
    private var pageNumber = 1
    private var moreSearch: MoreSearchVO? = null

    /**
     * Labels of the quick-search tags that are switched on; tag clicks and onHouseChanged both
     * change this list.
     */
    private var selectedQuickSearch: ArrayList<String> = ArrayList()

    /**
     * Shared request filter that every callback edits in place before reloading, so earlier
     * selections stay in it across changes.
     */
    private lateinit var houseFilter:HouseFilterDTO

    /**
     * 创建筛选标签
     */

    private fun createFilterTag(text: CharSequence): TextView {

        //创建标签控件
        val tagTxt = TextView(parentActivity)
        //准备布局
        val lp = LinearLayout.LayoutParams(tagTxt.context.dpToPxInt(76), tagTxt.context.dpToPxInt(28))
        //赋值文本
        tagTxt.text = text
        //设置标签样式
        tagTxt.textSize = 12f
        // Tags are fixed at 76x28 dp with an 8 dp right gap, so long labels must fit that width.
        tagTxt.gravity = Gravity.CENTER
        lp.setMargins(0, 0, tagTxt.context.dpToPx(8f), 0)
        lp.gravity = Gravity.CENTER
        tagTxt.layoutParams = lp
        tagTxt.includeFontPadding = false
        tagTxt.isClickable = true

        // The starting style reflects whether the label is already selected, which matters when
        // tags are built after selections exist.
        if (selectedQuickSearch.contains(text)) {

            tagTxt.background = parentActivity.getDrawable(R.drawable.shape_ddf3f1_2)

            tagTxt.setTextColor(tagTxt.context.getColorCompat(R.color.blueGreen))
        } else {

            tagTxt.background = parentActivity.getDrawable(R.drawable.bg_f5f7_2)

            tagTxt.setTextColor(tagTxt.context.getColorCompat(R.color.color_33))
        }
        //设置点击事件
        tagTxt.setOnClickListener {


            // Toggles membership by the tag's text and swaps the style to match, so text equality
            // is what identifies a tag.
            if ((it as TextView).text.toString() in selectedQuickSearch) {

                it.background = parentActivity.getDrawable(R.drawable.bg_f5f7_2)

                it.setTextColor(it.context.getColorCompat(R.color.color_33))

                selectedQuickSearch.remove(it.text.toString())
            } else {

                it.background = parentActivity.getDrawable(R.drawable.shape_ddf3f1_2)

                it.setTextColor(it.context.getColorCompat(R.color.blueGreen))

                selectedQuickSearch.add(it.text.toString())
            }

            // Keeps the "更多" panel's quick-search state in step with the tag row.
            moreTab.setQuickSearchData(selectedQuickSearch)

            // The selection is sent as a JSON array, or null when nothing is selected, and the
            // list then reloads from page 1.
            houseFilter.more_search = if (selectedQuickSearch.isNotEmpty()) JsonUtils.toJson(selectedQuickSearch) else null

            loadClients(true, houseFilter)
        }

        return tagTxt
    }
    private val repository by lazy { ClientRepository() }
    /**
     * Fetches the option sets for this tab type once. On success it fills the "全部" options and the
     * "更多" panel and adds one tag per houseSearch entry; any other result is ignored, leaving the
     * tag row empty.
     */
    private fun loadMoreSearch() {
        lifecycleScope.launch {

            val more = HouseRequestDTO(type = tabType)

            when (val result = repository.getMoreSearch(more)) {

                is BaseResult.Success -> {
                    moreSearch = result.data
                    moreSearch?.allSearch?.let { list ->
                        allTab
                            .setData(list.toTypedArray())

                    }

                    moreTab.setMoreData(moreSearch)

                    moreSearch?.houseSearch?.forEach {
                        // Tags are appended, not replaced, so calling this a second time would
                        // duplicate the row.
                        quickSearchLayout?.let { layout ->
                            layout.addView(createFilterTag(it))
                        }
                    }
                }

                else -> {
                }
            }
        }
    }


    /**
     * Builds the menu with five titles and five views in the same order. The index of each is the
     * position that onSelected receives: 0 all, 1 businessTab, 2 districtTab, 3 moreTab, 4 sort.
     */
    private fun initViews() {
        val titleList = arrayListOf("全部", "区域", "商圈", "更多", "排序")

        val viewList = arrayListOf<View>(allTab, businessTab, districtTab, moreTab, sortTab)

        adapter.loadMoreModule.loadMoreView = LoadMoreView()

        // Scrolling to the end requests the next page; pageNumber is raised first so that the
        // request asks for the new page.
        adapter.loadMoreModule.setOnLoadMoreListener {

            pageNumber++

            loadClients()
        }

        contentLayout = LinearLayout(parentActivity).apply {

            orientation = LinearLayout.VERTICAL
            // 创建快捷搜索栏
            val quickSearchView = LinearLayout(context).apply {

                setBackgroundColor(context.getColorCompat(R.color.white))
                setPadding(
                    context.dpToPxInt(15),
                    0,
                    0,
                    context.dpToPxInt(4)
                )
                // The references are kept because onHouseChanged restyles tags, and the list's
                // padding is changed, after the layout is built.
                quickSearchLayout = this
            }
            addView(quickSearchView)
            // 创建主要内容
            val mainContent = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)

                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                adapter = this@ClientListFilterFragment.adapter

                listView = this
            }
            addView(mainContent)
        }

        // Needs the fragment view inflated from getLayoutId; contentLayout is set just above, so
        // the non-null assertion holds here.
        dropDownMenu = view?.findViewById<DropDownMenu>(R.id.ddmList)?.apply {

            setUp(titleList, viewList, contentLayout!!, false)
        }

        dropDownMenu?.setListener(this)
        dropDownMenu?.setUnderlineVisibility(View.GONE)
    }

    /**
     * Counts the arguments that are neither null nor blank; for example, (null, " ", "3") gives 1.
     */
    private fun countNotBlank(vararg items: String?): Int {

        return items.count {

            it != null && it.isBlank() == false
        }
    }

    /**
     * 商圈切换
     */

    override fun onCountChanged(count: Int) {

        // Updates the "商圈" title with the new selection count and closes the open panel.
        dropDownMenu?.updateTabTitle("商圈", count)

        dropDownMenu?.uncheckSelected()

        val selectedDistricts = districtTab.getSelectDistrictData()

        val selectedBusinesses = districtTab.getSelectBusinessData()

        // Businesses take priority. Each selected business becomes one DTO with district, id and
        // name. Only when none is picked does the first selected district alone go in, with just
        // its id.
        val houseBusinessList = mutableListOf<HouseBusinessDTO>()
// 如果有选中商圈数据，则添加商圈信息
        if (selectedBusinesses.isNotEmpty() == true) {

            selectedBusinesses.forEach { business ->

                val businessDTO = HouseBusinessDTO()

                businessDTO.district_id = business.district_id

                businessDTO.business_id = business.id

                businessDTO.business_name = business.business_name

                houseBusinessList.add(businessDTO)
            }
// 如果没有选中商圈数据，则添加区域信息
        } else if (selectedDistricts.isNotEmpty() == true) {

            val businessDTO = HouseBusinessDTO()

            businessDTO.district_id = selectedDistricts.get(0).id

            houseBusinessList.add(businessDTO)
        }

        // For example, two picked businesses become a JSON array of two objects, while no business
        // and no district clears the field to null.
        houseFilter.business_name =
            if (houseBusinessList.isEmpty()){

                null
            }else{

                JsonUtils.toJson(houseBusinessList)
            }

        loadClients(true, houseFilter)
    }

    /**
     * Writes an empty string to six preference keys owned by the "区域", "商圈" and "更多" tab views;
     * onDestroy calls it.
     */
    fun clearSavedKeys() {


        SpUtils.put(parentActivity, businessTab.DISTRICT_KEY, "")
        SpUtils.put(parentActivity, businessTab.REGION_KEY, "")
        SpUtils.put(parentActivity, businessTab.COMMUNITY_KEY, "")

        SpUtils.put(parentActivity, districtTab.DISTRICT_KEY, "")
        SpUtils.put(parentActivity, districtTab.BUSINESS_KEY, "")
        SpUtils.put(parentActivity, moreTab.HOUSE_MORE_KEY, "")
    }

    /**
     * clear=true starts again at page 1; otherwise the current pageNumber is fetched and the rows
     * are appended.
     */
    fun loadClients(clear: Boolean = false, houseFilterDTO: HouseFilterDTO? = null) {
        if (clear) pageNumber = 1
        parentActivity.fetchList(
            pageNumber, tabType, houseFilterDTO,

            success = { model ->

                // 首个请求骨架屏隐藏并且移除间距
                if (pageNumber == 1) {
                    // Removes the 15 dp padding that initData adds for the skeleton, but only on
                    // the first page, because later pages leave the layout alone.
                    skeletonScreen.hide()

                    listView?.setPadding(0, 0, 0, 0)
                }

                if (pageNumber == 1) {

                    // Page 1 replaces the rows, and an empty result is passed as null so the
                    // adapter shows the empty view set below.
                    adapter.setNewInstance(if (model.data.isNullOrEmpty()) null else model.data as MutableList<ClientVO>?)
                } else {
                    // 向适配器中添加数据
                    model.data
                        ?.let { adapter.addData(it) }
                }

                // 获取当前列表数据的数量
                val size = model.data?.size ?: 0


                if (size < 20) {
                    // 如果数据量小于20条，则结束加载更多

                    adapter.loadMoreModule
                        .loadMoreEnd()
                } else {
                    // 如果数据量大于等于20条，则允许加载更多

                    adapter.loadMoreModule.loadMoreComplete()
                }

                adapter.setEmptyView(R.layout.layout_empty_view)
            },
            // 请求失败时执行的回调函数
            error = { error ->

                if (pageNumber > 1) {
                    // Rolls back the page that failed so the retry asks for it again; a first-page
                    // failure only hides the skeleton and shows the message.
                    pageNumber--
                    adapter.loadMoreModule.loadMoreFail()
                }

                skeletonScreen.hide()

                listView?.setPadding(0, 0, 0, 0)

                ToastUtils.show(parentActivity, error)
            })
    }

    /**
     * sortType says which tab fired: "全部" picks one ownership filter and "排序" sets the order. Both
     * close the panel and reload from page 1.
     */
    override fun onSortSelected(isSelected: Boolean, selectedItem: String, sortType: String) {

        dropDownMenu?.setTabTextColor(isSelected)

        dropDownMenu?.uncheckSelected()

        if (sortType == "全部") {

            // 通过反射只保留选中项对应的筛选字段
            filterFieldNames.forEach { (key, value) ->
                val field = HouseFilterDTO::class.java
                    .getDeclaredField(value)
                // Exactly the matched field gets the label and the other four are set to null.
                // Picking "我的关注" sets myFavorite only, and a label not found in the map clears all
                // five.
                field.isAccessible = true
                if (key == selectedItem) {

                    field.set(houseFilter, selectedItem)
                } else {
                    field.set(houseFilter, null)
                }
            }
        } else if (sortType == "排序") {

            // Labels ending in "到近" sort ascending: "最后通话从远到近" gives "asc" and "最后通话从近到远" gives
            // "desc".
            val type = if (selectedItem.endsWith("到近")) "asc" else "desc"

            // A new SortDTO replaces any earlier sort, and only the two last-call labels set a
            // field, so other labels send an empty sort object.
            val sortDto = SortDTO()

            if (selectedItem == "最后通话从近到远" || selectedItem == "最后通话从远到近") {
                sortDto.lastHiddenTime = type
            }

            houseFilter.sort = JsonUtils.toJson(sortDto)
        }

        loadClients(true, houseFilter)
    }

    /**
     * Menu position of the panel that was last opened; a close event changes the parent's panel
     * flag only when it comes from this position.
     */
    private var selectedPosition = 0

    /**
     * 获取隐号相关数据
     */

    fun loadHiddenNum() {

        // adapter.getSelectedPosition() must point at an existing row, or the lookup throws. The result
        // is written to the client that was selected when the request started.
        val businessItems = adapter.data as MutableList<ClientVO>

        // The client is captured before the request, so the result lands on that object even if
        // the list changes meanwhile.
        val clientData = businessItems.let { dataList ->

            adapter.getSelectedPosition().let { position ->
                // 获取指定位置的客户数据
                dataList.get(position)
            }
        }

        lifecycleScope.launch {
            // 创建HiddenNumDto对象
            val hiddenNumDTO = HiddenNumDto(activity as BaseActivity, clientData.id.toString())

            when (val result = repository.getHiddenNum(hiddenNumDTO)) {
                is BaseResult.Success -> {
                    val item = clientData
                    item.remaining_calls = (result.data)?.remaining_calls
                    item.hidden_num = (result.data)?.hidden_num
                    // The row is found again by identity after the call; if a reload removed it,
                    // only the detached object is updated and no row is redrawn.
                    val itemPosition = adapter.data.indexOf(item)
                    if (itemPosition >= 0) adapter.notifyItemChanged(itemPosition)
                }

                else -> {
                }
            }
        }
    }

    /**
     * 更多页面选择数据回传
     */

    override fun onHouseChanged(houseFilterDTO: HouseProviderDTO?) {
        // The "更多" badge count adds the sizes of three lists, each status that is set to something
        // other than "有效", and each non-blank single-value field.
        var conditionCount = houseFilterDTO?.clientSearch?.size!! + houseFilterDTO?.property!!.size + houseFilterDTO?.purpose!!.size
        // 添加状态相关条件的验证
        if (houseFilterDTO?.statusDesc.isNullOrEmpty() == false &&
            houseFilterDTO?.statusDesc != "有效") {
            conditionCount++
        }
        if (houseFilterDTO?.status.isNullOrEmpty() == false &&
            houseFilterDTO?.status != "有效") {
            conditionCount++
        }
        // 添加基础属性验证
        conditionCount += countNotBlank(
            houseFilterDTO?.clientDirection,
            houseFilterDTO?.clientDecoration,
            houseFilterDTO?.ifCall,
            houseFilterDTO?.followDept,
            houseFilterDTO?.followType,
            houseFilterDTO?.houseRole,
            houseFilterDTO?.roleDeptUserText,
            houseFilterDTO?.floor,
            houseFilterDTO?.room,
            houseFilterDTO?.block,
            houseFilterDTO?.unit,
            houseFilterDTO?.roomCode,
            houseFilterDTO?.area,
            houseFilterDTO?.price
        )
// 计算需要从总数中减去的内容
        quickSearchLayout?.let { layout ->
            layout.children.forEach { child ->
                val textView = child as TextView
                // 检查文本是否在直接搜索列表中
                if (houseFilterDTO?.clientSearch?.contains(textView.text.toString()) == true) {
                    // Quick-search entries already shown as tags are taken off the count. For
                    // example, two clientSearch items that are both tags, one property and floor
                    // "3" give 2 + 1 + 1 − 2 = 2.
                    conditionCount--
                }
            }
        }
// 传递总数更新标签
        dropDownMenu?.updateTabTitle("更多", conditionCount)
        // 重置菜单选中状态

        dropDownMenu?.uncheckSelected()

        // The tag row now shares this list object, so later tag clicks add to and remove from the
        // panel's clientSearch list directly.
        selectedQuickSearch = houseFilterDTO.clientSearch

        // Restyles every tag from the panel's quick-search list so the row matches what was chosen
        // in the panel.
        quickSearchLayout?.let { layout ->

            layout.children.forEach {

                with(it as TextView) {

                    if (houseFilterDTO?.clientSearch?.contains(text.toString()) == true) {

                        this@ClientListFilterFragment.context?.let { background = it.getDrawable(R.drawable.shape_ddf3f1_2) }

                        this@ClientListFilterFragment.context?.let { setTextColor(it.getColorCompat(R.color.blueGreen)) }
                    } else {

                        this@ClientListFilterFragment.context?.let { background = it.getDrawable(R.drawable.bg_f5f7_2) }

                        this@ClientListFilterFragment.context?.let { setTextColor(it.getColorCompat(R.color.color_33)) }
                    }
                }
            }
        }


// 准备查询DTO
        houseFilter.more_search = if (houseFilterDTO.clientSearch?.isNotEmpty() == true) houseFilterDTO.clientSearch?.let { JsonUtils.toJson(it) } else null
        // The panel's values are copied field by field; houseRole goes to client_role and
        // clientDirection and clientDecoration go to direction and decoration.
        houseFilter.followDept = houseFilterDTO.followDept
        houseFilter.followType = houseFilterDTO.followType
        houseFilter.followDate = houseFilterDTO.followDate
        houseFilter.client_role   = houseFilterDTO.houseRole
        houseFilter.roleUserId = houseFilterDTO.roleUserId
        houseFilter.roleDeptId = houseFilterDTO.roleDeptId
        houseFilter.status = houseFilterDTO.status
        houseFilter.statusDesc = houseFilterDTO.statusDesc

        // An empty or null purpose list sends null; otherwise the list is sent as JSON.
        houseFilter.purpose =
            if (houseFilterDTO.purpose?.isEmpty() == true){

            null
            }else {

                houseFilterDTO.purpose?.let { JsonUtils.toJson(it) }
        }

        houseFilter.room = houseFilterDTO.room
        houseFilter.floor = houseFilterDTO.floor

        houseFilter.area = houseFilterDTO.area

        houseFilter.price = houseFilterDTO.price

        houseFilter.direction = houseFilterDTO.clientDirection
        houseFilter.decoration = houseFilterDTO.clientDecoration

        // 回调函数最后触发筛选数据加载
        loadClients(true, houseFilter)
    }

    /**
     * 面板交互事件
     */

    override fun onSelected(isPanel: Boolean, position: Int?) {
        // Opening a panel raises the buy or rent flag for this tab type, remembers the position,
        // and restores the saved state of the "区域", "商圈" or "更多" view.
        if (isPanel) {

            if (tabType == "出售"){

                parentActivity.setBuyPanelOpen(true)
            }else{

                parentActivity.setRentPanelOpen(true)
            }

            if (position != null) {

                selectedPosition = position
            }

            when (position) {

                1 -> {

                    businessTab.restoreSelection()
                }
                2 -> {

                    districtTab.restoreSelection()
                }
                3 -> {

                    moreTab.refreshProviders()
                }
                else -> {

                }
            }
        } else {

            // A close event drops the panel flag only when it matches the last opened position, so
            // closing some other tab leaves the flag as it is.
            if (selectedPosition == position) {

                if (tabType == "出售"){

                    parentActivity.setBuyPanelOpen(false)
                }else{

                    parentActivity.setRentPanelOpen(false)
                }

            }

            // On close, position 1 clears businessTab's saved selection, 2 refreshes districtTab
            // and 3 resets the "更多" panel.
            when (position) {

                1 -> {

                    businessTab.clearSavedSelection()
                }

                2 -> {

                    districtTab.refresh()
                }

                3 -> {

                    moreTab.reset()
                }

                else -> {

                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        // houseFilter is created first because tag clicks and every filter callback write into it.
        houseFilter = HouseFilterDTO(parentActivity)
        // The first page is requested with no filter object, then the views are built that its
        // callbacks update.
        loadClients()

        initViews()

        loadMoreSearch()

        // The 15 dp padding frames the skeleton rows and is removed once the first page resolves.
        val padding = context?.dpToPxInt(15)!!

        listView?.setPadding(
            padding,
            padding,
            padding,
            0
        )

        // Shows six static placeholder rows of item_empty_house over listView until loadClients
        // hides them.
        skeletonScreen = SkeletonBinder.bind(listView)
            .adapter(adapter)
            .shimmer(false)
            .count(6)
            .frozen(false)
            .load(R.layout.item_empty_house)
            .show()
    }

    /**
     * 区域切换
     */

    override fun onSelectCount(count: Int) {

        // Updates a tab title with the "区域" view's count through the menu's default title
        // argument, then closes the panel.
        dropDownMenu?.updateTabTitle(count = count)

        dropDownMenu?.uncheckSelected()

        val selectedDistricts = businessTab.selectDistrictData

        val selectedRegions = businessTab.selectRegionData

        val selectedCommunities = businessTab.selectCommunityData

        // Communities take priority and all of them are used; otherwise only the first selected
        // region is used, and failing that only the first district.
        val regionNames = mutableListOf<String>()
// 如果有选中小区数据，则添加小区名称
        if (selectedCommunities.isNotEmpty() == true) {

            selectedCommunities.forEach { business ->

                regionNames.add(business.community)
            }
// 否则依次使用片区或区域名称
        } else if (selectedRegions.isNotEmpty() == true) {

            regionNames.add(selectedRegions.get(0).region)
        } else if (selectedDistricts.isNotEmpty() == true) {

            regionNames.add(selectedDistricts.get(0).district)
        }

        // Names are joined with ";", so communities A and B give "A;B", and no selection sets the
        // field to null.
        houseFilter.prefer_region =
            if (regionNames.isEmpty()) {

                null
            }else{

                regionNames.joinToString(";") { it }
            }

        loadClients(true, houseFilter)
    }

    /**
     * Clears the saved tab selections when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        clearSavedKeys()
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_house_filter
    }

    override fun onLazyInit() {

    }
}
