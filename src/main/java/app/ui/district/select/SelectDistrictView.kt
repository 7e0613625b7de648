/*
 * Shows a two-column picker: a district list, and beside it a multi-select list of the chosen
 * district's businesses, each list led by a "不限" row with id "-1". Clicks update selectedDistricts
 * and selectedBusinesses, and the business adapter reads that list to draw its checks. Once a real
 * district is chosen, the district column narrows to 73dp. A query saves both selections through
 * putSp under per-type keys and reports a count to SelectListener. restoreSelection reads them
 * back, refresh clears them unless a query was submitted, and the search row opens
 * MultipleChooseBusinessActivity, whose result comes back through setSearchBusinessData.
 */
package app.ui.district.select

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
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
import com.dalmevio.mse.activity.qj.house.operation.MultipleChooseBusinessActivity
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictBusiness
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import java.io.Serializable
import app.util.putSp
import app.util.getSp

@SuppressLint("ViewConstructor")
class SelectDistrictView(private val mContext: BaseActivity, mType: String = "default") : LinearLayout(mContext) {

    /**
     * init appends "_" plus mType to both keys, so the default type stores under
     * "business_district_default" and each picker type keeps its own saved selection.
     */
    var DISTRICT_KEY = "business_district"
    var BUSINESS_KEY = "business"
    /**
     * onDistrictClick clears this list before adding, so a click leaves exactly one entry, and
     * restoreSelection reads only element 0.
     */
    private var selectedDistricts: ArrayList<District> = ArrayList()
    private var selectedBusinesses: ArrayList<DistrictBusiness> = ArrayList()
    /**
     * Starts at 0, the "不限" row that setDistrictData inserts at the head of the list.
     */
    private var selectedDistrictIndex = 0
    /**
     * Set by a query and cleared by clear and reset; while it is true, refresh leaves the
     * selection and the stored keys untouched.
     */
    private var submitted = false

    private var listener: SelectListener? = null

    private val districtAdapter by lazy {
        return@lazy DistrictAdapter()
    }

    private val businessAdapter by lazy {
        return@lazy BusinessAdapter()
    }

    init {
        DISTRICT_KEY += "_$mType"
        BUSINESS_KEY += "_$mType"
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below resolve directly.
        LayoutInflater.from(context).inflate(R.layout.view_select_district, this, true)
        findViewById<RecyclerView>(R.id.rvDistrict).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvRegion).layoutManager = LinearLayoutManager(context)
        findViewById<TextView>(R.id.etSearch).hint = "请输入商圈名称"

        findViewById<RecyclerView>(R.id.rvDistrict).adapter = districtAdapter
        districtAdapter.setOnItemClickListener { adapter, view, position ->
            onDistrictClick(adapter, view, position)
        }
        findViewById<RecyclerView>(R.id.rvRegion).adapter = businessAdapter
        businessAdapter.setOnItemClickListener { adapter, view, position ->
            onBusinessClick(adapter, view, position)
        }

