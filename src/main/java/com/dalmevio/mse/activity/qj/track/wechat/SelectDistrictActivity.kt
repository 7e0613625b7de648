/*
 * Lets the user pick districts, regions and communities from a three-level tree fetched from
 * "/data/getAllCommunityList", or find them by keyword search, and returns the choice as a
 * SelectDistrictBO result. All state lives in selectDistrictBO. Its index fields record which
 * district and region are expanded, and so which column is narrowed and what the next column
 * lists. Its three select lists hold the checked items. The four adapters are inner classes that
 * read this object at bind time, so every change to it is followed by notifyDataSetChanged on the
 * affected adapters and by updateSelectedCount. The selection can be edited in
 * DistrictPreviewActivity, which hands back a replacement object through onActivityResult.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.customer.AreaSearchDTO
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.vo.house.SearchAreaVO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.customer.insight.InsightRepository
import app.file.JsonUtils
import app.util.showToast as toast
import app.util.getColorCompat
import app.ui.district.select.addAfterTextChangedListener
import ui.dimension.dpToPxInt
import kotlinx.android.synthetic.main.activity_select_district.*
import kotlinx.coroutines.launch
import java.io.Serializable
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.util2.postToUrl

class SelectDistrictActivity : BaseVMActivity() {


    /**
     * Starts empty and is replaced wholesale by the incoming extra or the preview result. Adapters
     * never cache it, so a reassignment shows on the next notify.
     */
    private var selectDistrictBO = SelectDistrictBO()

    /**
     * Created on first use. Being inner classes, the adapters read the activity's current
     * selectDistrictBO in convert.
     */
    private val districtAdapter by lazy { DistrictAdapter() }
    private val regionAdapter by lazy { RegionAdapter2() }
    private val communityAdapter by lazy { CommunityAdapter2() }
    private val searchAdapter by lazy { SearchAdapter() }

    /**
     * A 119dp-wide column, used when a level has a non-zero index so the next level can show
     * beside it.
     */
    private val narrowParams by lazy {
        LinearLayout.LayoutParams(dpToPxInt(119), LinearLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Used when a level's index is 0, so that column fills the row.
     */
    private val fullParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun getLayoutId() = R.layout.activity_select_district

    override fun onSetup() {}

    /**
     * The cast assumes the extra is a SelectDistrictBO. Without the extra, the empty default is
     * kept.
     */
    override fun initView(savedInstanceState: Bundle?) {

        intent.getSerializableExtra("selectDistrictBO")?.let {
            selectDistrictBO = it as SelectDistrictBO
        }

        // The district column stays empty until the network callback arrives.
        loadCommunities()
        updateSelectedCount()
    }

    override fun initData() {
        rvDistrict.layoutManager = LinearLayoutManager(this)
        rvRegion.layoutManager = LinearLayoutManager(this)
        rvCommunity.layoutManager = LinearLayoutManager(this)

        rvSearchList.layoutManager = LinearLayoutManager(this)

        rvDistrict.adapter = districtAdapter
        rvRegion.adapter = regionAdapter
        rvCommunity.adapter = communityAdapter
        rvSearchList.adapter = searchAdapter

        // Only the search list is wired here. The three column adapters attach their own click
        // listeners in convert.
        setItemChildClickListener()

        // 点击确定
        tvEnter.setOnClickListener {
            // Returns the current selection under the same key it was received with.
            val intent = Intent()
            intent.putExtra("selectDistrictBO", selectDistrictBO)
            setResult(RESULT_OK, intent)
            finish()
        }

        // 点击重置
        tvReset.setOnClickListener {
            // Only the checked lists are cleared. The district, region and community indexes are
            // kept, so the expanded columns stay as they are. Every adapter is refreshed because
            // check marks and highlights are all derived from these lists.
            selectDistrictBO.selectDistrictList.clear()
            selectDistrictBO.selectRegionList.clear()
            selectDistrictBO.selectCommunityList.clear()
            districtAdapter.notifyDataSetChanged()
            regionAdapter.notifyDataSetChanged()
            communityAdapter.notifyDataSetChanged()
            searchAdapter.notifyDataSetChanged()
            updateSelectedCount()
        }

        // 已选条目
        tvSelectedItem.setOnClickListener {
            // Request code 1000 must match the check in onActivityResult, which takes back the
            // edited selection.
            val intent = Intent(this, DistrictPreviewActivity::class.java)
            // 按值的类型逐个写入 extra
            arrayListOf<Pair<String, Any?>?>("selectDistrictBO" to selectDistrictBO).forEach { pair ->
                if (pair == null) return@forEach
                val name = pair.first
                // Each value goes to the first branch its runtime type matches, so order matters:
                // String before CharSequence, Parcelable before the Serializable fallback, and
                // ArrayList before Serializable. A value of no listed type is skipped silently.
                when (val value = pair.second) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                }
            }
            startActivityForResult(intent, 1000)
        }

        // Leaves without setting a result.
        tvCancel.setOnClickListener { onBackPressed() }

        // 搜索
        etSearch.addAfterTextChangedListener {
            // Blank text shows the area columns (cl_area). Any other text swaps them for the
            // search list.
            if (it.toString().isBlank()) {
                ivClear.gone()
                rvSearchList.gone()
                cl_area.visible()

            } else {
                ivClear.visible()
                rvSearchList.visible()
                cl_area.gone()
            }

            // Runs on every text change, so several requests can be in flight at once.
            searchData()
        }

        // Returning false lets the system go on with its default handling of the action.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            return@setOnEditorActionListener false
        }

        // 清空
        ivClear.setOnClickListener { etSearch.setText("") }
    }

    /**
     * The body is null. Success and failure callbacks both dismiss the dialog shown here.
     */
    private fun loadCommunities() {
        loadingDialog.show()
        this.postToUrl("/data/getAllCommunityList", null, { onCommunitiesLoaded(it) }, { onCommunitiesError(it) })
    }

    private fun onCommunitiesLoaded(result: String) {
        loadingDialog.dismiss()
        // The nested data field of the parsed DistrictResponse holds the district list.
        val response = JsonUtils.fromJson(result, DistrictResponse::class.java)
        updateDistrictList(response.data.data)
    }

    private fun onCommunitiesError(msg: String) {
        loadingDialog.dismiss()
        toast(msg)
    }

    /**
     * Server entries with id "-1" are dropped, and a local "不限" entry with id "-1" is inserted at
     * index 0. Position 0 is therefore always this entry, which handleItemClick treats as
     * exclusive. If the incoming selection already has a district expanded, the region column is
     * rebuilt with isUpdate true so the restore cascades. For example, districtIndex 3 loads
     * districts[3].relevance_region. The stored index must still fall inside the rebuilt list.
     */
    private fun updateDistrictList(list: ArrayList<District>?) {
        val districts =
            list?.filterTo(ArrayList<District>()) { it.id != "-1" } ?: ArrayList<District>()
        districts.add(0, District("不限", "-1"))
        rvDistrict.layoutParams = if (selectDistrictBO.districtIndex == 0) fullParams else narrowParams
        districtAdapter.setNewInstance(districts)
        if (selectDistrictBO.districtIndex != 0) {
            updateRegionList(districts[selectDistrictBO.districtIndex].relevance_region, true)
        }
    }

    /**
     * Drops server entries with id "-2" and puts the local "不限" entry at position 0. isUpdate is
     * true only on the restore path from updateDistrictList. A user click passes false after
     * resetting regionIndex to 0, so no community cascade happens then.
     */
    private fun updateRegionList(list: ArrayList<DistrictRegion>?, isUpdate: Boolean = false) {
        val regionList = list?.filterTo(ArrayList<DistrictRegion>()) { it.id != "-2" } ?: ArrayList()
        regionList.add(0, DistrictRegion("不限", "-1"))
        rvRegion.layoutParams = if (selectDistrictBO.regionIndex == 0) fullParams else narrowParams
        regionAdapter.setNewInstance(regionList)
        if (selectDistrictBO.regionIndex != 0 && isUpdate)
            updateCommunityList(regionList[selectDistrictBO.regionIndex].relevance_community)
    }

    /**
     * Drops server entries with id "-3" and puts "不限" at position 0. This column keeps its width,
     * because no layout params are switched here.
     */
    private fun updateCommunityList(list: ArrayList<DistrictCommunity>?) {
        val communities =
            list?.filterTo(ArrayList<DistrictCommunity>()) { it.id != "-3" } ?: ArrayList()
        communities.add(0, DistrictCommunity("不限", "-1"))
        communityAdapter.setNewInstance(communities)
    }

    /**
     * For example, 2 districts, 1 region and 0 communities give "已选：3条" and show the preview
     * entry. A total of zero hides it.
     */
    private fun updateSelectedCount() {
        if (selectDistrictBO.selectDistrictList.size + selectDistrictBO.selectRegionList.size
            + selectDistrictBO.selectCommunityList.size > 0) {
            tvSelectedItem.visible()
            tvT.text = "已选：${selectDistrictBO.selectDistrictList.size + selectDistrictBO.selectRegionList.size + selectDistrictBO.selectCommunityList.size}条"
        } else {
            tvSelectedItem.gone()
            tvT.text = "已选："
        }
    }

    /**
     * Clicks on rlRegion (the RelativeLayout) toggle the item in selectData. Clicks on ll_region
     * expand the item into the next column. The position comes from getItemPosition, and
     * membership tests rely on the item type's equals.
     */
    private fun < T> handleItemClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, item: T?, view: View, selectData: ArrayList<T>) {
        val position = adapter.getItemPosition(item)
        if (view is RelativeLayout) {
            // The position-0 "不限" entry is exclusive. Clicking it when checked empties the list.
            // Otherwise the list becomes just that entry.
            if (position == 0) {
                if (selectData.contains(item)) {
                    selectData.clear()
                } else {
                    selectData.clear()
                    item?.let { selectData.add(it) }
                }
            } else {
                if (selectData.contains(item)) {
                    selectData.remove(item)
                } else {
                    item?.let { selectData.add(it) }
                }
                // Checking or unchecking any other item also removes the "不限" entry, so it never
                // coexists with specific items. For example, [不限] plus a click on position 2 gives
                // [item2].
                selectData.remove(adapter.getItem(0))
            }
        } else {
            // Expanding a district resets regionIndex to 0 before rebuilding the region column, so
            // no stale region index points into the new list. Expanding a region resets
            // communityIndex in the same way.
            when(item) {
                is District -> {
                    val regions = item.relevance_region
                    rvDistrict.layoutParams = if (position == 0) fullParams else narrowParams
                    selectDistrictBO.districtIndex = position
                    selectDistrictBO.regionIndex = 0
                    updateRegionList(regions, false)
                }
                is DistrictRegion -> {
                    val communities = item.relevance_community
                    selectDistrictBO.regionIndex = position
                    selectDistrictBO.communityIndex = 0
                    rvRegion.layoutParams = if (selectDistrictBO.regionIndex == 0) fullParams else narrowParams
                    updateCommunityList(communities)
                }
                else -> selectDistrictBO.communityIndex = position
            }
        }
        // The search list is refreshed too, because its check icons read the same selection lists.
        adapter.notifyDataSetChanged()
        searchAdapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    /**
     * Toggles a search hit in the list that matches its type. Matching is by id against areaId
     * rather than by equals, so an area checked in a column is found again from search when the
     * ids agree. Unknown types change nothing but still trigger the refresh.
     */
    private fun setItemChildClickListener() {
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val areaVo = adapter.getItem(position) as SearchAreaVO

            when (areaVo.type) {
                "district" -> {
                    var selectDistrict: District? = null
                    selectDistrictBO.selectDistrictList.forEach {
                        if (it.id == areaVo.areaId) {
                            selectDistrict = it
                        }
                    }

                    if (selectDistrict != null) {
                        selectDistrictBO.selectDistrictList.remove(selectDistrict)
                    } else {
                        // A new entry is built from the search hit, with "" and "0" as fallbacks
                        // for a missing name or id.
                        selectDistrictBO.selectDistrictList.add(District(areaVo.areaName ?: "", areaVo.areaId ?: "0"))
                    }

                    districtAdapter.notifyDataSetChanged()
                }
                "region" -> {
                    var selectRegion: DistrictRegion? = null
                    selectDistrictBO.selectRegionList.forEach {
                        if (it.id == areaVo.areaId) {
                            selectRegion = it
                        }
                    }

                    if (selectRegion != null) {
                        selectDistrictBO.selectRegionList.remove(selectRegion)
                    } else {
                        selectDistrictBO.selectRegionList.add(DistrictRegion(areaVo.areaName ?: "", areaVo.areaId ?: "0"))
                    }
                    regionAdapter.notifyDataSetChanged()
                }
                "community" -> {
                    var selectCommunity: DistrictCommunity? = null
                    selectDistrictBO.selectCommunityList.forEach {
                        if (it.id == areaVo.areaId) {
                            selectCommunity = it
                        }
                    }

                    if (selectCommunity != null) {
                        selectDistrictBO.selectCommunityList.remove(selectCommunity)
                    } else {
                        selectDistrictBO.selectCommunityList.add(DistrictCommunity(areaVo.areaName ?: "", areaVo.areaId ?: "0"))
                    }
                    communityAdapter.notifyDataSetChanged()
                }
            }

            adapter.notifyDataSetChanged()
            updateSelectedCount()
        }
    }

    // 搜索逻辑
    private fun searchData() {
        // A blank keyword clears the results and sends no request.
        val keyword = etSearch.text.toString()
        if (keyword.isBlank()) {
            searchAdapter.setList(null)
            return
        }

        val dto = AreaSearchDTO(this)
        dto.keyword = keyword
        loadingDialog.show()
        // lifecycleScope cancels the request if the activity is destroyed.
        lifecycleScope.launch {
            when(val result = areaRepository.areaSearch(dto)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // A response for a keyword no longer in the box is ignored.
                    if (keyword != etSearch.text.toString()) return@launch
                    // Null data leaves the previous results on screen.
                    result.data?.let {
                        searchAdapter.setNewInstance(it)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { this@SelectDistrictActivity.toast(it) }
                }
                else -> {}
            }
        }
    }

    /**
     * Built on the first search.
     */
    private val areaRepository by lazy { InsightRepository() }

    /**
     * Row highlight and check icon are separate. The highlight marks the expanded row
     * (districtIndex). When nothing is expanded, it marks the first checked district, or position
     * 0 if none is checked. The icon shows membership in selectDistrictList.
     */
    inner class DistrictAdapter(
    ) : BaseQuickAdapter<District, BaseViewHolder>(R.layout.item_select_district_region_community, null) {

        init {
            addChildClickViewIds(R.id.rlRegion, R.id.ll_region)
        }

        override fun convert(holder: BaseViewHolder, item: District) {

            val isSelect = if (selectDistrictBO.districtIndex != 0) {
                getItemPosition(item) == selectDistrictBO.districtIndex
            } else {
                if (selectDistrictBO.selectDistrictList.isNotEmpty()) {
                    item == selectDistrictBO.selectDistrictList[0]
                } else {
                    getItemPosition(item) == 0
                }
            }


            holder.setText(
                R.id.tv_content,
                item.district
            )
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(
                    if (isSelect) R.color.blueGreen
                    else R.color.color_33
                )
            )
            holder.setBackgroundColor(
                R.id.ll_region,
                context.getColorCompat(
                    if (isSelect) R.color.color_f8
                    else R.color.color_f0
                )
            )
            holder.setImageResource(
                R.id.iv_region,
                if (selectDistrictBO.selectDistrictList.contains(item))
                    R.drawable.ic_checkbox_district
                else R.drawable.shape_checkbox_selected_e5
            )
            holder.setVisible(R.id.iv_region, true)
            // Listeners are replaced on every bind, so a recycled view always acts on the item it
            // currently shows.
            holder.getView<RelativeLayout>(R.id.rlRegion).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectDistrictList)
            }
            holder.getView<LinearLayout>(R.id.ll_region).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectDistrictList)
            }
        }
    }

    /**
     * Follows the same highlight and check rules as the district column, keyed on regionIndex and
     * selectRegionList, with a white or color_f5f7 background.
     */
    inner class RegionAdapter2(
    ) : BaseQuickAdapter<DistrictRegion, BaseViewHolder>(R.layout.item_select_district_region_community, null) {
        init {
            addChildClickViewIds(R.id.rlRegion, R.id.ll_region)
        }

        override fun convert(holder: BaseViewHolder, item: DistrictRegion) {

            val isSelect = if (selectDistrictBO.regionIndex != 0) {
                getItemPosition(item) == selectDistrictBO.regionIndex
            } else {
                if (selectDistrictBO.selectRegionList.isNotEmpty()) {
                    item == selectDistrictBO.selectRegionList[0]
                } else {
                    getItemPosition(item) == 0
                }
            }

            holder.setText(
                R.id.tv_content,
                item.region
            )
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(
                    if (isSelect) R.color.blueGreen
                    else R.color.color_33
                )
            )
            holder.setBackgroundColor(
                R.id.ll_region,
                context.getColorCompat(
                    if (isSelect) R.color.colorWhite
                    else R.color.color_f5f7
                )
            )
            holder.setImageResource(
                R.id.iv_region,
                if (selectDistrictBO.selectRegionList.contains(item))
                    R.drawable.ic_checkbox_district
                else R.drawable.shape_checkbox_selected_e5
            )
            holder.setVisible(R.id.iv_region, true)
            holder.getView<RelativeLayout>(R.id.rlRegion).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectRegionList)
            }
            holder.getView<LinearLayout>(R.id.ll_region).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectRegionList)
            }
        }
    }

    /**
     * Follows the same rules keyed on communityIndex and selectCommunityList. The row background
     * is left unchanged.
     */
    inner class CommunityAdapter2(
    ) : BaseQuickAdapter<DistrictCommunity, BaseViewHolder>(R.layout.item_select_district_region_community, null) {
        init {
            addChildClickViewIds(R.id.rlRegion, R.id.ll_region)
        }

        override fun convert(holder: BaseViewHolder, item: DistrictCommunity) {

            val isSelect = if (selectDistrictBO.communityIndex != 0) {
                getItemPosition(item) == selectDistrictBO.communityIndex
            } else {
                if (selectDistrictBO.selectCommunityList.isNotEmpty()) {
                    item == selectDistrictBO.selectCommunityList[0]
                } else {
                    getItemPosition(item) == 0
                }
            }

            holder.setText(
                R.id.tv_content,
                item.community
            )
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(
                    if (isSelect) R.color.blueGreen
                    else R.color.color_33
                )
            )
            holder.setImageResource(
                R.id.iv_region,
                if (selectDistrictBO.selectCommunityList.contains(item))
                    R.drawable.ic_checkbox_district
                else R.drawable.shape_checkbox_selected_e5
            )
            holder.setVisible(R.id.iv_region, true)
            holder.getView<RelativeLayout>(R.id.rlRegion).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectCommunityList)
            }
            holder.getView<LinearLayout>(R.id.ll_region).setOnClickListener {
                handleItemClick(this, item, it, selectDistrictBO.selectCommunityList)
            }
        }
    }

    /**
     * Each hit is labelled by its type. It is checked when any selected entry of that type has the
     * same id as its areaId. A hit of any other type gets only its title.
     */
    inner class SearchAdapter(
    ) : BaseQuickAdapter<SearchAreaVO, BaseViewHolder>(R.layout.item_search_district_region_community, null) {
        init {
            addChildClickViewIds(R.id.clSearchArea)
        }
        override fun convert(holder: BaseViewHolder, item: SearchAreaVO) {
            var isSelect: Boolean
            when(item.type) {
                "district" -> {
                    holder.setText(R.id.tvRegion, "行政区")

                    isSelect = false
                    selectDistrictBO.selectDistrictList.forEach {
                        if (it.id == item.areaId)
                            isSelect = true
                    }

                    holder.setImageResource(R.id.ivRegion, if (isSelect) R.drawable.ic_item_selected
                    else R.drawable.shape_checkbox_selected_e5)
                }
                "region" -> {
                    holder.setText(R.id.tvRegion, "片区")

                    isSelect = false
                    selectDistrictBO.selectRegionList.forEach {
                        if (it.id == item.areaId)
                            isSelect = true
                    }

                    holder.setImageResource(R.id.ivRegion, if (isSelect) R.drawable.ic_item_selected
                    else R.drawable.shape_checkbox_selected_e5)
                }
                "community" -> {
                    holder.setText(R.id.tvRegion, "小区")

                    isSelect = false
                    selectDistrictBO.selectCommunityList.forEach {
                        if (it.id == item.areaId)
                            isSelect = true
                    }

                    holder.setImageResource(R.id.ivRegion, if (isSelect) R.drawable.ic_item_selected
                    else R.drawable.shape_checkbox_selected_e5)
                }
            }
            // Highlights the current search text inside the area name in blueGreen.
            holder.setText(R.id.tvCommunity, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.areaName, etSearch.text.toString()))
        }
    }

    /**
     * Replaces the whole selection, index fields included, with the one edited in the preview.
     * Column contents are not rebuilt, only rebound, so every adapter and the count are refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            data?.let {
                (it.getSerializableExtra("selectDistrictBO") as? SelectDistrictBO)?.let {
                    this.selectDistrictBO = it
                }

            }

            districtAdapter.notifyDataSetChanged()
            regionAdapter.notifyDataSetChanged()
            communityAdapter.notifyDataSetChanged()
            searchAdapter.notifyDataSetChanged()
            updateSelectedCount()
        }
    }

    companion object {
        /** The district tree, as DistrictCallback hands it on. */
        @JvmStatic
        fun notifyCommunitiesLoaded(activity: SelectDistrictActivity, result: String) {
            // Passes straight to onCommunitiesLoaded, which dismisses the dialog and fills the
            // columns. It touches views, so it must run on the main thread.
            activity.onCommunitiesLoaded(result)
        }
    }
}
