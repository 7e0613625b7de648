/*
 * Lets the user type a keyword and search one of three sources, chosen by the "typeHouse" intent
 * extra: store positions, new-house projects, or house listings of that type. Every non-empty edit
 * sets hasKeyword and starts a coroutine on the activity's MainScope. That coroutine calls the
 * matching BrivolioRepository method, maps each result into a ClockSearchVO and hands the list to
 * SearchResultAdapter. Clearing the text resets pageNum and hasKeyword and empties the list.
 * Tapping a row returns that ClockSearchVO to the caller under "searchData" with RESULT_OK and
 * closes the screen.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.brivolio.api.BrivolioRepository
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.HouseListDTO
import com.dalmevio.mse.entity.dto.NewHouseListDTO
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.dalmevio.mse.entity.dto.StorePositionDTO
import com.dalmevio.mse.entity.vo.brivolio.ClockSearchVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.blankj.utilcode.util.GsonUtils
import kotlinx.android.synthetic.main.activity_search_main_people.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 搜索房源、楼盘或门店位置，点击结果后返回给调用方
 */
class ClockSearchActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    // 来源

    private var houseType: String? = null
    /**
     * Checked when a response arrives; if the field was emptied in the meantime, the results are
     * dropped so a late reply cannot refill a cleared list.
     */
    private var hasKeyword: Boolean = false
    private val adapter by lazy { SearchResultAdapter() }
    private val repository by lazy { BrivolioRepository() }

    override fun onSetup() {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope this activity delegates to, so searches still in flight stop
        // before they reach the destroyed views.
        cancel()
    }
    /**
     * Page number sent to the paged queries and passed to showResult; the clear button and an
     * emptied field both set it back to 1.
     */
    private var pageNum = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read once here; the hint in initData and the branch in loadSearchData both compare
        // against it, so any value other than the two checked strings falls to the house-listing
        // query.
        houseType = intent.getStringExtra("typeHouse")
        tvCancel.setOnClickListener { finish() }
        ivClear.setOnClickListener {
            etSearch.setText("")
            hasKeyword = false
            pageNum = 1
            adapter.setNewInstance(null)
        }
    }

    override fun initData() {
        if (houseType == "门店位置") {
            etSearch.hint = getString(R.string.input_store_name)
        } else {
            etSearch.hint = getString(R.string.input_house_name)
        }
        rvPeople.layoutManager = LinearLayoutManager(this)
        rvPeople.adapter = adapter

        // Runs on every edit, so each keystroke that leaves text launches its own request. A blank
        // but non-empty value such as a single space hides the clear button yet still searches.
        etSearch.addAfterTextChangedListener {
            ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            if (it.isNullOrEmpty()) {
                pageNum = 1
                hasKeyword = false
                adapter.setNewInstance(null)
            } else {
                hasKeyword = true
                loadSearchData()
            }
        }
        // The cast holds because this adapter is only ever filled with ClockSearchVO lists.
        adapter.setOnItemClickListener { adapter, _, position ->
            var data = adapter.data[position] as ClockSearchVO
            setResult(RESULT_OK, Intent().apply {
                putExtra("searchData", data)
            })
            finish()
        }
    }

    private fun loadSearchData() {
        launch {
            val keyword = etSearch.text.toString()
            // Store search is not paged: its results replace the list directly instead of going
            // through showResult.
            if (houseType == "门店位置") {
                val params = StorePositionDTO(this@ClockSearchActivity, keyword)
                val response = repository.storePosition(params)
                if (response is BaseResult.Success) {
                    response.data?.let {
                        val list = mutableListOf<ClockSearchVO>()
                        if (hasKeyword) {
                            it.forEach {
                                list.add(
                                        ClockSearchVO(
                                                it.type, "0", it.dept_name))
                            }
                            adapter.setNewInstance(list)
                        }
                        // Set after every successful response that carries data, even when the
                        // keyword was cleared, so an emptied list shows the empty layout.
                        adapter.setEmptyView(R.layout.layout_empty_view)
                    }
                }
            } else if (houseType == "一手") {
                val params = NewHouseListDTO(this@ClockSearchActivity, keyword, pageNum.toString())
                val response = repository.getNewLists(params)
                if (response is BaseResult.Success) {
                    response.data?.data?.let {
                        val list = mutableListOf<ClockSearchVO>()
                        if (hasKeyword) {
                            it.forEach {
                                list.add(
                                        ClockSearchVO(
                                                "楼盘", it.id,
                                                it.title))
                            }
                            adapter.showResult(list, pageNum)
                        }
                        adapter.setEmptyView(R.layout.layout_empty_view)
                    }
                }
            } else {
                // The filter is a SearchListDTO serialized to a JSON string with GsonUtils; the
                // page size "20" matches the threshold used in showResult.
                val searchParams =
                        SearchListDTO("房源编号", keyword)
                val params =
                        HouseListDTO(
                                this@ClockSearchActivity, houseType,
                                pageNum.toString(), "20", GsonUtils.toJson(searchParams)
                        )
                val response = repository.getHouseList(params)
                if (response is BaseResult.Success) {
                    response.data?.list?.let {
                        val list = mutableListOf<ClockSearchVO>()
                        if (hasKeyword) {
                            it.forEach {
                                list.add(
                                        ClockSearchVO(
                                                "房源", it.id,
                                                it.contractCode,
                                                it.community
                                        ))
                            }
                            adapter.showResult(list, pageNum)
                        }
                        adapter.setEmptyView(R.layout.layout_empty_view)
                    }
                }
            }
        }
    }

    inner class SearchResultAdapter :
            BaseQuickAdapter<ClockSearchVO, BaseViewHolder>(R.layout.item_location),
            LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: ClockSearchVO) {
            holder.setText(R.id.tvLocation, item.type)
            // Joins the two text fields and treats each null as empty, so a null first field with
            // "Plaza" as the second shows just "Plaza".
            holder.setText(R.id.tvNumber, (item.house_code ?: "")+(item.house_name ?: ""))
        }
    }

    // 第一页替换数据，之后追加；不足一页（20条）时结束加载更多
    private fun BaseQuickAdapter<ClockSearchVO, *>.showResult(
        list: MutableList<ClockSearchVO>?,
        pageNum: Int
    ) {
        // Declared on the adapter type, but the body acts on the outer adapter property rather
        // than the receiver. Example: page 1 with 7 rows replaces the list and ends load-more;
        // page 1 with 20 rows replaces it and marks the load complete; an empty page 2 only ends
        // load-more.
        if (list.isNullOrEmpty()) {
            if (pageNum == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        } else {
            if (pageNum == 1) {
                adapter.setNewInstance(list)
            } else {
                adapter.addData(list)
            }
            if (list.size < 20) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
}
