/*
 * Shows a three-column picker of districts, their regions and those regions' communities, and
 * reports the picked state to a listener and to saved preferences. Each column's first row is a
 * "不限" entry with id "-1", which stands for the whole level and is stripped from everything saved
 * or counted. District and region taps are single-choice and rebuild the next column from the
 * tapped item's relevance list, while communities can be ticked several at a time. Callers must
 * give data through setDistrictData before restoreSelection, because restoring matches saved ids
 * against the district adapter's rows. Community picks can also come back from the search screen
 * through setSearchCommunityData.
 */
package app.ui.district.select

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house.operation.MultipleChooseCommunityActivity
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.taizou.yfsaas.R
import java.io.Serializable
import ui.dimension.dpToPxInt
import app.util.putSp
import app.util.getSp

/**
 * @property selectedDistrictPosition 上一次选择的区域位置
 */
@SuppressLint("ViewConstructor")
class DistrictSelectView(private val mContext: BaseActivity, mType: String = "default") : LinearLayout(mContext) {
    /**
     * Index into the district adapter's data of the highlighted row. It starts at 0, matching the
     * "不限" row that setDistrictData inserts already selected.
     */
    private var selectedDistrictPosition = 0
    private var selectedRegionPosition = 0
    /**
     * Set by the query button and cleared by the clear button and reset(). While it is true,
     * clearSavedSelection does nothing, so a confirmed query keeps its saved values.
     */
    private var queried = false
    private var listener: OnSelectCountListener? = null

    /**
     * Preference keys for the three saved lists. The init block appends the type, so "default"
     * gives "district_default", and views built with different types keep separate saved
     * selections.
     */
    var DISTRICT_KEY = "district"
    var REGION_KEY = "region"
    var COMMUNITY_KEY = "community"

    //区域数据适配器
    private val districtAdapter by lazy { DistrictAdapter()}

    //板块数据适配器
    private val regionAdapter by lazy { RegionAdapter2() }

    //片区数据适配器
    private val communityAdapter by lazy { CommunityAdapter2() }