        findViewById<Button>(R.id.btQuery).setOnClickListener { view ->
            onQueryClick(view)
        }
        findViewById<Button>(R.id.btClear).setOnClickListener { view ->
            onClearClick(view)
        }
        //搜索框添加点击事件
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener { view ->
            onSearchClick(view)
        }
    }

    private fun onDistrictClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the row that is already selected does nothing, so that district's business
        // checks are kept.
        if (position == selectedDistrictIndex) {
            return
        }

        val newSelectDistrict = districtAdapter.getItem(position)
        // Only the old and new rows have their flags flipped, so this relies on
        // selectedDistrictIndex pointing at the row that is currently flagged.
        val oldSelectDistrict = districtAdapter.getItem(selectedDistrictIndex)
        newSelectDistrict.isSelected = true
        oldSelectDistrict.isSelected = false
        selectedDistricts.clear()
        selectedDistricts.add(newSelectDistrict)
        districtAdapter.notifyDataSetChanged()
        // 选中区域联动显示商圈
        val bussinessData = districtAdapter.getItem(position).business_list
        // Clears the flags on the new district's businesses; the selection itself is emptied next.
        if (!(bussinessData == null || bussinessData.isEmpty())) {
            bussinessData.forEach {
                it.isSelected = false
            }
        }
        selectedBusinesses.clear()
        // true marks the rebuilt "不限" row selected. A null business_list passes through
        // updateBusinessList as null.
        updateBusinessList(bussinessData, true)

        // 调整区域的宽度，body宽的时候显示商圈
        findViewById<RecyclerView>(R.id.rvDistrict).layoutParams =
            if (position == 0) matchWidthParams else width73Params
        selectedDistrictIndex = position
    }

    /**
     * 商圈点击事件
     */
    private fun onBusinessClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 可多选，
        // 1. 如果选择不限，则取消其他选项
        // 2. 如果选择其他，则取消不限
        val bussinessData: MutableList<DistrictBusiness> = businessAdapter.data
        val bussinessAt = businessAdapter.getItem(position)
        // 选择了不限
        if (position == 0) {
            // Picking "不限" clears every other check and makes it the only selection, even when it
            // is already selected.
            selectedBusinesses.clear()
            bussinessData.forEach {
                it.isSelected = false
            }
            bussinessAt.isSelected = true
            selectedBusinesses.add(bussinessAt)
        } else {
            // Any real business first deselects "不限" and then toggles. For example, with "不限"
            // selected, tapping row 2 leaves [row 2], and tapping row 2 again leaves the list
            // empty.
            bussinessData[0].isSelected = false
            selectedBusinesses.remove(bussinessData[0])
            // The membership test uses DistrictBusiness equality, while BusinessAdapter highlights
            // rows by id.
            if (selectedBusinesses.contains(bussinessAt)) {
                bussinessAt.isSelected = false
                selectedBusinesses.remove(bussinessAt)
            } else {
                bussinessAt.isSelected = true
                selectedBusinesses.add(bussinessAt)
            }
        }
        // Redraws every row, since check state comes from selectedBusinesses.
        businessAdapter.notifyDataSetChanged()
    }

    /**
     * 查询
     */
    private fun onQueryClick(view: View) {
        submitted = true
        // 记录选择的区域和商圈
        val selectDistrict = getSelectDistrictData()
        // Districts are stored without "-1" entries, but businesses are stored as they are,
        // including "不限" if it is chosen.
        context.putSp(DISTRICT_KEY, selectDistrict)
        context.putSp(BUSINESS_KEY, selectedBusinesses)
        // 有选中的商圈时返回商圈数量，否则返回区域数量
        var selectBusinessNum: Int = 0
        // For districts [A] and businesses ["不限"], getSelectBusinessData drops "不限" and gives 0,
        // so the count falls back to 1 district; choosing only the "不限" district gives 0.
        selectBusinessNum = if (getSelectBusinessData().size != 0) {
            getSelectBusinessData().size
        } else if (getSelectDistrictData().size != 0) {
            getSelectDistrictData().size
        } else 0
        listener?.onCountChanged(selectBusinessNum)
    }

    /**
     * 清空
     */
    private fun onClearClick(view: View) {
        // Resets only the count and the search text; the selections, highlights and stored keys
        // stay as they are.
        submitted = false
        listener?.onCountChanged(0)
        findViewById<TextView>(R.id.etSearch).text = ""
    }

    /**
     * 搜索
     */
    private fun onSearchClick(view: View) {
        // The single extra is an ArrayList. Kotlin's when takes the first matching branch, so
        // ArrayList is matched before Serializable and String before CharSequence.
        val params = listOf<Pair<String, Any?>>("selectBusinessList" to selectedBusinesses)
        val intent = Intent(mContext, MultipleChooseBusinessActivity::class.java)
        // 按参数类型放入 Intent
        params.forEach { (name, value) ->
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
        (mContext as BaseActivity).startActivityForResult(intent, 1114)
    }

    /**
     * Called by reset and refresh. With no district rows it returns before touching
     * selectedDistrictIndex.
     */
    private fun selectDefaultDistrict() {
        if (districtAdapter.data.isNullOrEmpty()) {
            return
        } else {
            selectedDistrictIndex = 0
        }
        // Clears every row's flag rather than only the old index, so flags set by restoreSelection
        // are cleared too.
        districtAdapter.data.forEach {
            it.isSelected = false
        }
        districtAdapter.data[0].isSelected = true
        districtAdapter.notifyDataSetChanged()
    }

    private fun updateBusinessList(bussinessData: ArrayList<DistrictBusiness>?, default: Boolean = false) {
        // Drops any existing "-1" rows so that rebuilding from the same business_list adds only
        // one "不限". A null input stays null and nothing is inserted.
        val newDataList = bussinessData?.filterNotTo(ArrayList()) {
            it.id == "-1"
        }

        // default sets only the row's flag; BusinessAdapter takes check state from
        // selectedBusinesses ids.
        newDataList?.add(0, DistrictBusiness("-1", "不限").apply {
            isSelected = default
        })
        businessAdapter.setNewInstance(newDataList)
    }


    /**
     * 设置搜索栏文字
     */
    fun setSearchBusinessData(data: Intent) {
        // Cleared first, so a result without the extra leaves the field empty.
        findViewById<TextView>(R.id.etSearch).text = ""
        // Reads the same "selectBusinessList" key that onSearchClick sends.
        val returnData: ArrayList<DistrictBusiness>? =
            data.getSerializableExtra("selectBusinessList") as ArrayList<DistrictBusiness>?
        if (returnData != null) {
            // Replaces the selection; rows of the current business list whose ids match become
            // checked on redraw.
            selectedBusinesses = returnData
            businessAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.etSearch).text =
                selectedBusinesses.joinToString(transform = { it.business_name ?: "" })
            System.out.println("etSearch.text:" + findViewById<TextView>(R.id.etSearch).text)
        }
    }

    /**
     * 获取选择的商圈数据
     */
    fun getSelectBusinessData(): ArrayList<DistrictBusiness> {
        // Skips id "-1", so callers see only real businesses and a "不限"-only selection gives an
        // empty list.
        val selectBusinessData: ArrayList<DistrictBusiness> = ArrayList()
        selectedBusinesses.forEach {
            if (it.id != "-1") {
                selectBusinessData.add(it)
            }
        }
        return selectBusinessData
    }

    /**
     * 获取选择的区域数据
     */
    fun getSelectDistrictData(): ArrayList<District> {
        // Same filter for districts; with only "不限" selected the result is empty.
        val selectDistrictData: ArrayList<District> = ArrayList()
        selectedDistricts.forEach {
            if (it.id != "-1") {
                selectDistrictData.add(it)
            }
        }
        return selectDistrictData
    }

    /**
     * 设置区域列表
     */
    fun setDistrictData(listData: ArrayList<District>) {
        //把不限加入集合
        if (listData[0].district != "不限") {
            // listData must be non-empty, since index 0 is read. The list is changed in place,
            // gaining a selected "不限" head unless its first row already is one.
            listData.add(0, District("不限", "-1").apply {
                isSelected = true
            })
        }
        districtAdapter.setNewInstance(listData)
    }

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    /**
     * 重置
     */
    fun reset() {
        // Unlike refresh, this ignores submitted and leaves the stored keys and the search text
        // alone.
        submitted = false
        // 选择default 【不限】
        selectDefaultDistrict()
        findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
        // 重置， 清空
        selectedDistricts.clear()
        selectedBusinesses.clear()
    }

    /**
     * 刷新
     */
    fun refresh() {
        // After a query, refresh keeps the selection; onClearClick or reset turn this guard off.
        if (submitted) {
            return
        }
        // 选择default 【不限】
        selectDefaultDistrict()
        findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
        // 重置， 清空
        selectedDistricts.clear()
        selectedBusinesses.clear()
        // 清空缓存
        context.putSp(DISTRICT_KEY, "")
        context.putSp(BUSINESS_KEY, "")
        // 清空搜索栏文字
        findViewById<TextView>(R.id.etSearch).text = ""
    }

    /**
     * 恢复选择
     */
    fun restoreSelection() {
        // Reads DISTRICT_KEY with "" as the default and casts the result to a district list.
        if (context.getSp(DISTRICT_KEY, "") != null) {
            selectedDistricts = context.getSp(DISTRICT_KEY, "") as ArrayList<District>
            if (selectedDistricts.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = width73Params

                // Only the first stored district is used, and it is matched to adapter rows by id
                // rather than by reference.
                val oldDistrict: District = selectedDistricts[0]
                // Each row's flag becomes whether its id matches; if none matches, no row is
                // flagged and selectedDistrictIndex keeps its value.
                for (i in 0..districtAdapter.data.size - 1) {
                    districtAdapter.data[i].isSelected = districtAdapter.data[i].id == oldDistrict.id
                    if (districtAdapter.data[i].id == oldDistrict.id) {
                        selectedDistrictIndex = i
                    }
                }
                districtAdapter.notifyDataSetChanged()
            }
            if (context.getSp(BUSINESS_KEY, "") != null) {
                selectedBusinesses = context.getSp(BUSINESS_KEY, "") as ArrayList<DistrictBusiness>
                if (selectedBusinesses.isNotEmpty() && selectedDistricts.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = width73Params
                    // The business rows are rebuilt from the stored district's own business_list.
                    // BusinessAdapter matches by id, so the restored businesses show as checked.
                    val district = selectedDistricts[0].business_list
                    updateBusinessList(district)
                } else {
                    // With no stored businesses, the district column goes back to full width.
                    findViewById<RecyclerView>(R.id.rvDistrict).layoutParams = matchWidthParams
                }
            }
        }
    }

    /**
     * 释放
     */
    fun release() {
    }

    /**
     * A 73dp-wide column converted to pixels by dpToPxInt; created once and shared by every
     * narrowing call.
     */
    private val width73Params by lazy {
        LinearLayout.LayoutParams(context.dpToPxInt(73), ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private val matchWidthParams by lazy {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Colours each row from the item's own isSelected flag, so district highlights follow the flag
     * writes above.
     */
    inner class DistrictAdapter : BaseQuickAdapter<District, BaseViewHolder>(R.layout.item_select_district) {
        override fun convert(holder: BaseViewHolder, item: District) {
            val selected = item.isSelected
            holder.setText(R.id.tv_content, item.district)

            holder.setTextColor(
                R.id.tv_content, context.getColorCompat(if (selected) R.color.blueGreen else R.color.color_33)
            )

            holder.setBackgroundColor(
                R.id.tv_content, context.getColorCompat(if (selected) R.color.colorWhite else R.color.whiteF5)
            )
        }
    }

    inner class BusinessAdapter : BaseQuickAdapter<DistrictBusiness, BaseViewHolder>(
        R.layout.item_select_district_region_community
    ) {
        override fun convert(holder: BaseViewHolder, item: DistrictBusiness) {
            // Check state comes from selectedBusinesses by id, not from item.isSelected, so it
            // follows the selection list.
            val selected = selectedBusinesses.any {
                it.id == item.id
            }
            holder.setText(R.id.tv_content, item.business_name)

            holder.setTextColor(
                R.id.tv_content, context.getColorCompat(if (selected) R.color.blueGreen else R.color.color_33)
            )

            holder.setImageResource(
                R.id.iv_region,
                if (selected) R.drawable.ic_checkbox_district else R.drawable.shape_checkbox_selected_e5
            )
            // The checkbox image is shown on every row, with only its drawable changing.
            holder.setVisible(R.id.iv_region, true)
        }
    }

    /**
     * Receives the count computed on query, and 0 on clear.
     */
    interface SelectListener {
        fun onCountChanged(count: Int)
    }

}
