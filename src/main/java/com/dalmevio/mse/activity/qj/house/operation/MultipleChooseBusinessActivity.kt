/*
 * Lets the user search business areas loaded from the server and pick several of them, then hands
 * the picked list back to the screen that started it. initView takes any earlier picks from the
 * intent, starts the load and shows the count, while initData wires the views so that typing or
 * the search key runs searchData over the loaded districts. Tapping a result row toggles it in
 * selectedBusinesses, which the adapter reads to draw its tick and updateSelectionCount reads to
 * show the total. The preview screen is opened with request code 1000, and its result replaces the
 * whole selection. Confirm writes the selection into the intent and finishes with RESULT_OK.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.wechat.DistrictPreviewActivity
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictBusiness
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds
import app.util.getColorCompat
import app.file.JsonUtils
import app.ui.district.select.addAfterTextChangedListener
import app.util2.postToServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.visible
import app.util.gone

class MultipleChooseBusinessActivity : BaseVMActivity() {
    /**
     * Replaced outright by the incoming extra and by the preview result, so the adapter and count
     * must always read this field rather than keep their own copy.
     */
    private var selectedBusinesses = ArrayList<DistrictBusiness>()
    /**
     * Empty until the server reply arrives, so a search made before that finds nothing; searchData
     * reads it from a background coroutine.
     */
    private var districts = ArrayList<District>()
    private val adapter by lazy { BusinessAdapter() }


    override fun getLayoutId(): Int = R.layout.activity_select_community

    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra("selectBusinessList") as ArrayList<DistrictBusiness>?)?.let {
            selectedBusinesses = it
        }
        loadBusinessData()

        // With three earlier picks this shows the preview button and the text "已选：3条".
        updateSelectionCount()
    }

    override fun initData() {
        findViewById<RecyclerView>(ViewIds.rvSearchList).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rvSearchList).adapter=adapter

       findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { onBackClicked() }

        // searchData runs on every change, including a blank one, so clearing the text also
        // empties the list.
        findViewById<EditText>(ViewIds.etSearch).addAfterTextChangedListener {
            if (it.toString().isBlank()) {
                findViewById<ImageView>(ViewIds.ivClear).gone()
                findViewById<RecyclerView>(ViewIds.rvSearchList).gone()
            } else {
                findViewById<ImageView>(ViewIds.ivClear).visible()
                findViewById<RecyclerView>(ViewIds.rvSearchList).visible()
            }
            searchData()
        }

        findViewById<EditText>(ViewIds.etSearch).setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }

        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener { onClearSearchClicked() }

        findViewById<TextView>(ViewIds.tvEnter).setOnClickListener { onConfirmClicked() }

        findViewById<TextView>(ViewIds.tvSelectedItem).setOnClickListener { openPreview() }
    }

    private fun loadBusinessData() {
        loadingDialog.show()

        // There are no request parameters, and the reply goes to onBusinessDataLoaded, which also
        // closes the loading dialog.
        postToServer("/data/getBusiness", null, { onBusinessDataLoaded(it) })
    }

    private fun onBusinessDataLoaded(jsonData: String?) {
        loadingDialog.dismiss()
        // The reply replaces districts outright; a search already showing is not re-run against
        // the new data.
        val response = JsonUtils.fromJson(jsonData, DistrictResponse::class.java)
        districts = response.data.data
    }

    private fun onBackClicked() {
        this.onBackPressed()
    }

    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchData()
            SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(ViewIds.etSearch))
        }
        // Returning false leaves the editor's default action handling in place.
        return false
    }

    private fun onClearSearchClicked() {
        // Setting empty text fires the text listener, which hides the clear icon and the list.
        findViewById<EditText>(ViewIds.etSearch).setText("")
    }

    private fun onConfirmClicked() {
        // The result reuses the launching intent, so its other extras go back to the caller as
        // well.
        intent.putExtra("selectBusinessList", selectedBusinesses)
        this.setResult(Activity.RESULT_OK, this.intent)
        finish()
    }

    var searchResults = ArrayList<DistrictBusiness>()

    private fun searchData() {
        val keyword = findViewById<EditText>(ViewIds.etSearch).text.toString()
        if (keyword.isBlank()) {
            adapter.setList(null)
            return
        }
        // The match is a case-sensitive substring test, so the keyword "Park" matches "Central
        // Park Mall" but not "park lane"; a district with no list, or a business with no name, is
        // skipped.
        lifecycleScope.launch(Dispatchers.Default) {
            val results = ArrayList<DistrictBusiness>()
            districts.forEach { district ->
                district.business_list?.forEach { business ->
                    if (business.business_name?.contains(keyword) == true) results.add(business)
                }
            }
            withContext(Dispatchers.Main) {
                // If the user typed more while the filter ran, these results no longer fit the
                // text and are dropped, so an older, slower search cannot overwrite a newer one.
                if (findViewById<EditText>(ViewIds.etSearch).text.toString() == keyword) {
                    searchResults = results
                    adapter.setList(searchResults)
                }
            }
        }
    }

    private fun updateSelectionCount() {
        if (selectedBusinesses.size > 0) {
            findViewById<TextView>(ViewIds.tvSelectedItem).visible()
            findViewById<TextView>(ViewIds.tvT).text = "已选：${selectedBusinesses.size}条"
        } else {
            findViewById<TextView>(ViewIds.tvSelectedItem).gone()
            findViewById<TextView>(ViewIds.tvT).text = "已选："
        }
    }

    inner class BusinessAdapter :
        BaseQuickAdapter<DistrictBusiness, BaseViewHolder>(R.layout.item_search_district_region_community) {
        init {
            // Row taps are handled by the itemView listener set in convert.
            addChildClickViewIds(R.id.clSearchArea)
        }

        override fun convert(holder: BaseViewHolder, item: DistrictBusiness) {
            holder.setGone(R.id.tvRegion, true)
            var icon = R.drawable.shape_checkbox_selected_e5
            // The tick is chosen by matching id, while toggleItemSelection adds and removes with
            // contains and remove, which compare by equals.
            selectedBusinesses.forEach {
                if (it.id == item.id) icon = R.drawable.ic_item_selected
            }
            holder.setImageResource(R.id.ivRegion, icon)
            // Highlights the typed keyword inside the name, using the blueGreen colour.
            holder.setText(
                R.id.tvCommunity, SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    item.business_name,
                    findViewById<EditText>(ViewIds.etSearch).text.toString()
                )
            )

            holder.itemView.setOnClickListener {
                toggleItemSelection(item)
            }
        }

        private fun toggleItemSelection(item: DistrictBusiness) {
            if (selectedBusinesses.contains(item)) {
                selectedBusinesses.remove(item)
            } else {
                selectedBusinesses.add(item)
            }

            // Only this row is redrawn so that its tick changes; the count text is then refreshed.
            notifyItemChanged(getItemPosition(item))
            updateSelectionCount()
        }
    }

    /**
     * 打开预览
     */
    private fun openPreview() {
        // 跳转 预览页面
        var selectDistrictBO = SelectDistrictBO()
        selectDistrictBO.selectBusinessList = selectedBusinesses

        val intent = Intent(this, DistrictPreviewActivity::class.java).putExtra(
            "selectDistrictBO", selectDistrictBO
        ).putExtra("isCommunity", true).putExtra("title", "已选择商圈")
        // The same code 1000 is checked in onActivityResult to take back the edited selection.
        startActivityForResult(intent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("selectDistrictBO") as SelectDistrictBO?)?.let {
                // The preview may have removed items, so the list is replaced and every visible
                // row is redrawn to refresh its tick.
                selectedBusinesses = it.selectBusinessList
            }
            adapter.notifyDataSetChanged()
            updateSelectionCount()
        }
    }

    /**
     * onBusinessDataLoaded is private, so this static function lets code outside the class deliver
     * the server reply to a given instance.
     */
    companion object {
        /** The static entry BusinessChooseCallback hands the business-area response to. */
        @JvmStatic
        fun forwardDataLoaded(activity: MultipleChooseBusinessActivity, json: String?) =
            activity.onBusinessDataLoaded(json)
    }
}