    /**
     * A 73dp column width. A parent column is narrowed to this once a real item in it is picked,
     * so the child column can take the remaining width.
     */
    private val width73Params by lazy { LinearLayout.LayoutParams(context.dpToPxInt(73), ViewGroup.LayoutParams.MATCH_PARENT) }
    private val matchWidthParams by lazy { LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) }

    /**
     * The keys are suffixed before setupViews, so every save and read uses the typed key.
     */
    init {
        DISTRICT_KEY += "_$mType"
        REGION_KEY += "_$mType"
        COMMUNITY_KEY += "_$mType"
        setupViews()
    }
    /**
     * Receives the selected count when the query button is pressed, and 0 when the clear button is
     * pressed.
     */
    interface OnSelectCountListener {
        fun onSelectCount(count: Int)
    }

    /**
     * The confirmed picks per level. The district and region lists hold at most one item, which
     * may be a "不限" entry; the community list may hold several.
     */
    private var selectDistricts = arrayListOf<District>()
    private var selectRegions = arrayListOf<DistrictRegion>()
    private var selectCommunities = arrayListOf<DistrictCommunity>()

    /**
     * Inflates the layout and wires the three lists and the query, clear and search controls. All
     * selection logic lives in the click listeners set up here.
     */
    private fun setupViews() {
        //创建布局
        LayoutInflater.from(context).inflate(R.layout.view_select_district, this, true)
        //初始化布局
        findViewById<RecyclerView>(R.id.rvDistrict).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvRegion).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCommunity).layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.rvDistrict).adapter = districtAdapter
        // Tapping the row that is already highlighted returns early, so the region list is not
        // rebuilt.
        districtAdapter.setOnItemClickListener { _, _, position ->
            if (position == selectedDistrictPosition) return@setOnItemClickListener
            val district = districtAdapter.getItem(position)
            val lastDistrict = districtAdapter.getItem(selectedDistrictPosition)
            district.isSelected = true
            lastDistrict.isSelected = false
            // Picking a district drops any region and community picks, because those belonged to
            // the previous district.
            selectDistricts.clear()
            selectDistricts.add(district)
            selectRegions.clear()
            selectCommunities.clear()
            districtAdapter.notifyDataSetChanged()
            //下一级重置
            val regions = districtAdapter.getItem(position).relevance_region
            // The filter call is used only to visit each region and clear its flag. The adapter's
            // copy holds the same objects, so an old highlight from an earlier visit does not
            // reappear.
            regions?.apply {
                if (!isNullOrEmpty()) {
                    filter {
                        it.isSelected = false
                        true
                    }
                }
            }
            // The rebuilt region list starts with a "不限" row, and the true flag passed below
            // highlights it, so position 0 matches.
            selectedRegionPosition = 0
            updateRegionList(regions, true)

            // Choosing "不限" (position 0) keeps the district column full width. Any other district
            // narrows it to 73dp so the region column shows beside it.
            findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = if (position == 0) matchWidthParams else width73Params
            findViewById<RecyclerView>(R.id.rvRegion).layoutParams = matchWidthParams
            selectedDistrictPosition = position
        }

        findViewById<RecyclerView>(R.id.rvRegion).adapter = regionAdapter
        // Works like the district listener one level down, except that it keeps the district pick.
        regionAdapter.setOnItemClickListener { _, _, position ->
            if (position == selectedRegionPosition) return@setOnItemClickListener
            val region = regionAdapter.getItem(position)
            val lastRegion = regionAdapter.getItem(selectedRegionPosition)
            region.isSelected = true
            lastRegion.isSelected = false
            selectRegions.clear()
            selectRegions.add(region)
            regionAdapter.notifyDataSetChanged()
            //下一级重置
            val community = regionAdapter.getItem(position).relevance_community
            community?.apply {
                if (!isNullOrEmpty()) {
                    filter {
                        it.isSelected = false
                        true
                    }
                }
            }
            // Communities of the previous region no longer apply, so they are dropped before the
            // list is rebuilt.
            selectCommunities.clear()
            updateCommunityList(community, true)

            findViewById<RecyclerView>(R.id.rvRegion).layoutParams = if (position == 0) matchWidthParams else width73Params
            selectedRegionPosition = position
        }
        findViewById<RecyclerView>(R.id.rvCommunity).adapter = communityAdapter
        // Handles multi-choice. For example, with "不限" ticked, tapping A unticks "不限" and adds A;
        // tapping A again removes it and leaves nothing ticked. Tapping row 0 always leaves only
        // "不限" ticked.
        communityAdapter.setOnItemClickListener { _, _, position ->
            val data = communityAdapter.data
            val community = communityAdapter.getItem(position)
            if (position == 0) {
                selectCommunities.clear()
                data.filter {
                    it.isSelected = false
                    true
                }
                community.isSelected = true
                selectCommunities.add(community)
            } else {
                // data[0] is the "不限" row, so ticking any real community removes the whole-level
                // choice.
                data[0].isSelected = false
                selectCommunities.remove(data[0])
                if (selectCommunities.contains(community)) {
                    community.isSelected = false
                    selectCommunities.remove(community)
                } else {
                    community.isSelected = true
                    selectCommunities.add(community)
                }
            }
            // The ticks drawn come from selectCommunities, not the item flags, so a redraw is
            // enough to show the change.
            communityAdapter.notifyDataSetChanged()
        }

        // Saves district and region without "不限", but saves communities as they are, then reports
        // how many items are picked at the deepest level that has any.
        findViewById<Button>(R.id.btQuery).setOnClickListener {
            queried = true
            val districts = selectDistrictData
            val regions = selectRegionData
            context.putSp(DISTRICT_KEY, districts)
            context.putSp(REGION_KEY, regions)
            context.putSp(COMMUNITY_KEY, selectCommunities)

            //计算选择个数
            var onSelect = selectDistrictData.size
            if (selectRegionData.size != 0) {
                onSelect = selectRegionData.size
            }
            if (selectCommunityData.size != 0) {
                onSelect = selectCommunityData.size
            }
            listener?.onSelectCount(onSelect)
        }

        // Only reports 0 and empties the search text. The in-memory picks and saved values stay as
        // they are.
        findViewById<Button>(R.id.btClear).setOnClickListener {
            queried = false
            listener?.onSelectCount(0)
            findViewById<TextView>(R.id.etSearch).text = ""
        }
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            // Sends the current community picks under "selectCommunityList", which is the same key
            // setSearchCommunityData reads back from the result.
            val pairArrayOf = arrayOf<Pair<String, Any?>>("selectCommunityList" to selectCommunities)
            val intent = Intent(mContext, MultipleChooseCommunityActivity::class.java)
            //按值的类型放入参数
            for ((name, value) in pairArrayOf) {
                // The branches are checked in order, so a list matches the ArrayList branch before
                // the general Serializable one.
                when (value) {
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
            (mContext as BaseActivity).startActivityForResult(intent, 1112)
        }
    }

    /**
     * 将区域选择重置为第一项
     */
    private fun resetDistrictSelection() {
        // Returns early on an empty list so that data[0] below is not read.
        if (districtAdapter.data.isEmpty()) return
        selectedDistrictPosition = 0
        districtAdapter.data.filter {
            it.isSelected = false
            true
        }
        districtAdapter.data[0].isSelected = true
        districtAdapter.notifyDataSetChanged()
    }

    /**
     * Copies the list without any existing "-1" entry, then puts a new "不限" row first. This keeps
     * repeated calls from stacking "不限" rows and leaves the caller's relevance list unchanged. A
     * null list stays null.
     */
    private fun updateCommunityList(communities: ArrayList<DistrictCommunity>?, selected: Boolean = false) {
        val community = communities?.filterTo(ArrayList()){
            it.id != "-1"
        }
        // The selected flag only sets the "不限" item's own flag. The community rows draw their
        // ticks from selectCommunities instead.
        communityAdapter.setNewInstance(community?.also {
                val anyCommunity = DistrictCommunity("不限", "-1")
                anyCommunity.isSelected = selected
                it.add(0, anyCommunity)
        })
    }

    /**
     * Same rebuild for regions. Here the flag does drive the highlight, because RegionAdapter2
     * reads item.isSelected.
     */
    private fun  updateRegionList(regions: ArrayList<DistrictRegion>?, selected: Boolean = false) {
        val region = regions?.filterTo(ArrayList()) {
            it.id != "-1"
        }
        regionAdapter.setNewInstance(region?.also {
            val district = DistrictRegion("不限", "-1")
            district.isSelected = selected
            it.add(0, district)
        })
    }

    /**
     * 获取已选的区县板块片区数据(不含“不限”)
     */
    val selectCommunityData get() = arrayListOf<DistrictCommunity>().apply { selectCommunities.filterTo(this) { it.id != "-1" } }
    /**
     * Each getter returns a new list filtered from the matching pick list.
     */
    val selectDistrictData get() = arrayListOf<District>().apply { selectDistricts.filterTo(this) { it.id != "-1" } }
    val selectRegionData get() = arrayListOf<DistrictRegion>().apply { selectRegions.filterTo(this) { it.id != "-1" } }

    /**
     * Clears the in-memory picks and returns the district column to "不限" at full width. It leaves
     * the saved preferences and the search text untouched.
     */
    fun reset() {
        queried = false
        resetDistrictSelection()
        findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
        findViewById<RecyclerView>(R.id.rvRegion).layoutParams = matchWidthParams
        selectDistricts.clear()
        selectRegions.clear()
        selectCommunities.clear()
    }

    /**
     * Does the same as reset, but also blanks the three saved keys and the search text. It does
     * nothing after a query until clear or reset sets queried back to false.
     */
    fun clearSavedSelection() {
        if (queried) return
        resetDistrictSelection()
        findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
        findViewById<RecyclerView>(R.id.rvRegion).layoutParams = matchWidthParams
        selectDistricts.clear()
        selectRegions.clear()
        selectCommunities.clear()

        context.putSp(DISTRICT_KEY, "")
        context.putSp(REGION_KEY, "")
        context.putSp(COMMUNITY_KEY, "")
        findViewById<TextView>(R.id.etSearch).text = ""
    }

    /**
     * Reads index 0, so the list must not be empty. It inserts a pre-selected "不限" row only when
     * one is not already first, and it changes the caller's list in place.
     */
    fun setDistrictData(listData: ArrayList<District>) {
        if (listData[0].district != "不限") {
            val district = District("不限", "-1")
            district.isSelected = true
            listData.add(0, district)
        }
        districtAdapter.setNewInstance(listData)
    }

    fun setListener(listener: OnSelectCountListener) {
        this@DistrictSelectView.listener = listener
    }

    inner class DistrictAdapter : BaseQuickAdapter<District, BaseViewHolder>(R.layout.item_select_district) {
        /**
         * A selected row gets colored text on a white background; other rows get dark text on the
         * grey column background.
         */
        override fun convert(holder: BaseViewHolder, item: District) {
            val isSelected = item.isSelected
            holder.setText(R.id.tv_content, item.district)
            holder.setTextColor(R.id.tv_content, context.getColorCompat(if (isSelected) R.color.blueGreen else R.color.color_33))
            holder.setBackgroundColor(R.id.tv_content, context.getColorCompat(if (isSelected) R.color.colorWhite else R.color.whiteF5))
        }
    }

    inner class RegionAdapter2 : BaseQuickAdapter<DistrictRegion, BaseViewHolder>(R.layout.item_select_district) {
        override fun convert(holder: BaseViewHolder, item: DistrictRegion) {
            val isSelected = item.isSelected
            holder.setText(R.id.tv_content, item.region)
            holder.setTextColor(R.id.tv_content, context.getColorCompat(if (isSelected) R.color.blueGreen else R.color.color_33))
            holder.setBackgroundColor(R.id.tv_content, context.getColorCompat(if (isSelected) R.color.colorWhite else R.color.whiteF7))
        }
    }

    inner class CommunityAdapter2 : BaseQuickAdapter<DistrictCommunity, BaseViewHolder>(R.layout.item_select_district_region_community) {
        override fun convert(holder: BaseViewHolder, item: DistrictCommunity) {
            // The tick is found by matching ids against selectCommunities, so replacing that list
            // and calling notify updates the ticks without touching item flags.
            var isSelected = false
            selectCommunities.filter {
                if (it.id == item.id) {
                    isSelected = true
                }
                true
            }
            holder.setText(R.id.tv_content, item.community)
            holder.setTextColor(R.id.tv_content, context.getColorCompat(if (isSelected) R.color.blueGreen else R.color.color_33))
            holder.setImageResource(R.id.iv_region, if (isSelected) R.drawable.ic_checkbox_district else R.drawable.shape_checkbox_selected_e5)
            holder.setVisible(R.id.iv_region, true)
        }
    }

    /**
     * 搜索小区数据
     */
    fun setSearchCommunityData(data: Intent) {
        findViewById<TextView>(R.id.etSearch).text = ""
        // When the extra is absent, the result is null, so only the search text is cleared.
        val list = data.getSerializableExtra("selectCommunityList") as ArrayList<DistrictCommunity>?
        if (list != null) {
            selectCommunities = list
            communityAdapter.notifyDataSetChanged()
            // Shows the picked community names in the search field, joined with ", ".
            findViewById<TextView>(R.id.etSearch).text = selectCommunities.joinToString {it.community }
        }
    }

    /**
     * 初始化选择
     */
    fun restoreSelection() {
        //区域数据
        if (context.getSp(DISTRICT_KEY, "") != null) {
            // The district list must already be loaded: the saved district is matched by id
            // against the adapter's rows to set the highlight and the position.
            selectDistricts = context.getSp(DISTRICT_KEY, "") as ArrayList<District>
            if (selectDistricts.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = width73Params
                val district = selectDistricts[0]
                //找出选择的位置
                for (i in 0..districtAdapter.data.lastIndex) {
                    val item = districtAdapter.data[i]
                    if (item.id == district.id) {
                        item.isSelected = true
                        selectedDistrictPosition = i
                    } else {
                        item.isSelected = false
                    }
                }
                districtAdapter.notifyDataSetChanged()
            }
            //板块数据
            if (context.getSp(REGION_KEY, "") != null) {
                // Region restore sits inside the district block, so regions are restored only when
                // a district value was found.
                selectRegions = context.getSp(REGION_KEY, "") as ArrayList<DistrictRegion>
                if (selectRegions.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rvRegion).layoutParams = width73Params
                    // The region list is rebuilt from the saved district's own relevance_region,
                    // and the saved region is then highlighted by id.
                    val regions = selectDistricts[0].relevance_region
                    updateRegionList(regions)
                    for (i in 0..regionAdapter.data.lastIndex) {
                        val item = regionAdapter.data[i]
                        item.isSelected = item.id == selectRegions[0].id
                        if (item.isSelected) selectedRegionPosition = i
                    }
                    regionAdapter.notifyDataSetChanged()
                } else {
                    // With no saved region, the district column goes back to full width, so only
                    // the region column shows beside it.
                    findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
                }
                //小区数据
                if (context.getSp(COMMUNITY_KEY, "") != null) {
                    selectCommunities = context.getSp(COMMUNITY_KEY, "") as ArrayList<DistrictCommunity>
                    // The community list is rebuilt only when a region was restored, because it
                    // comes from that saved region's relevance_community. The ticks then follow
                    // the restored selectCommunities.
                    if (selectCommunities.isNotEmpty() && selectRegions.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.rvRegion).layoutParams = width73Params
                        val communities = selectRegions[0].relevance_community
                        updateCommunityList(communities)
                    } else {
                        findViewById<RecyclerView>(R.id.rvRegion).layoutParams = matchWidthParams
                    }
                }
            }
        }
    }
}
