/*
 * Runs a search screen that returns one chosen approval entry to its caller. Search types are
 * fetched and shown as tabs. Selecting a tab sets the code in the shared searchRequest. That code
 * decides each result row's title, which SpUtils history key is read or written, and whether the
 * suggestion chips are shown (only for code 2). A search sends the keyword and code to
 * ApproveRepository and lists the results. Tapping a result, a history chip or a suggestion chip
 * puts a HistoryData under "result" and the code under "type" in the result Intent, then finishes;
 * only tapped search results are added to history.
 */
package com.dalmevio.mse.activity.qj.approve

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.approve.ui.ApproveRepository
import app.approve.ui.createImageErrorView
import app.ui.district.select.addAfterTextChangedListener
import app.detail.RoundRectDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.SpUtils
import app.util.getColorCompat
import app.util.showToast as toast
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.approve.HistoryData
import com.dalmevio.mse.entity.model.approve.SearchRequestDTO
import com.dalmevio.mse.entity.model.approve.SearchResponseVO
import com.dalmevio.mse.entity.model.approve.SearchTypeVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone
import app.util.setVisible

class ApproveSearchActivity : BaseVMActivity() {
    /**
     * Types backing the tabs, in the same order as the tabs, so a tab's position indexes this
     * list; null until loadTabs succeeds.
     */
    private var searchTypes: List<SearchTypeVO>? = null
    private val repository: ApproveRepository by lazy {
        ApproveRepository()
    }
    /**
     * Shared by the tabs, the search, the result rows and the history code: tab selection sets
     * code and handleSearch sets value.
     */
    private var searchRequest = SearchRequestDTO()
    private val resultAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter()
    }

    /**
     * In-memory copy of the current type's history. History chips index into it by position, so it
     * must match the chip order built in refreshHistoryView.
     */
    private var searchHistory = arrayListOf<HistoryData>()

    /**
     * Each row highlights, via SpanStringUtils, the text currently in the search box within a
     * title built per type. Code 1 shows resourceCode, code 2 joins busClassify, busType and
     * reviewType with dashes, and code 3 joins name, deptName and level; any other code gives a
     * null title.
     */
    inner class SearchResultAdapter : BaseQuickAdapter<SearchResponseVO, BaseViewHolder>(R.layout.item_search_approve_list),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: SearchResponseVO) {
            holder.setText(
                R.id.tvItemTitle, SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    when (searchRequest.code) {
                        1 -> item.resourceCode
                        2 -> "${item.busClassify}-${item.busType}-${item.reviewType}"
                        3 -> "${item.name}-${item.deptName}-${item.level}"
                        else -> null
                    }, findViewById<EditText>(R.id.etSearch).text.toString()
                )
            )
        }

    }

    override fun getLayoutId(): Int
        = R.layout.activity_search_approve

    override fun initView(savedInstanceState: Bundle?) {
        // A keyword passed by the caller prefills the box, and the clear icon shows only when it
        // is non-empty. Tabs and suggestions load asynchronously, so no search starts here
        // directly.
        val keyword = intent.getStringExtra("keyword")
        findViewById<EditText>(R.id.etSearch).setText(keyword)
        findViewById<View>(R.id.ivClear).setVisible(!(keyword.isNullOrEmpty()))
        loadTabs()
        loadSupposeSearch()
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.rvSearchList).layoutManager = LinearLayoutManager(this)
        resultAdapter.setEmptyView(
            createImageErrorView("请输入关键字，点击“搜索”查询")
        )
        // Builds a history entry from the tapped row, using the same per-type fields as the row
        // title; for code 2 the code is reviewTypeCode and the name is
        // "busClassify-busType-reviewType". For an unknown code the entry stays blank. The entry
        // is saved under the current type before it is returned.
        resultAdapter.setOnItemClickListener { adapter, _, position ->
            with(adapter.data[position] as SearchResponseVO) {
                val history = HistoryData()
                when (searchRequest.code) {
                    1 -> {
                        history.code = resourceCode
                        history.name = resourceCode
                    }
                    2 -> {
                        history.code = reviewTypeCode.toString()
                        history.name = "${busClassify}-${busType}-$reviewType"
                    }
                    3 -> {
                        history.code = id.toString()
                        history.name = "${name}-${deptName}-${level}"
                    }
                }
                saveHistory(history)
                val intent = Intent()
                intent.putExtra("result", history)
                intent.putExtra("type", searchRequest.code)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        findViewById<RecyclerView>(R.id.rvSearchList).adapter = resultAdapter

        // Clearing writes an empty list to the current type's key. Later refreshes then find a
        // non-null but empty list and keep the history block hidden.
        findViewById<ImageButton>(R.id.ivHistoryClear).setOnClickListener {
            searchHistory.clear()
            when (searchRequest.code) {
                1 -> {
                    SpUtils.put(this, "approve_history_1", searchHistory)
                }
                2 -> {
                    SpUtils.put(this, "approve_history_2", searchHistory)
                }
                3 -> {
                    SpUtils.put(this, "approve_history_3", searchHistory)
                }
            }
            findViewById<View>(R.id.clHistory).gone()
            findViewById<View>(R.id.clSuppose).setVisible(searchRequest.code == 2)
            findViewById<View>(R.id.rvSearchList).setVisible(searchRequest.code != 2)
        }
        val tabLayout = findViewById<TabLayout>(R.id.tlUnit)
        tabLayout.setSelectedTabIndicator(
            RoundRectDrawable(
                this.dpToPx(
                    16F
                )
            )
        )
        // Tabs are added in searchTypes order, so tab.position indexes that list. TabLayout
        // selects the first tab added to it, so this fires for the first type once loadTabs adds
        // tabs. Switching type reruns the search with the current keyword, or shows that type's
        // history when the box is blank.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val type = searchTypes?.get(tab.position)
                searchRequest.code = type?.code!!
                findViewById<View>(R.id.clSuppose).setVisible(searchRequest.code == 2)
                handleSearch()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search starts.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索的时候隐藏软键盘
                handleSearch()
                SoftKeyBoardUtil.hideKeyBoard(findViewById(R.id.etSearch))
            }
            return@setOnEditorActionListener false
        }
        // Emptying the box drops the current results and restores the prompt empty view, then
        // shows the current type's history or suggestions in their place.
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener { editable ->
            findViewById<ImageView>(R.id.ivClear).visibility = if (editable.toString()
                    .isBlank()
            ) View.GONE else View.VISIBLE
            if (editable.toString().isBlank()) {
                resultAdapter.setNewInstance(null)
                resultAdapter.setEmptyView(
                    createImageErrorView("请输入关键字，点击“搜索”查询")
                )
                refreshHistoryView()
            }

        }
    }

    /**
     * Blank input never reaches the repository and shows history instead. Otherwise history and
     * suggestions are hidden and the list is shown before the request. The loading dialog is
     * dismissed on both Success and Error.
     */
    private fun handleSearch() {
        val searchWord = findViewById<EditText>(R.id.etSearch).text.toString()
        if (searchWord.isBlank()) {
            refreshHistoryView()
            return
        }
        loadingDialog.show()
        findViewById<View>(R.id.clHistory).gone()
        findViewById<View>(R.id.clSuppose).gone()
        findViewById<View>(R.id.rvSearchList).visible()
        searchRequest.value = searchWord
        lifecycleScope.launch {
            val either = repository.searchData(searchRequest)
            if (either is BaseResult.Success) {
                loadingDialog.dismiss()
                // The "nothing found" empty view replaces the prompt only after a successful
                // search, so an empty result reads differently from an unsearched one.
                resultAdapter.setNewInstance(either.data)
                resultAdapter.setEmptyView(
                    this@ApproveSearchActivity.createImageErrorView("没有搜到相关内容")
                )
            } else if (either is BaseResult.Error) {
                loadingDialog.dismiss()
                // On error only the server message, if any, is shown, and the previous results
                // stay in the list.
                either.exception?.errMsg?.let { toast(it) }
            }
        }
    }

    override fun onSetup() {
    }

    /**
     * Entries are deduplicated by name: if one with the same name exists, nothing is written and
     * its position is unchanged. A new entry goes to the front and at most 20 are stored. For
     * example, 20 stored plus one new gives 21, and the oldest entry, at index 20, is dropped.
     */
    private fun saveHistory(item: HistoryData) {
        // The current type's stored history is read first, so the list written back belongs to
        // that type.
        val stored = when (searchRequest.code) {
            1 -> SpUtils.get(this, "approve_history_1", "")
            2 -> SpUtils.get(this, "approve_history_2", "")
            3 -> SpUtils.get(this, "approve_history_3", "")
            else -> null
        }
        // Anything stored under the key that is not an ArrayList is treated as no history.
        searchHistory = (stored as? ArrayList<HistoryData>) ?: arrayListOf()
        val matches = searchHistory.filter {
            it.name == item.name
        }
        if (matches.isEmpty()) {//没有的时候，就存一个新的
            searchHistory.add(0, item)
            val toStore = if (searchHistory.size > 20) {
                val historyList = arrayListOf<HistoryData>()
                for (i in 0..19) {
                    historyList.add(searchHistory[i])
                }
                historyList
            } else searchHistory
            when (searchRequest.code) {
                1 -> {
                    SpUtils.put(this, "approve_history_1", toStore)
                }
                2 -> {
                    SpUtils.put(this, "approve_history_2", toStore)
                }
                3 -> {
                    SpUtils.put(this, "approve_history_3", toStore)
                }
            }
        }

    }

    /**
     * A non-null stored value for the current type counts as history even when empty, and the
     * visibility then depends on its size. With entries, the history block shows and the result
     * list hides; code 2 shows suggestions either way. Unknown codes count as no history.
     */
    private fun refreshHistoryView() {
        val hasHistory = when (searchRequest.code) {
            1 -> {
                SpUtils.get(this, "approve_history_1", "") != null
            }
            2 -> {
                SpUtils.get(this, "approve_history_2", "") != null
            }
            3 -> {
                SpUtils.get(this, "approve_history_3", "") != null
            }
            else -> false
        }
        if (hasHistory) {
            when (searchRequest.code) {
                1 -> {
                    searchHistory = SpUtils.get(this, "approve_history_1", "") as ArrayList<HistoryData>
                }
                2 -> {
                    searchHistory = SpUtils.get(this, "approve_history_2", "") as ArrayList<HistoryData>
                }
                3 -> {
                    searchHistory = SpUtils.get(this, "approve_history_3", "") as ArrayList<HistoryData>
                }
            }
            findViewById<View>(R.id.clHistory).setVisible(searchHistory.isNotEmpty())
            findViewById<View>(R.id.clSuppose).setVisible(searchRequest.code == 2)
            findViewById<View>(R.id.rvSearchList).setVisible(searchHistory.isEmpty() && searchRequest.code != 2)
            if (searchHistory.isNotEmpty()) {
                // Old chips are removed first so that chip positions match indexes in
                // searchHistory, which the line listener uses to pick the returned entry.
                findViewById<FlowLayout>(R.id.flHistory).removeAllViews()
                searchHistory.forEach {
                    val labelView = TextView(this)
                    labelView.setBackgroundResource(R.drawable.shape_grey_round)
                    labelView.setTextColor(getColorCompat(R.color.color_99))
                    labelView.setPadding(dpToPxInt(10), dpToPxInt(6), dpToPxInt(10), dpToPxInt(6))
                    labelView.text = it.name
                    findViewById<FlowLayout>(R.id.flHistory).setSpacing(
                        this.dpToPxInt(
                            15
                        ), this.dpToPxInt(15)
                    )
                    findViewById<FlowLayout>(R.id.flHistory).addView(labelView)
                    // Tapping a history chip returns the stored entry as it is, without reordering
                    // or rewriting history.
                    findViewById<FlowLayout>(R.id.flHistory).setOnLineLayoutItemListener { parent, view, position ->
                        val result = searchHistory[position]
                        val intent = Intent()
                        intent.putExtra("result", result)
                        intent.putExtra("type", searchRequest.code)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        } else {
            // Without stored history, code 2 shows suggestions and the other codes show the result
            // list with its empty view.
            findViewById<View>(R.id.clHistory).gone()
            findViewById<View>(R.id.clSuppose).setVisible(searchRequest.code == 2)
            findViewById<View>(R.id.rvSearchList).setVisible(searchRequest.code != 2)
            searchHistory.clear()
        }

    }

    /**
     * Suggestions are fetched once per screen, and each one becomes a chip labelled with its
     * reviewType. A failure or null data leaves the suggestion block empty. The chips are only
     * visible while code 2 is selected.
     */
    private fun loadSupposeSearch() {
        lifecycleScope.launch {
            val either = repository.supposeSearch()
            if (either is BaseResult.Success) {
                val data = either.data
                if (data != null) {
                    data.forEach { item ->
                        val labelView = TextView(this@ApproveSearchActivity)
                        labelView.setBackgroundResource(R.drawable.shape_grey_round)
                        labelView.setTextColor(this@ApproveSearchActivity.getColorCompat(R.color.color_99))
                        labelView.setPadding(dpToPxInt(10), dpToPxInt(6), dpToPxInt(10), dpToPxInt(6))
                        labelView.text = item.reviewType
                        findViewById<FlowLayout>(R.id.flSuppose).setSpacing(
                            this@ApproveSearchActivity.dpToPxInt(
                                15
                            ), this@ApproveSearchActivity.dpToPxInt(15)
                        )
                        findViewById<FlowLayout>(R.id.flSuppose).addView(labelView)
                        findViewById<FlowLayout>(R.id.flSuppose).setOnLineLayoutItemListener { parent, view, position ->
                            val suppose = data[position]
                            val result = HistoryData().apply {
                                code = suppose.reviewTypeCode.toString()
                                name = suppose.reviewType
                            }
                            val intent = Intent()
                            intent.putExtra("result", result)
                            intent.putExtra("type", searchRequest.code)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one tab per fetched type, labelled with its value. On failure no tabs are added and
     * searchTypes stays null.
     */
    private fun loadTabs() {
        lifecycleScope.launch {
            val either = repository.getSearchType()
            if (either is BaseResult.Success) {
                searchTypes = either.data
                either.data?.forEach { item ->
                    findViewById<TabLayout>(R.id.tlUnit).addTab(
                        findViewById<TabLayout>(R.id.tlUnit).newTab()
                            .setText(item.value)
                    )
                }
            }
        }
    }
}
