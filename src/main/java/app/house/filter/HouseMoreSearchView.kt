/*
 * Android filter panel that collects building, unit and room-code ranges plus quick-search tags
 * into a HouseProviderDTO. On Query it saves that DTO with putSp under POOL_MORE_KEY and hands it
 * to a MoreSearchListener. The embedded BuildingFilterView reports ranges through onSearch, and
 * the optional DirectionView reports tag toggles through onBaseChanged; both write into the one
 * houseProvider instance. The layout is built only by setMoreData, which should run before
 * loadSavedFilters, since loadSavedFilters reads moreSearch to fill the quick-search view.
 */
package app.house.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.taizou.yfsaas.R
import app.file.JsonUtils
import app.house.filter.item.DirectionView
import app.house.filter.item.BaseChangeListener
import app.house.filter.provider.status.BuildingFilterView
import app.house.filter.provider.status.HouseChangeListener
import app.util.putSp
import app.util.getSp

@SuppressLint("ViewConstructor")
class HouseMoreSearchView(val mContext: BaseActivity, mType: String) : LinearLayout(mContext), BuildingFilterView.OnSearchListener,
    HouseChangeListener, BaseChangeListener {

    /**
     * Set through setListener; while it is null, Query and Clear only update the stored value.
     */
    private var listener: MoreSearchListener? = null
    /**
     * Set by setMoreData; its quickPoolSearch decides whether the quick-search view is added and
     * filled.
     */
    private var moreSearch: MoreSearchVO? = null
    /**
     * Working filter state that child-view callbacks mutate in place; loadSavedFilters and
     * resetFilters replace it.
     */
    private var houseProvider: HouseProviderDTO = HouseProviderDTO()
    /**
     * The same key is used for saving and reading, so changing this public var redirects both.
     */
    var POOL_MORE_KEY = "pool_more_key"
    private val buildingProvider by lazy { BuildingFilterView(mContext) }
    private val fastSearchProvider by lazy { DirectionView(mContext) }

    private fun initViews() {
        // 初始化布局
        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is true, so the inflated layout becomes a child of this view and
        // findViewById on this finds llHouse.
        val rootView = inflater.inflate(R.layout.view_select_house, this, true)
        val houseLayout = findViewById<LinearLayout>(R.id.llHouse)

        // 初始化楼盘筛选器
        buildingProvider.run {
            setListener(this@HouseMoreSearchView)
            houseLayout.addView(this)
        }

        // 是否有快速搜索
        val quickSearch = moreSearch?.quickPoolSearch
        // The quick-search view is added only when moreSearch has a non-empty quickPoolSearch.
        if (!quickSearch.isNullOrEmpty()) {
            fastSearchProvider.run {
                setListener(this@HouseMoreSearchView)
                houseLayout.addView(this)
            }
        }

        // 底部按钮
        rootView.findViewById<Button>(R.id.btQuery).setOnClickListener { onQueryClick(it) }
        rootView.findViewById<Button>(R.id.btClear).setOnClickListener { onClearClick(it) }
    }

    private fun onQueryClick(view: View) {
        // The same houseProvider object is both stored and passed on, so later edits by the child
        // views also change the object the listener received.
        mContext.putSp(POOL_MORE_KEY, houseProvider)
        listener?.onConfirm(houseProvider)
    }

    private fun onClearClick(view: View) {
        // Clearing stores an empty string and reports a new empty DTO, but houseProvider and the
        // child views keep their state until resetFilters runs.
        mContext.putSp(POOL_MORE_KEY, "")
        listener?.onConfirm(HouseProviderDTO())
    }

    fun loadSavedFilters() {
        // A non-null stored value is cast to HouseProviderDTO; otherwise a new empty DTO is used.
        houseProvider = if (mContext.getSp(POOL_MORE_KEY, "") != null) {
            mContext.getSp(POOL_MORE_KEY, "") as HouseProviderDTO
        } else {
            HouseProviderDTO()
        }
        // 设置楼盘
        buildingProvider.setData(houseProvider)
        moreSearch?.run {
            quickPoolSearch?.let {
                // This title must match the one checked in onBaseChanged, or toggles from this
                // view are ignored.
                fastSearchProvider.setData("快速搜索", it, true, houseProvider)
            }
        }
    }

    /**
     * A checked value is appended, so repeated values are kept. Otherwise an existing value is
     * removed and a missing one is left alone.
     */
    private fun updateQuickSearch(value: String, checked: Boolean, quickSearch: ArrayList<String>) {
        if (checked) {
            quickSearch.add(value)
        } else {
            if (quickSearch.contains(value))
                quickSearch.remove(value)
        }
    }

    /**
     * 楼盘点击
     */
    override fun onSearch(
        buildingMin: String, buildingMax: String, buildingType: String,
        unitMin: String, unitMax: String, unitType: String,
        roomMin: String, roomMax: String, roomType: String
    ) {
        // 楼盘开始
        houseProvider.block =
            if ((buildingMin.isBlank() && buildingMax.isBlank()) || buildingMin == "0" || buildingMax == "0")
                // A range becomes null when both ends are blank or either end is exactly "0";
                // otherwise an empty end is sent as "0". Example: min "3" and max "" give
                // MinMaxDTO("3","0") as JSON, while min "0" and max "5" give null.
                null else
            // 楼盘筛选未空时赋值为0
                JsonUtils.toJson(
                    MinMaxDTO(
                        if (buildingMin.isEmpty()) "0" else buildingMin,
                        if (buildingMax.isEmpty()) "0" else buildingMax
                    )
                )

        // The search type goes out only with a range, so it is null whenever block is null or
        // empty.
        houseProvider.blockSearchType =
            if (houseProvider.block.isNullOrEmpty()) null else buildingType

        // 单元
        houseProvider.unit =
            if ((unitMin.isBlank() && unitMax.isBlank()) || unitMin == "0" || unitMax == "0")
                // Units follow the same blank and "0" rules as buildings.
                null else
                JsonUtils.toJson(
                    MinMaxDTO(
                        if (unitMin.isEmpty()) "0" else unitMin,
                        if (unitMax.isEmpty()) "0" else unitMax
                    )
                )
        houseProvider.unitSearchType =
            if (houseProvider.unit.isNullOrEmpty()) null else unitType

        // 房号
        houseProvider.roomCode =
            if ((roomMin.isBlank() && roomMax.isBlank()) || roomMin == "0" || roomMax == "0")
                // Room codes follow the same rules, and codeSearchType below tracks roomCode the
                // same way.
                null else
                JsonUtils.toJson(
                    MinMaxDTO(
                        if (roomMin.isEmpty()) "0" else roomMin,
                        if (roomMax.isEmpty()) "0" else roomMax
                    )
                )
        houseProvider.codeSearchType =
            if (houseProvider.roomCode.isNullOrEmpty()) null else roomType
    }

    /**
     * 快速搜索 List<String>
     */
    override fun onBaseChanged(title: String, checked: Boolean, value: String, start: String, end: String) {
        // 快速搜索
        if (title == "快速搜索") {
            // Edits houseProvider's list in place, so no reassignment is needed when the list is
            // non-empty.
            updateQuickSearch(value, checked, houseProvider.quickPoolSearch)
            // An emptied list is replaced with a fresh empty ArrayList rather than set to null.
            if (houseProvider.quickPoolSearch.isEmpty()) {
                houseProvider.quickPoolSearch = arrayListOf()
            }
        }
    }

    override fun onHouseChanged(title: String, checked: Boolean, value: String, start: String, end: String) {
        TODO("Not yet implemented")
    }

    /**
     * 重置
     */
    fun resetFilters() {
        // Only the in-memory state and the child views are reset; the value stored under
        // POOL_MORE_KEY stays until Query or Clear.
        houseProvider = HouseProviderDTO()
        buildingProvider.reset()
        fastSearchProvider.clearAll()
    }

    /**
     * 统一筛选回调
     */
    interface MoreSearchListener {
        fun onConfirm(moreSearchDto: HouseProviderDTO?)
    }

    fun setListener(listener: MoreSearchListener) {
        this.listener = listener
    }

    fun setMoreData(dataVo: MoreSearchVO?) {
        // The options are stored before initViews so it can decide whether to add the quick-search
        // view.
        moreSearch = dataVo
        initViews()
    }
}
