/*
 * Builds a three-column cascading picker inside a LinearLayout: a district list, a region list and
 * a community list, each a RecyclerView with its own adapter. Tapping a district resets its
 * relevance_region and loads it into the middle column, and empties the third column. Tapping a
 * region loads its relevance_community into the third column. Selection is kept in two places:
 * each item's isSelected flag, which the adapters read to style rows, and the selected* lists,
 * which the getters read. When showAllOption is on, each column gets a leading "不限" entry with id
 * "-1" that the getters filter out, and choosing position 0 in the district or region column
 * widens that column to full width.
 */
package com.dalmevio.mse.activity.qj.house.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.taizou.yfsaas.R

import app.util.getColorCompat
import kotlinx.android.synthetic.main.view_district.view.*
import ui.dimension.dpToPxInt
import app.util.visible
import app.util.gone

@SuppressLint("ViewConstructor")
class DistrictView(
    context: Context,
    val attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * mType is read only once, in init, to suffix the three keys below, so DISTRICT_KEY becomes
     * "district_default". Assigning mType later does not change the keys.
     */
    var mType = "default"
    var DISTRICT_KEY = "district"
    var REGION_KEY = "region"
    var COMMUNITY_KEY = "community"

    /**
     * These are created lazily on first access, which happens in setupViews during construction.
     */
    val mDistrictAdapter: DistrictAdapter by lazy { DistrictAdapter() }
    val mRegionAdapter: RegionAdapter2 by lazy { RegionAdapter2() }
    val mCommunityAdapter: CommunityAdapter2 by lazy { CommunityAdapter2() }

    /**
     * These columns fill the height and only the width is fixed.
     */
    private val m90WidthParams by lazy { LinearLayout.LayoutParams(context.dpToPxInt(90), LinearLayout.LayoutParams.MATCH_PARENT) }
    private val m120WidthParams by lazy { LinearLayout.LayoutParams(context.dpToPxInt(120), LinearLayout.LayoutParams.MATCH_PARENT) }
    /**
     * Used for a column whose position-0 entry is chosen, and to restore the region column
     * whenever a district is picked.
     */
    private val mMatchWidthParams by lazy { LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) }

    /**
     * Each list holds at most one item, because the select* methods clear it before adding. The
     * item may be the "-1" entry, which the getters drop.
     */
    private var selectedDistricts: ArrayList<District> = arrayListOf()
    private var selectedRegions: ArrayList<DistrictRegion> = arrayListOf()
    private var selectedCommunities: ArrayList<DistrictCommunity> = arrayListOf()

    private var listener: DistrictSelectListener? = null
    private var showAllOption = false

    /**
     * Row last marked selected, so its flag can be cleared on the next tap. Both start at 0, which
     * matches the "不限" entry that setDistrictData and setRegionData pre-select at index 0.
     */
    private var lastDistrictPosition = 0
    private var lastRegionPosition = 0

    /**
     * The property initializers above run before this block, so mType is still "default" here.
     * showAllOption must be read before setupViews, because setupViews uses it to decide whether
     * to wire community taps.
     */
    init {
        DISTRICT_KEY = "$DISTRICT_KEY" + "_" + "$mType"
        REGION_KEY = "$REGION_KEY" + "_" + "$mType"
        COMMUNITY_KEY = "$COMMUNITY_KEY" + "_" + "$mType"

        val a = context.obtainStyledAttributes(attrs, R.styleable.DistrictView)
        // It defaults to false when not set.
        showAllOption = a.getBoolean(R.styleable.DistrictView_showAllOption, false)
        a.recycle()


        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.view_district, this, true)

        rvDistrict.layoutManager = LinearLayoutManager(context)
        rvRegion.layoutManager = LinearLayoutManager(context)
        rvCommunity.layoutManager = LinearLayoutManager(context)

        rvDistrict.adapter = mDistrictAdapter
        mDistrictAdapter.setOnItemClickListener { adapter, _, position -> selectDistrict(position) }
        rvRegion.adapter = mRegionAdapter
        mRegionAdapter.setOnItemClickListener { adapter, _, position -> selectRegion(position) }
        rvCommunity.adapter = mCommunityAdapter
        if (showAllOption)
            mCommunityAdapter.setOnItemClickListener { adapter, _, position -> selectCommunity(position) }
    }

    fun setListener(listener: DistrictSelectListener) {
        this.listener = listener
    }

    /**
     * Returns a fresh list without the "-1" entry. Choosing "不限" gives an empty list, the same as
     * choosing nothing.
     */
    fun getSelectDistrictData(): ArrayList<District> {
        val returnData = ArrayList<District>()
        selectedDistricts.forEach {
            if (it.id != "-1")
                returnData.add(it)
        }
        return returnData
    }

    fun getSelectRegionData(): ArrayList<DistrictRegion> {
        val returnData = arrayListOf<DistrictRegion>()
        selectedRegions.forEach {
            if (it.id != "-1")
                returnData.add(it)
        }
        return returnData

    }

    fun getSelectCommunityData(): ArrayList<DistrictCommunity> {
        val returnData = arrayListOf<DistrictCommunity>()
        selectedCommunities.forEach {
            if (it.id != "-1")
                returnData.add(it)
        }
        return returnData
    }

    /**选中行政区数据*/
    fun selectDistrict(position: Int) {
        //赋值状态位
        val currentDistrict = mDistrictAdapter.getItem(position)
        // Only the previously chosen row is unflagged, so at most one district stays highlighted
        // while lastDistrictPosition tracks it.
        val lastDistrict = mDistrictAdapter.getItem(lastDistrictPosition)
        lastDistrict.isSelected = false
        currentDistrict.isSelected = true

        //重置已存行政区
        selectedDistricts.clear()
        selectedDistricts.add(currentDistrict)
        mDistrictAdapter.notifyDataSetChanged()

        val regions = mDistrictAdapter.getItem(position).relevance_region
        if (regions != null && regions.isNotEmpty()) {
            // Unflags every region of the new district, so a region chosen on an earlier visit is
            // not highlighted again.
            regions.forEach {
                it.isSelected = false
            }
        }

        // Reset to 0 because the rebuilt region list, built with append = true, starts with its
        // selected "不限" entry when showAllOption is on.
        lastRegionPosition = 0
        selectedRegions.clear()
        selectedCommunities.clear()
        setRegionData(regions, true)
        // No region is chosen yet, so the community column is reset with null.
        setCommunityData(null)

        //动态修改布局大小
        rvDistrict.layoutParams = if (position == 0 && showAllOption) {
            mMatchWidthParams
        } else {
            m90WidthParams
        }
        //恢复板块布局
        rvRegion.layoutParams = mMatchWidthParams

        lastDistrictPosition = position
    }

    /**选中板块数据*/
    fun selectRegion(position: Int) {
        //赋值状态位
        val currentRegion = mRegionAdapter.getItem(position)
        val lastRegion = mRegionAdapter.getItem(lastRegionPosition)
        lastRegion.isSelected = false
        currentRegion.isSelected = true

        //重置已存板块
        selectedRegions.clear()
        selectedRegions.add(currentRegion)
        mRegionAdapter.notifyDataSetChanged()

        val communities = mRegionAdapter.getItem(position).relevance_community
        if (communities != null && communities.isNotEmpty()) {
            communities.forEach {
                it.isSelected = false
            }
        }

        selectedCommunities.clear()
        setCommunityData(communities, true)

        //动态修改布局大小
        rvRegion.layoutParams = if (position == 0 && showAllOption) {
            mMatchWidthParams
        } else {
            m120WidthParams
        }

        lastRegionPosition = position
    }

    /**选中小区数据*/
    fun selectCommunity(position: Int) {
        //赋值状态位
        val communities = mCommunityAdapter.data
        val currentCommunity = mCommunityAdapter.getItem(position)
        // Unflags every community instead of a tracked index, so exactly one community is flagged
        // afterwards.
        communities.forEach {
            it.isSelected = false
        }


        //重置已存小区
        selectedCommunities.clear()
        selectedCommunities.add(currentCommunity)
        currentCommunity.isSelected = true
        mCommunityAdapter.notifyDataSetChanged()
    }

    fun release() {

    }

    /**设置行政区数据*/
    fun setDistrictData(listData: ArrayList<District>) {
        // Reads listData[0], so the list must not be empty. The "不限" entry is inserted into the
        // caller's own list and pre-selected. If the list already starts with it, nothing is
        // added, so passing the same list again creates no duplicate.
        if (listData[0].district != "不限" && showAllOption) {
            val dis = District("不限", "-1")
            dis.isSelected = true
            listData.add(0, dis)
        }
        mDistrictAdapter.setNewInstance(listData)
    }

    /**设置板块数据*/
    private fun setRegionData(listData: ArrayList<DistrictRegion>?, append: Boolean = false) {
        // Copies the list without any "-1" entries, so the caller's relevance_region is never
        // changed and "不限" is never doubled. A null list stays null.
        val regionData: ArrayList<DistrictRegion>? = listData?.run {
            val returnData = arrayListOf<DistrictRegion>()
            listData.forEach {
                if (it.id != "-1")
                    returnData.add(it)
            }
            returnData
        }

        // Example with showAllOption and append = true: regions [A, B] become ["不限" selected, A,
        // B], and an empty list becomes just ["不限"].
        if (regionData != null && showAllOption) {
            val reg = DistrictRegion("不限", "-1")
            reg.isSelected = append
            regionData.add(0, reg)
        }
        mRegionAdapter.setNewInstance(regionData)

    }

    /**设置小区数据*/
    private fun setCommunityData(
        listData: ArrayList<DistrictCommunity>?,
        append: Boolean = false
    ) {
        // Same copy-and-filter step as in setRegionData, applied to the caller's community list.
        val communityData: ArrayList<DistrictCommunity>? = listData?.run {
            val returnData = arrayListOf<DistrictCommunity>()
            listData.forEach {
                if (it.id != "-1")
                    returnData.add(it)
            }
            returnData
        }

        if (communityData != null && showAllOption) {
            val comm =
                DistrictCommunity(
                    "不限",
                    "-1"
                    )
            // selectRegion passes true, so this entry starts checked after a region tap. The
            // default false applies only when no argument is given.
            comm.isSelected = append
            communityData.add(0, comm)
        }
        mCommunityAdapter.setNewInstance(communityData)

    }

    /**
     * Rows are styled from isSelected alone. The select* methods change those flags and then call
     * notifyDataSetChanged to redraw.
     */
    inner class DistrictAdapter : BaseQuickAdapter<District, BaseViewHolder>(
        R.layout.item_select_district) {
        override fun convert(holder: BaseViewHolder, item: District) {
            val selected = item.isSelected

            holder.setText(R.id.tv_content, item.district)
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(if (selected) R.color.blueGreen else R.color.color_33))
            holder.setBackgroundColor(
                R.id.tv_content,
                context.getColorCompat(if (selected) R.color.colorWhite else R.color.whiteF5))
        }
    }

    /**
     * Same as DistrictAdapter, but it shows region and uses whiteF7 for unselected rows.
     */
    inner class RegionAdapter2 : BaseQuickAdapter<DistrictRegion, BaseViewHolder>(
        R.layout.item_select_district) {

        override fun convert(holder: BaseViewHolder, item: DistrictRegion) {
            val selected = item.isSelected

            holder.setText(R.id.tv_content, item.region)
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(if (selected) R.color.blueGreen else R.color.color_33))
            holder.setBackgroundColor(
                R.id.tv_content,
                context.getColorCompat(if (selected) R.color.colorWhite else R.color.whiteF7))
        }
    }

    /**
     * Shows a checkbox image that reflects isSelected. The image is visible only when
     * showAllOption is on.
     */
    inner class CommunityAdapter2 : BaseQuickAdapter<DistrictCommunity, BaseViewHolder>(
        R.layout.item_select_district_region_community) {
        override fun convert(holder: BaseViewHolder, item: DistrictCommunity) {
            val selected = item.isSelected

            holder.setText(R.id.tv_content, item.community)
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(if (selected) R.color.blueGreen else R.color.color_33))
            holder.setImageResource(
                R.id.iv_region,
                if (selected) R.drawable.ic_checkbox_district else R.drawable.shape_checkbox_selected_e5)

            if (showAllOption) {
                holder.getView<View>(R.id.iv_region).visible()
            } else {
                holder.getView<View>(R.id.iv_region).gone()
            }
        }
    }

    interface DistrictSelectListener {
        fun onSelect(position: Int)
    }

    /**
     * Replaces the community adapter's click listener, including the one setupViews set when
     * showAllOption is on. After this call, taps reach selectCommunity only if the new listener
     * calls it.
     */
    fun setCommunityItemClickListener(itemClickListener: OnItemClickListener?) {
        mCommunityAdapter.setOnItemClickListener(itemClickListener)
    }
}
