/*
 * Shows a paged house list under a drop-down filter menu. Each tab's panel reports its choices
 * through the listener interfaces this fragment implements. Those handlers copy the choices into
 * the shared filterDto, update the tab's title or colour and call requestHouseList with isFirst
 * true, which reloads from page one. The list is fetched by the hosting HouseFilterActivity's
 * getList and paged by the page field: onLoadMore raises it and a failed later page lowers it
 * again. In pool mode the third and fourth tabs become time and more-search panels, a pool-status
 * grid sits above the list, and a row can be taken from the pool through a points check followed
 * by a take request.
 */
package app.house.filter

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.house.adapter.HouseListAdapter
import app.house.adapter.HouseListAdapter2
import app.ui.district.select.DistrictSelectView
import app.ui.district.select.SelectDistrictView
import app.ui.district.select.SelectionCallback
import app.ui.district.select.SortSelectView
import app.brivolio.SingleSelectAdapter
import app.util2.postFromFragment
import app.chart.widget.showScoreDialog
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseFilterActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.dto.HouseItem
import com.dalmevio.mse.entity.dto.house.HouseBusinessDTO
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.HouseDistrictDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.model.house_store.SortDTO
import com.dalmevio.mse.entity.vo.FollowName
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.house.TaoPoolVO
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.dalmevio.mse.view.qj.DropDownMenu
import com.example.eallnetwork.client.base.BaseResult
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import ui.dimension.dpToPx
import app.file.JsonUtils
import app.util.getColorCompat
import app.util.showToast as toast
import app.chart.widget.LoadMoreFooter
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.util.visible
import app.util.gone
import app.util.putSp

/**
 * Implements every panel callback so each lazily built panel can be wired with setListener(this);
 * the row check and click callbacks are only forwarded to the listeners set from outside.
 */
class HouseFilterFragment(
    tabType: String = "",
    isPool: Boolean = false
) : BaseFragment2(), HouseCheckListener, HouseClickListener, SelectionCallback,
    DistrictSelectView.OnSelectCountListener, SortSelectView.OnSortSelectListener, HouseFilterView.Listener,
    HouseFilterView2.OnQueryListener, HouseTimeView.HouseTimeListener, HouseMoreSearchView.MoreSearchListener,
    SelectDistrictView.SelectListener {

    init {
        // Kept in the arguments, which a re-created fragment gets back in place of these defaults.
        arguments = Bundle().apply {
            putString("tabType", tabType)
            putBoolean("isPool", isPool)
        }
    }

    /**
     * Read from the arguments on every access; the !! throws if the bundle has no tabType, which
     * setArguments below guards against.
     */
    private val tabType: String get() = requireArguments().getString("tabType")!!
    private val isPool: Boolean get() = requireArguments().getBoolean("isPool")

    /** Arguments a caller sets keep the tab type and pool flag; a re-created fragment's saved ones hold them already. */
    override fun setArguments(args: Bundle?) {
        // When the incoming bundle lacks tabType, all current arguments are copied into it before
        // it replaces them, so a caller's bundle of extra flags such as filter_is_list keeps the
        // tab type and pool flag. The bundle set in init already holds tabType, so
        // requireArguments is not reached while no arguments exist.
        super.setArguments(args?.apply { if (!containsKey("tabType")) putAll(requireArguments()) })
    }

    /**
     * Shared query state: created in initData, replaced by resetAllFilters, and also written by
     * PoolSelectListener, which is why it is internal. A panel callback arriving before initData
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var filterDto: HouseFilterDTO
    /**
     * Texts of the highlighted quick-search tags; tag clicks toggle entries here and send the list
     * on to the more panel.
     */
    private var selectedTags = ArrayList<String>()
    private val repository by lazy { HouseFilterRepository() }

    private var tagLayout: LinearLayout? = null
    private var moreLayout: LinearLayout? = null

    /**
     * Cast on first use; a host that is not a BaseActivity throws ClassCastException here.
     */
    private val parentActivity: BaseActivity by lazy {
        mActivity as BaseActivity
    }

    //district
    private val districtFilter by lazy {
        SelectDistrictView(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    //district
    private val regionFilter by lazy {
        DistrictSelectView(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    private val houseFilter by lazy {
        HouseFilterView(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    private val timeFilter by lazy {
        HouseTimeView(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    private val poolFilter by lazy {
        HouseMoreSearchView(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    private val moreFilter by lazy {
        HouseFilterView2(parentActivity, tabType).apply {
            setListener(this@HouseFilterFragment)
        }
    }

    //sort
    private val sortFilter by lazy {
        // Sort choices come from a string-array resource, and this panel alone is built with an
        // empty tab type instead of tabType.
        val stringArray = parentActivity.resources.getStringArray(R.array.house_filter_sort_list)
        SortSelectView(parentActivity, "").apply {
            setListener(this@HouseFilterFragment)
            setData(stringArray)
        }
    }

    private var dropDownMenu: DropDownMenu? = null
    private var rootLayout: LinearLayout? = null
    private var listView: RecyclerView? = null
    private var poolListView: RecyclerView? = null
    private lateinit var skeletonScreen: SkeletonScreen

    /**
     * Chosen once from the arguments. With filter_is_list it is a HouseListAdapter2. Otherwise it
     * is a HouseSelectAdapter with the hide and brivolio flags and any preselected items. In both
     * cases state is 0 for an empty tabType and 1 for any other.
     */
    private val listAdapter: HouseListAdapter by lazy {
        val isList = arguments?.getBoolean("filter_is_list", false) == true
        if (isList) {
            val state = if (tabType == "") 0 else 1
            HouseListAdapter2(state, pool = isPool)
        } else {
            val state = if (tabType == "") 0 else 1
            val isHide = arguments?.getBoolean("filter_is_hide", false) ?: false
            val isBrivolio = arguments?.getBoolean("filter_is_brivolio", false) ?: false
            // Unchecked cast of the serializable extra; a missing key gives an empty list.
            val filterList: ArrayList<HouseItem> =
                (arguments?.getSerializable("filter_list") as ArrayList<HouseItem>?)
                    ?: ArrayList()
            HouseSelectAdapter(state, isHide, isBrivolio, filterList)
        }
    }

    /**
     * Tab most recently opened; only closing this same tab clears the host's editing or previewing
     * flag in onSelected.
     */
    private var lastTab: Int = 0
    /**
     * Page to fetch next, starting at 1.
     */
    private var page: Int = 1

    //more search
    private var moreSearch: MoreSearchVO? = null

    private var poolAdapter: SingleSelectAdapter<FollowName>? = null
    private var listener: HouseCheckListener? = null
    private var clickListener: HouseClickListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_house_filter

    override fun onLazyInit() {}

    /**
     * The first page is requested before setupViews builds listView and before skeletonScreen is
     * bound below, while the request's handlers call skeletonScreen.hide and pad listView, so both
     * must be ready by the time they run.
     */
    override fun initData(savedInstanceState: Bundle?) {
        filterDto = HouseFilterDTO(parentActivity)
        requestHouseList()
        setupViews()
        loadMoreSearch()
        loadCommunityData()
        loadBusinessData()

        //骨架屏
        val padding = context?.dpToPxInt(15)!!
        listView?.setPadding(padding, padding, padding, 0)
        // Shows six item_empty_house placeholder rows without shimmer in place of listAdapter
        // until hide is called from requestHouseList.
        skeletonScreen = Skeleton.bind(listView)
            .adapter(listAdapter)
            .shimmer(false)
            .count(6)
            .frozen(false)
            .load(R.layout.item_empty_house)
            .show()
    }

    /**
     * Blanks the saved panel choices once this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        reset()
    }

    /**
     * Writes an empty value under every panel's preference key. In pool mode this builds the house
     * and more panels just to read their keys, and in list mode the time and pool panels.
     * resetAllFilters also calls it.
     */
    fun reset() {
        parentActivity.putSp(regionFilter.DISTRICT_KEY, "")
        parentActivity.putSp(regionFilter.REGION_KEY, "")
        parentActivity.putSp(regionFilter.COMMUNITY_KEY, "")
        parentActivity.putSp(districtFilter.DISTRICT_KEY, "")
        parentActivity.putSp(districtFilter.BUSINESS_KEY, "")
        parentActivity.putSp(poolFilter.POOL_MORE_KEY, "")
        parentActivity.putSp(timeFilter.HOUSE_Time_KEY, "")
        parentActivity.putSp(moreFilter.HOUSE_MORE_KEY, "")
        parentActivity.putSp(houseFilter.HOUSE_KEY, "")
    }

    /**
     * Business areas feed districtFilter (tab 0), while community data feeds regionFilter (tab 1);
     * each panel receives the nested data.data list of the DistrictResponse.
     */
    private fun loadBusinessData() {
        postFromFragment("/data/getBusiness", null, { result ->
            //成功操作
            val response = JsonUtils.fromJson(result, DistrictResponse::class.java)
            districtFilter.setDistrictData(response.data.data)
        })
    }

    private fun loadCommunityData() {
        postFromFragment("/data/getAllCommunityList", null, { result ->
            //成功操作
            val response = JsonUtils.fromJson(result, DistrictResponse::class.java)
            regionFilter.setDistrictData(response.data.data)
        })
    }

    // asks how many points taking the house from the pool costs, then offers to take it
    private fun requestTaoPoints(type: String?, houseId: String?, poolId: String?, communityId: String?) {
        // The loading dialog opened here is dismissed on both the success and failure callbacks.
        parentActivity.getLoadingDialog().show()
        postFromFragment(UrlManager.getTaoPoints(), mapOf("type" to type, "house_id" to houseId, "pool_id" to poolId, "community_id" to communityId), { result ->
                parentActivity.getLoadingDialog().dismiss()
                // The reply is parsed once per field. Only a statusCode of "1000" unpacks result
                // into TaoPoolVO through Gson's TypeToken and opens the score dialog. Any other
                // code toasts the server's message.
                val statusCode = JSONObject(result).optString("statusCode")
                val desc = JSONObject(result).optString("message")
                val outData = JSONObject(result).optString("result")
                if (statusCode == "1000") {
                    if (parentActivity.getLoadingDialog().isShowing) {
                        parentActivity.getLoadingDialog().dismiss()
                    }
                    val vo: TaoPoolVO = JsonUtils.fromJson(outData, object : TypeToken<TaoPoolVO>() {})
                    // The dialog gets needPoints, then remaining, used and total points joined
                    // with no separator, then sale and rent remaining counts joined the same way;
                    // for example, remainingPoints 5, usePoints 3 and totalPoints 8 give "538".
                    // Confirming calls requestTaoPool with the same four values.
                    showScoreDialog(parentActivity, vo.needPoints, "${vo.remainingPoints}${vo.usePoints}${vo.totalPoints}", "${vo.saleRemainingNum}${vo.rentRemainingNum}") {
                        requestTaoPool(type, houseId, poolId, communityId)
                    }
                } else {
                    parentActivity.toast(desc)
                }
            }, {
                parentActivity.getLoadingDialog().dismiss()
            })
    }

    /**
     * Sends the same four values as requestTaoPoints. On a "1000" status it reloads page one with
     * a null dto, leaving the query to what the host's getList does with none.
     */
    private fun requestTaoPool(type: String?, houseId: String?, poolId: String?, communityId: String?) {
        parentActivity.getLoadingDialog().show()
        postFromFragment(UrlManager.getTaoPool(), mapOf("type" to type, "house_id" to houseId, "pool_id" to poolId, "community_id" to communityId), { result ->
                parentActivity.getLoadingDialog().dismiss()
                val statusCode = JSONObject(result).optString("statusCode")
                val desc = JSONObject(result).optString("message")
                JSONObject(result).optString("result")
                if (statusCode == "1000") {
                    if (parentActivity.getLoadingDialog().isShowing) {
                        parentActivity.getLoadingDialog().dismiss()
                    }
                    requestHouseList(true)
                    parentActivity.toast("")
                } else {
                    parentActivity.toast(desc)
                }
            }, {
                parentActivity.getLoadingDialog().dismiss()
            })
    }

    /**
     * Unchecked cast of the adapter's data; it throws ClassCastException if the adapter holds a
     * list that is not an ArrayList.
     */
    val houseList: ArrayList<HouseVO>
        get() = listAdapter.data as ArrayList<HouseVO>

    /**
     * isFirst restarts at page 1. Otherwise the current page is fetched, which onLoadMore has
     * already advanced. A null dto is handed to the host as is.
     */
    fun requestHouseList(
        isFirst: Boolean = false,
        dto: HouseFilterDTO? = null
    ) {
        if (isFirst) {
            page = 1
        }
        (mActivity as HouseFilterActivity).getList(
            page, tabType, dto,
            { result ->
                if (page == 1) {
                    skeletonScreen.hide()
                    listView?.setPadding(0, 0, 0, 0)
                }
                val pageInfo = result.pageInfo
                // A reply for page 1 replaces the data, with null for an empty list so the empty
                // view can show. Later pages are appended.
                if (pageInfo.page == 1) {
                    listAdapter.setNewInstance(
                        if (result.list.isEmpty()) {
                            null
                        } else {
                            result.list
                        }
                    )
                } else {
                    listAdapter.addData(result.list)
                }
                // Stops loading more once the adapter holds total rows. Example: with total 45 and
                // 20 rows a page, sizes 20 and 40 complete normally, and size 45 is not below 45,
                // so loading ends.
                if (listAdapter.data.size < pageInfo.total) {
                    listAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    listAdapter.loadMoreModule.loadMoreEnd()
                }
                listAdapter.setEmptyView(R.layout.layout_empty_view)

                // proofNum decides the red banner under the tags; see showSearchTags.
                showSearchTags(result.proofNum)
            },
            {
                // Only a later page is rolled back, so the next scroll retries that same page; a
                // failed first page just drops the placeholders and shows the error.
                if (page > 1) {
                    page--
                    listAdapter.loadMoreModule.loadMoreFail()
                }
                skeletonScreen.hide()
                listView?.setPadding(0, 0, 0, 0)
                parentActivity.toast(it)
            }
        )
    }

    /**
     * Builds the panels in menu order: district, region, then time and pool panels in pool mode or
     * house and more panels otherwise, then sort. These positions are the tab numbers onSelected
     * switches on, and sort is tab 4.
     */
    private fun setupViews() {
        val headers = if (isPool) {
            // Five headers in both modes, one per panel in mViews.
            arrayListOf("", "", "", "", "")
        } else {
            arrayListOf("", "", "", "", "")
        }
        val mViews = arrayListOf<View>()

        mViews.add(districtFilter)
        mViews.add(regionFilter)
        if (isPool) {
            mViews.add(timeFilter)
            mViews.add(poolFilter)
        } else {
            mViews.add(houseFilter)
            mViews.add(moreFilter)
        }
        mViews.add(sortFilter)

        // Only HouseSelectAdapter takes these listeners; with filter_is_list the adapter is a
        // HouseListAdapter2 and the casts would throw.
        if (arguments?.getBoolean("filter_is_list", false) != true) {
            (listAdapter as HouseSelectAdapter).setSelectListener(this)
            (listAdapter as HouseSelectAdapter).setClickListener(this)
        }
        // In pool mode, a tap on a row's tvTaoHouse starts the points check with the row's type,
        // id, communityId and documentId, which is sent as the pool id.
        if (isPool) {
            listAdapter.addChildClickViewIds(R.id.tvTaoHouse)
            listAdapter.setOnItemChildClickListener { adapter, view, position ->
                val vo = adapter.getItem(position) as HouseVO
                when (view.id) {
                    R.id.tvTaoHouse -> {
                        requestTaoPoints(vo.type, vo.id, vo.documentId, vo.communityId)
                    }
                }
            }
        }

        listAdapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        // Scrolling to the end calls onLoadMore, which fetches the next page.
        listAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        // Content under the menu. In pool mode it is a pool-status grid; otherwise it is a
        // quick-search tag row and a hidden banner that clears filters when tapped. The house list
        // fills the rest.
        rootLayout = LinearLayout(parentActivity).apply {
            orientation = LinearLayout.VERTICAL
            if (isPool) {
                RecyclerView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setBackgroundColor(context.getColorCompat(R.color.white))
                    setPadding(context.dpToPxInt(15), 0, 0, context.dpToPxInt(5))
                }.also {
                    poolListView = it
                    addView(it)
                }
            } else {
                LinearLayout(context).apply {
                    setBackgroundColor(context.getColorCompat(R.color.white))
                    setPadding(context.dpToPxInt(15), 0, 0, context.dpToPxInt(4))
                }.also {
                    tagLayout = it
                    addView(it)
                }
                LinearLayout(context).apply {
                    // Starts hidden; loadMoreSearch shows it when the server sends allSearch.
                    gone()
                    setBackgroundColor(context.getColorCompat(R.color.red_10))
                    setOnClickListener {
                        onResetClick(this)
                    }
                }.also {
                    moreLayout = it
                    addView(it)
                }
            }
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                adapter = listAdapter
            }.also {
                listView = it
                addView(it)
            }
        }
        // If the fragment has no view yet, dropDownMenu stays null and every later menu call is
        // skipped through the safe calls.
        dropDownMenu = view?.findViewById(R.id.ddmList)
        dropDownMenu?.setUp(headers, mViews, rootLayout!!, false)
        dropDownMenu?.setListener(this)
        dropDownMenu?.setUnderlineVisibility(View.GONE)
    }

    private fun onLoadMore() {
        // Advances first, so requestHouseList fetches the new page; a failure steps page back.
        page++
        requestHouseList()
    }

    private fun onResetClick(view: View) {
        // Clears the base choice of the house and more panels and has each re-issue its query for
        // the tab that indexOfTab finds, then hides the banner.
        houseFilter.onBaseChanged("", true, "")
        houseFilter.notifyQuery(dropDownMenu?.indexOfTab(""), false)
        moreFilter.onBaseChanged("", true, "")
        moreFilter.submitQuery(dropDownMenu?.indexOfTab(""))
        view.gone()
    }

    /**
     * Builds a 76 by 28 dp tag coloured by whether its text is in selectedTags. A click toggles
     * membership and colours, passes the list to the more panel, stores it as JSON in quickSearch
     * and reloads page one.
     */
    private fun createTagView(tag: CharSequence): TextView {
        return TextView(parentActivity).apply {
            val params = LinearLayout.LayoutParams(context.dpToPxInt(76), context.dpToPxInt(28))
            text = tag
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            params.setMargins(0, 0, context.dpToPx(8f), 0)
            params.gravity = Gravity.CENTER
            layoutParams = params
            includeFontPadding = false
            isClickable = true
            if (selectedTags.contains(tag)) {
                background = context.getDrawable(R.drawable.shape_ddf3f1_2)
                setTextColor(context.getColorCompat(R.color.blueGreen))
            } else {
                background = context.getDrawable(R.drawable.bg_f5f7_2)
                setTextColor(context.getColorCompat(R.color.color_33))
            }
            setOnClickListener {
                val view = it as TextView
                val tagText = view.text.toString()
                if (selectedTags.contains(tagText)) {
                    view.background = context.getDrawable(R.drawable.bg_f5f7_2)
                    view.setTextColor(context.getColorCompat(R.color.color_33))
                    selectedTags.remove(view.text.toString())
                } else {
                    view.background = context.getDrawable(R.drawable.shape_ddf3f1_2)
                    view.setTextColor(context.getColorCompat(R.color.blueGreen))
                    selectedTags.add(view.text.toString())
                }
                if (selectedTags.isEmpty()) {
                    // Deselecting the last tag puts one empty-text entry back, so the list sent on
                    // is never empty; onQuery counts a list holding only that entry as zero tags.
                    selectedTags.add("")
                }
                moreFilter.setQuickSearchData(selectedTags)
                filterDto.quickSearch = JsonUtils.toJson(selectedTags)
                requestHouseList(true, filterDto)
            }
        }
    }

    private fun loadMoreSearch() {
        // Tied to the fragment's lifecycleScope, so the coroutine is cancelled when the fragment
        // is destroyed. A failed result changes nothing.
        lifecycleScope.launch {
            val dto = MoreSearchDTO(parentActivity).apply {
                type = tabType
            }
            val result = repository.getMoreSearch(dto)
            if (result is BaseResult.Success) {
                moreSearch = result.data as MoreSearchVO
                // All three panels get the data in both modes, although only two of them are tabs
                // in any one mode.
                houseFilter.setHouseData(moreSearch)
                moreFilter.setMoreData(moreSearch)
                poolFilter.setMoreData(moreSearch)

                if (isPool) {
                    moreSearch?.poolStatus?.let {
                        setupPoolAdapter(it)
                    }
                } else {
                    moreSearch?.houseSearch?.forEach {
                        tagLayout?.addView(createTagView(it))
                    }
                    // Any non-null allSearch shows the banner, whatever it holds; its text comes
                    // from showSearchTags.
                    moreSearch?.allSearch?.let {
                        moreLayout?.visible()
                    }
                }
            }
        }
    }

    private fun setupPoolAdapter(data: ArrayList<String>) {
        // Four columns of statuses. PoolSelectListener maps a selected position back into this
        // same data list, so the FollowName items are added in the same order.
        poolListView?.layoutManager = GridLayoutManager(context, 4)
        poolAdapter = PoolSelectorAdapter(PoolSelectListener(this, data))
        poolAdapter?.setSelectFirst(true)
        poolListView?.adapter = poolAdapter
        val list = arrayListOf<FollowName>()
        data.forEach {
            list.add(FollowName(it))
        }
        poolAdapter?.setNewInstance(list)
    }

    fun refreshList() {
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Clears both location panels, the menu tabs, the sort choice and the saved preferences, then
     * starts a fresh filterDto; it does not reload the list.
     */
    fun resetAllFilters() {
        districtFilter.reset()
        dropDownMenu?.resetTabs()
        regionFilter.reset()
        sortFilter.setSelectIndex(0)
        reset()
        filterDto = HouseFilterDTO(parentActivity)
    }

    fun setDeptUserData(data: Intent) {
        // Hands the chosen department and user back to the more panel.
        moreFilter.setDeptUserData(data)
    }

    fun setClickListener(listener: HouseClickListener) {
        clickListener = listener
    }

    fun setCheckListener(listener: HouseCheckListener) {
        this.listener = listener
    }

    fun setBusinessIntent(data: Intent) {
        // Passes a business-area search result to the district panel (tab 0).
        districtFilter.setSearchBusinessData(data)
    }

    fun setCommunityIntent(data: Intent) {
        // Passes a community search result to the region panel (tab 1).
        regionFilter.setSearchCommunityData(data)
    }

    /**
     * Called when a tab opens (select true) or closes. Opening flags the host as editing for an
     * empty tabType, or previewing otherwise, and has that tab's panel restore its saved choices.
     * Closing runs the panel's refresh or reset. The sort tab (4) and a null tab match no branch
     * in either switch.
     */
    override fun onSelected(select: Boolean, tab: Int?) {
        if (select) {
            if (tabType == "") {
                (mActivity as HouseFilterActivity).isEditing = true
            } else {
                (mActivity as HouseFilterActivity).isPreviewing = true
            }

            tab?.let {
                lastTab = it
            }

            when (tab) {
                0 -> {
                    districtFilter.restoreSelection()
                }
                1 -> {
                    regionFilter.restoreSelection()
                }
                2 -> if (isPool) {
                    timeFilter.loadSavedFilters()
                } else {
                    houseFilter.restoreFilters()
                }
                3 -> if (isPool) {
                    poolFilter.loadSavedFilters()
                } else {
                    moreFilter.restoreProviders()
                }
            }
        } else {
            tab?.let {
                // Only closing the last opened tab clears the flag. For example, opening tab 1
                // then tab 2 sets lastTab to 2, and a later close of tab 1 leaves the flag set.
                if (lastTab == it) {
                    if (tabType == "") {
                        (mActivity as HouseFilterActivity).isEditing = false
                    } else {
                        (mActivity as HouseFilterActivity).isPreviewing = false
                    }
                }
            }
            when (tab) {
                0 -> {
                    districtFilter.refresh()
                }
                1 -> {
                    regionFilter.clearSavedSelection()
                }
                2 -> if (isPool) {
                    timeFilter.resetFilters()
                } else {
                    houseFilter.resetFilters()
                }
                3 -> if (isPool) {
                    poolFilter.resetFilters()
                } else {
                    moreFilter.resetProviders()
                }
            }
        }
        // Unless filter_is_hide is set, the host's bottom layout is refreshed after every open or
        // close.
        if (arguments?.getBoolean("filter_is_hide", false) != true) {
            (mActivity as HouseFilterActivity).refreshBottomLayout()
        }
    }

    override fun onSortSelected(selected: Boolean, selectVal: String, selectValName: String) {
        // Colours the sort tab by selected and closes the menu.
        dropDownMenu?.setTabTextColor(selected)
        dropDownMenu?.closeMenu()

        // Only an empty selectValName builds a new sort. The matched label picks which SortDTO
        // field (price, lastHiddenTime, area or floor) gets the order, and a label matching none
        // leaves every field unset. Any other selectValName keeps the previous filterDto.sort, but
        // page one is reloaded either way.
        if (selectValName == "") {
            val type = if (selectVal.contains("") || selectVal.contains("") || selectVal.contains("")) "" else "desc"
            val mSortDTO = SortDTO()
            when (selectVal) {
                "\u4ef7\u683c\u4ece\u4f4e\u5230\u9ad8" -> {
                    mSortDTO.price = type
                }
                "\u4ef7\u683c\u4ece\u9ad8\u5230\u4f4e" -> {
                    mSortDTO.price = type
                }
                "\u6700\u540e\u901a\u8bdd\u4ece\u8fd1\u5230\u8fdc" -> {
                    mSortDTO.lastHiddenTime = type
                }
                "\u6700\u540e\u901a\u8bdd\u4ece\u8fdc\u5230\u8fd1" -> {
                    mSortDTO.lastHiddenTime = type
                }
                "\u9762\u79ef\u4ece\u5927\u5230\u5c0f" -> {
                    mSortDTO.area = type
                }
                "\u9762\u79ef\u4ece\u5c0f\u5230\u5927" -> {
                    mSortDTO.area = type
                }
                "\u697c\u5c42\u4ece\u4f4e\u5230\u9ad8" -> {
                    mSortDTO.floor = type
                }
                "\u697c\u5c42\u4ece\u9ad8\u5230\u4f4e" -> {
                    mSortDTO.floor = type
                }
            }
            filterDto.sort = JsonUtils.toJson(mSortDTO)
        }
        requestHouseList(true, filterDto)
    }

    override fun onHouseQueryOrClearClick(dto: HouseProviderDTO?, position: Int?, isConfirm: Boolean) {
        // Tab count is the sizes of the direction, decoration, housingNature, property and purpose
        // lists, adjusted by the status rules below. The !! throws when dto is null.
        var count = dto?.direction?.size!! + dto.decoration.size + dto.housingNature.size +
                dto.property.size + dto.purpose.size
        // public, private and taoBao count as two; otherwise status and its description count one each
        if (dto.isPublic.isNullOrBlank()) {
            if (dto.isPrivate.isNullOrBlank()) {
                if (dto.taoBao.isNullOrBlank()) {
                    if (!dto.statusDesc.isNullOrEmpty() && dto.statusDesc != "") {
                        count++
                    }
                    if (!dto.status.isNullOrEmpty() && dto.status != "") {
                        count++
                    }
                } else {
                    count += 2
                }
            } else {
                count += 2
            }
        } else {
            count += 2
        }
        // Tag-row texts found in quickPoolSearch are subtracted, since those choices show as
        // highlighted tags rather than in the count.
        tagLayout?.children?.forEach {
            val view = it as TextView
            if (dto.quickPoolSearch.contains(view.text.toString())) {
                count--
            }
        }

        // Example: two directions, isPublic set, floor and price filled and no tag matched give 2
        // + 2 + 2 = 6.
        count += notEmpty(
            dto.floor, dto.room, dto.block, dto.unit, dto.roomCode,
            dto.area, dto.price, dto.elevatorType
        )

        // With a position, that tab's title is updated and the menu stays open; without one, the
        // current tab's title is updated and the menu closes.
        if (position != null) {
            dropDownMenu?.updateTabTitleAt("", count, position)
        } else {
            dropDownMenu?.updateTabTitle("", count)
            dropDownMenu?.closeMenu()
        }

        // List choices are stored as JSON arrays, or null when empty, so clearing a list removes
        // its filter rather than sending an empty array.
        filterDto.run {
            status = dto.status
            statusDesc = dto.statusDesc
            isPublic = dto.isPublic
            isPrivate = dto.isPrivate
            taoBao = dto.taoBao
            purpose = if (dto.purpose.isNotEmpty()) JsonUtils.toJson(dto.purpose) else null
            //房号
            block = dto.block
            blockSearchType = dto.blockSearchType
            unit = dto.unit
            unitSearchType = dto.unitSearchType
            roomCode = dto.roomCode
            codeSearchType = dto.codeSearchType

            room = dto.room
            floor = dto.floor
            area = dto.area
            price = dto.price
            direction = if (dto.direction.isNotEmpty()) JsonUtils.toJson(dto.direction) else null
            decoration = if (dto.decoration.isNotEmpty()) JsonUtils.toJson(dto.decoration) else null
            housingNature = if (dto.housingNature.isNotEmpty()) JsonUtils.toJson(dto.housingNature) else null
            property = if (dto.property.isNotEmpty()) JsonUtils.toJson(dto.property) else null

            elevatorType = dto.elevatorType
        }
        // When isConfirm is false, the values are only stored and counted, and the list is not
        // reloaded.
        if (isConfirm) {
            requestHouseList(true, filterDto)
        }
    }

    override fun onCountChanged(tabCount: Int) {
        // Business areas win: each selected one becomes an entry with its district id. With none,
        // only the first selected district is sent, and with nothing selected businessInfo becomes
        // null.
        dropDownMenu?.updateTabTitle("", tabCount)
        dropDownMenu?.closeMenu()
        val districtList = districtFilter.getSelectDistrictData()
        val businessList = districtFilter.getSelectBusinessData()
        val houseDistrictDTOs = ArrayList<HouseBusinessDTO>()
        if (!businessList.isEmpty()) {
            for (business in businessList) {
                val mHouseBusinessDTO = HouseBusinessDTO()
                mHouseBusinessDTO.district_id = (business.district_id)
                mHouseBusinessDTO.business_id = (business.id)
                mHouseBusinessDTO.business_name = (business.business_name)
                houseDistrictDTOs.add(mHouseBusinessDTO)
            }
        } else if (!districtList.isEmpty()) {
            val mHouseBusinessDTO = HouseBusinessDTO()
            mHouseBusinessDTO.district_id = (districtList[0].id)

            houseDistrictDTOs.add(mHouseBusinessDTO)
        }

        filterDto.businessInfo = if (houseDistrictDTOs.isEmpty()) null else JsonUtils.toJson(houseDistrictDTOs)
        requestHouseList(true, filterDto)
    }

    override fun onSelectCount(tab: Int) {
        // Most specific level first: every selected community becomes an entry with its district
        // and region ids. Failing that, only the first region is sent, then only the first
        // district.
        dropDownMenu?.updateTabTitle(count = tab)
        dropDownMenu?.closeMenu()
        val districtList = regionFilter.selectDistrictData
        val regionList = regionFilter.selectRegionData
        val communityList = regionFilter.selectCommunityData
        val houseDistrictDTOs = ArrayList<HouseDistrictDTO>()
        var mHouseDistrictDTO: HouseDistrictDTO? = null
        if (!communityList.isEmpty()) {
            for (community in communityList) {
                mHouseDistrictDTO = HouseDistrictDTO()
                mHouseDistrictDTO.districtId = community.district_id
                mHouseDistrictDTO.regionId = community.region_id
                mHouseDistrictDTO.communityId = community.id

                houseDistrictDTOs.add(mHouseDistrictDTO)
            }
        } else if (!regionList.isEmpty()) {
            mHouseDistrictDTO = HouseDistrictDTO()
            mHouseDistrictDTO.districtId = regionList[0].district_id
            mHouseDistrictDTO.regionId = regionList[0].id

            houseDistrictDTOs.add(mHouseDistrictDTO)
        } else if (!districtList.isEmpty()) {
            mHouseDistrictDTO = HouseDistrictDTO()
            mHouseDistrictDTO.districtId = districtList[0].id

            houseDistrictDTOs.add(mHouseDistrictDTO)
        }

        // Unlike businessInfo, an empty selection is still sent, as the JSON of an empty list.
        filterDto.community = JsonUtils.toJson(houseDistrictDTOs)
        requestHouseList(true, filterDto)
    }

    override fun onHouseChecked(selected: Boolean, houseVO: HouseVO) {
        // Forwarded only if the owner registered a listener through setCheckListener.
        listener?.onHouseChecked(selected, houseVO)
    }

    override fun onHouseClick(item: HouseVO) {
        // Forwarded only if the owner registered a listener through setClickListener.
        clickListener?.onHouseClick(item)
    }

    override fun onTimeConfirm(dto: HouseProviderDTO?) {
        // Pool time-panel confirm. It throws on a null dto, and it copies the same values as the
        // house panel plus poolDate, taken from followDate.
        dto!!
        filterDto.run {
            status = dto.status
            statusDesc = dto.statusDesc
            isPublic = dto.isPublic
            isPrivate = dto.isPrivate
            taoBao = dto.taoBao
            purpose = if (dto.purpose.isNotEmpty()) JsonUtils.toJson(dto.purpose) else null
            poolDate = dto.followDate
            //房号
            block = dto.block
            blockSearchType = dto.blockSearchType
            unit = dto.unit
            unitSearchType = dto.unitSearchType
            roomCode = dto.roomCode
            codeSearchType = dto.codeSearchType

            room = dto.room
            floor = dto.floor
            area = dto.area
            price = dto.price
            direction = if (dto.direction.isNotEmpty()) JsonUtils.toJson(dto.direction) else null
            decoration = if (dto.decoration.isNotEmpty()) JsonUtils.toJson(dto.decoration) else null
            housingNature = if (dto.housingNature.isNotEmpty()) JsonUtils.toJson(dto.housingNature) else null
            property = if (dto.property.isNotEmpty()) JsonUtils.toJson(dto.property) else null

            elevatorType = dto.elevatorType
        }
        // The tab gets no count, only a colour, shown when poolDate is not blank.
        val count = notEmpty(filterDto.poolDate)
        dropDownMenu?.setTabTextColor(count > 0)
        dropDownMenu?.closeMenu()
        requestHouseList(true, filterDto)
    }

    override fun onConfirm(dto: HouseProviderDTO?) {
        // Pool more-panel confirm. Unlike the other list values, quickPoolSearch is stored as JSON
        // even when empty.
        dto!!
        filterDto.run {
            selectedTags = dto.quickPoolSearch
            quickPoolSearch = JsonUtils.toJson(dto.quickPoolSearch)

            status = dto.status
            statusDesc = dto.statusDesc
            isPublic = dto.isPublic
            isPrivate = dto.isPrivate
            taoBao = dto.taoBao
            purpose = if (dto.purpose.isNotEmpty()) JsonUtils.toJson(dto.purpose) else null
            //房号
            block = dto.block
            blockSearchType = dto.blockSearchType
            unit = dto.unit
            unitSearchType = dto.unitSearchType
            roomCode = dto.roomCode
            codeSearchType = dto.codeSearchType

            room = dto.room
            floor = dto.floor
            area = dto.area
            price = dto.price
            direction = if (dto.direction.isNotEmpty()) JsonUtils.toJson(dto.direction) else null
            decoration = if (dto.decoration.isNotEmpty()) JsonUtils.toJson(dto.decoration) else null
            housingNature = if (dto.housingNature.isNotEmpty()) JsonUtils.toJson(dto.housingNature) else null
            property = if (dto.property.isNotEmpty()) JsonUtils.toJson(dto.property) else null

            elevatorType = dto.elevatorType
        }
        // Example: two quick pool tags and a filled block give 2 + 1 = 3. The !! throws if
        // quickPoolSearch is null.
        val count = dto.quickPoolSearch?.size!! + notEmpty(dto.block, dto.unit, dto.roomCode)
        dropDownMenu?.updateTabTitle("", count)
        dropDownMenu?.closeMenu()
        requestHouseList(true, filterDto)
    }

    override fun onQuery(dto: HouseProviderDTO?, position: Int?) {
        // Counts the wubaError and ftxError entries, the quick-search tags (zero for a list
        // holding only the empty placeholder) and each filled text field. The !! throws when dto
        // is null.
        var count = dto?.wubaError?.size!! + dto.ftxError.size +
                (if (dto.quickSearch.size == 1 && dto.quickSearch.contains("")) 0 else dto.quickSearch.size) +
                notEmpty(
                    dto.ifCall, dto.followDept, dto.followType,
                    dto.propertyVerification, dto.ifLight, dto.wubaStatus, dto.ftxStatus,
                    dto.houseRole, dto.roleDeptUserText, dto.nakedUnitPrice,
                    dto.myDivider, dto.myPublic, dto.myHouse, dto.myView, dto.myFavorite,
                    dto.myPrincipal, dto.houseTrue, dto.houseScore
                )
        // Quick-search tags that also appear in the tag row are subtracted. Example: tags x and y
        // both shown in the row plus ifCall set give 2 + 1 - 2 = 1.
        tagLayout?.children?.forEach {
            val view = it as TextView
            if (dto.quickSearch.contains(view.text.toString())) {
                count--
            }
        }

        if (position != null) {
            dropDownMenu?.updateTabTitleAt("", count, position)
        } else {
            dropDownMenu?.updateTabTitle("", count)
            dropDownMenu?.closeMenu()
        }

        filterDto.run {
            ifCall = dto.ifCall
            // The panel's list becomes the tag list, and the row below is recoloured to match it.
            selectedTags = dto.quickSearch
            // highlight the quick search tags that are now selected
            tagLayout?.children?.forEach {
                val view = it as TextView
                if (selectedTags.contains(view.text.toString())) {
                    // Without a context the view is skipped, so a detached fragment recolours
                    // nothing but still stores the values.
                    val context = this@HouseFilterFragment.context ?: return@forEach
                    view.background = context.getDrawable(R.drawable.shape_ddf3f1_2)
                    view.setTextColor(context.getColorCompat(R.color.blueGreen))
                } else {
                    val context = this@HouseFilterFragment.context ?: return@forEach
                    view.background = context.getDrawable(R.drawable.bg_f5f7_2)
                    view.setTextColor(context.getColorCompat(R.color.color_33))
                }
            }
            quickSearch = if (dto.quickSearch.isEmpty()) null else JsonUtils.toJson(dto.quickSearch)
            followDept = dto.followDept
            followType = dto.followType
            // followDate fills both poolDate and followDate, and houseScore is stored as score.
            poolDate = dto.followDate
            followDate = dto.followDate
            propertyVerification = dto.propertyVerification
            ifLight = dto.ifLight
            wubaStatus = dto.wubaStatus
            wubaError = if (dto.wubaError.isEmpty()) null else JsonUtils.toJson(dto.wubaError)
            ftxStatus = dto.ftxStatus
            ftxError = if (dto.ftxError.isEmpty()) null else JsonUtils.toJson(dto.ftxError)
            nakedUnitPrice = dto.nakedUnitPrice
            score = dto.houseScore
            houseRole = dto.houseRole
            roleUserId = dto.roleUserId
            roleDeptId = dto.roleDeptId
            myDivider = dto.myDivider
            myPublic = dto.myPublic
            myHouse = dto.myHouse
            myView = dto.myView
            myFavorite = dto.myFavorite
            myPrincipal = dto.myPrincipal
            houseTrue = dto.houseTrue
            requestHouseList(true, filterDto)
        }
    }

    // counts the values that are neither null nor blank
    private fun notEmpty(vararg values: String?): Int {
        var count = 0
        for (value in values) {
            if (!value.isNullOrBlank()) {
                count++
            }
        }
        return count
    }

    /**
     * Rebuilt after every page reply. The banner is cleared first and left empty when proofNum is
     * null, empty or "0". Otherwise a weighted count text takes the spare width, and a second text
     * follows at the end. In pool mode moreLayout is null and nothing is added.
     */
    private fun showSearchTags(mProofNum: String?) {
        moreLayout?.removeAllViews()
        if (mProofNum.isNullOrEmpty() || mProofNum == "0") return
        moreLayout?.addView(TextView(parentActivity).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = "$mProofNum"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            params.weight = 1f
            params.setMargins(context.dpToPx(10f), context.dpToPx(7f), context.dpToPx(10f), context.dpToPx(7f))
            params.gravity = Gravity.CENTER
            layoutParams = params
            setTextColor(context.getColorCompat(R.color.red_4f))
        })
        moreLayout?.addView(TextView(parentActivity).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = ""
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            params.setMargins(0, context.dpToPx(7f), context.dpToPx(10f), context.dpToPx(7f))
            params.gravity = Gravity.CENTER
            layoutParams = params
            setTextColor(context.getColorCompat(R.color.red_4f))
        })
    }

    /**
     * The static entries the Java response callbacks (LeaseStringCallback, LeaseTitleCallback,
     * LeaseDetailCallback, LeaseStatusCallback) hand a reply to: the same handling as this
     * fragment's own requests for communities, business areas, pool points and taking from the pool.
     */
    companion object {
        @JvmStatic
        fun dispatchCommunityLoaded(controller: HouseFilterFragment, result: String) {
            val response = JsonUtils.fromJson(result, DistrictResponse::class.java)
            controller.regionFilter.setDistrictData(response.data.data)
        }

        @JvmStatic
        fun dispatchBusinessLoaded(controller: HouseFilterFragment, result: String) {
            val response = JsonUtils.fromJson(result, DistrictResponse::class.java)
            controller.districtFilter.setDistrictData(response.data.data)
        }

        @JvmStatic
        fun dispatchTaoPoints(controller: HouseFilterFragment, type: String?, houseId: String?, poolId: String?, communityId: String?, result: String) {
            val parentActivity = controller.parentActivity
            parentActivity.getLoadingDialog().dismiss()
            val json = JSONObject(result)
            if (json.optString("statusCode") == "1000") {
                val vo: TaoPoolVO = JsonUtils.fromJson(json.optString("result"), object : TypeToken<TaoPoolVO>() {})
                showScoreDialog(parentActivity, vo.needPoints, "${vo.remainingPoints}${vo.usePoints}${vo.totalPoints}", "${vo.saleRemainingNum}${vo.rentRemainingNum}") {
                    controller.requestTaoPool(type, houseId, poolId, communityId)
                }
            } else {
                parentActivity.toast(json.optString("message"))
            }
        }

        @JvmStatic
        fun dispatchTaoPool(controller: HouseFilterFragment, result: String) {
            val parentActivity = controller.parentActivity
            parentActivity.getLoadingDialog().dismiss()
            val json = JSONObject(result)
            if (json.optString("statusCode") == "1000") {
                controller.requestHouseList(true)
                parentActivity.toast("")
            } else {
                parentActivity.toast(json.optString("message"))
            }
        }
    }
}
