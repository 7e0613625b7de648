/*
 * Lets the user search house or client records by code, or pick from a saved history, and returns
 * the chosen PhoneSearchVO to the caller as the "result" extra with RESULT_OK. The TabLayout sets
 * searchByHouse, which picks the request key and endpoint, the code that SearchAdapter shows and
 * the fields copied into the result. A search action on the keyboard calls doSearch, while
 * clearing the text swaps the result list back to the history chips. History is held in
 * searchHistory and stored under the "phone_history" preference key, newest first.
 */
package com.dalmevio.mse.activity.qj.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.phone.PhoneSearchVO
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse
import com.dalmevio.mse.view.qj.FlowLayout
import com.google.android.material.tabs.TabLayout
import app.ui.district.select.addAfterTextChangedListener
import app.approve.ui.createImageErrorView
import app.util2.postToUrl
import app.detail.RoundRectDrawable
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import app.file.JsonUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.util.putSp
import app.util.getSp

class PhoneSearchActivity : BaseVMActivity() {
    private val searchAdapter by lazy { SearchAdapter() }
    /**
     * In-memory history, newest first. loadHistory replaces it with the stored list, and positions
     * here match the order of the chips in flHistory.
     */
    private var searchHistory = arrayListOf<PhoneSearchVO>()
    /**
     * True for the first tab (house codes) and false for the second (client codes). It is read
     * when searching, when binding rows and when a row is clicked.
     */
    private var searchByHouse = true

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_phone
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Fills the search box from the "keyword" extra. The clear button shows only if that value
        // is non-empty.
        val keyword = intent.getStringExtra("keyword")
        findViewById<EditText>(R.id.etSearch).setText(keyword)
        findViewById<ImageView>(R.id.ivClear).setVisible(!keyword.isNullOrEmpty())
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.rvSearchList).layoutManager = LinearLayoutManager(this)
        // The clicked row becomes a PhoneSearchVO built from house or client fields, according to
        // the active tab. It is recorded in history and returned before the activity finishes.
        searchAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SearchKYResponse.SearchKYListResult.ListItem
            val selected = PhoneSearchVO()
            if (searchByHouse) {
                selected.name = item.houseCode
                selected.fkId = item.houseId.toString()
                selected.type = "房源"
            } else {
                selected.name = item.clientCode
                selected.fkId = item.clientId.toString()
                selected.type = "客源"
            }
            saveHistory(selected)
            val intent = Intent()
            intent.putExtra("result", selected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.rvSearchList).adapter = searchAdapter

        // Empties the list and saves the empty list, so the next loadHistory shows no history
        // section.
        findViewById<ImageButton>(R.id.ivHistoryClear).setOnClickListener {
            searchHistory.clear()
            putSp("phone_history", searchHistory)
            findViewById<ConstraintLayout>(R.id.clHistory).gone()
        }

        // Tab order matters: onTabSelected maps position 0 to searchByHouse = true, so the house
        // tab must come first.
        val tabStr = arrayListOf("房源编号", "客源编号")
        for (s in tabStr) {
            findViewById<TabLayout>(R.id.tlUnit).addTab(
                findViewById<TabLayout>(R.id.tlUnit).newTab().apply {
                    text = s
                })
        }
        findViewById<TabLayout>(R.id.tlUnit).setSelectedTabIndicator(RoundRectDrawable(dpToPx(16F)))
        findViewById<TabLayout>(R.id.tlUnit).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Switching tabs reruns the current query against the other endpoint. doSearch returns
            // at once if the box is blank.
            override fun onTabSelected(tab: TabLayout.Tab) {
                searchByHouse = tab.position == 0
                doSearch()
            }
        })
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etSearch).requestFocus()
        // Returning false lets the default handling of the IME action continue after the search.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(R.id.etSearch))
            }
            false
        }

        // Typing alone never starts a search. A blank box clears the results with
        // setNewInstance(null) and shows the history again.
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            findViewById<ImageView>(R.id.ivClear).visibility = if (!it.toString().isBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (it.toString().isBlank()) {
                searchAdapter.setNewInstance(null)
                loadHistory()
            }
        }
        loadHistory()
    }

    /**
     * Duplicates are found by name only. A repeat leaves the history and its order untouched, and
     * nothing is written. Example: with ten stored entries, a new one is inserted at index 0,
     * making eleven; entries 0 to 9 are saved, which drops the oldest.
     */
    private fun saveHistory(vo: PhoneSearchVO) {
        var hasItem = false
        searchHistory.forEach {
            if (it.name == vo.name) hasItem = true
        }
        if (!hasItem) {
            searchHistory.add(0, vo)
            // Persist at most the ten newest entries
            if (searchHistory.size > 10) {
                val tmpList = arrayListOf<PhoneSearchVO>()
                var i = 0
                while (i <= 9) {
                    tmpList.add(searchHistory[i])
                    i++
                }
                putSp("phone_history", tmpList)
            } else {
                putSp("phone_history", searchHistory)
            }
        }
    }

    /**
     * Always requests page 1 with 20 rows, so at most 20 matches are shown. Example: on the house
     * tab, the text A12 posts contractCode=A12 to /houseDeal/changeHouseList, while the client tab
     * posts clientCode=A12 to /houseDeal/changeClientList. The loading dialog is dismissed on both
     * success and failure. On failure the list keeps its previous contents.
     */
    private fun doSearch() {
        if (findViewById<EditText>(R.id.etSearch).text.isNullOrBlank()) return
        loadingDialog.show()
        findViewById<ConstraintLayout>(R.id.clHistory).gone()
        findViewById<RecyclerView>(R.id.rvSearchList).visible()

        val key = if (searchByHouse) "contractCode" else "clientCode"
        val path = if (searchByHouse) "/houseDeal/changeHouseList" else "/houseDeal/changeClientList"
        postToUrl(path, mapOf(
                key to findViewById<EditText>(R.id.etSearch).text.toString(),
                "page" to "1",
                "pageSize" to "20",
                "hide" to "1"
            ), { result ->
                loadingDialog.dismiss()
                val searchKYResponse = JsonUtils.fromJson(result, SearchKYResponse::class.java)
                searchAdapter.setList(searchKYResponse.result.list)
                val noMoreView: View = createImageErrorView("没有搜到相关内容", drawable = R.drawable.ic_search_empty)
                // The empty view is set after each response and shows only when the returned list
                // is empty.
                searchAdapter.setEmptyView(noMoreView)
            }, {
                loadingDialog.dismiss()
            })
    }

    private fun loadHistory() {
        // A non-null stored value is used as the history list. Otherwise the section is hidden and
        // the in-memory list is cleared.
        if (getSp("phone_history", "") != null) {
            searchHistory = getSp("phone_history", "") as ArrayList<PhoneSearchVO>
            findViewById<ConstraintLayout>(R.id.clHistory).setVisible(searchHistory.isNotEmpty())
            if (searchHistory.isNotEmpty()) {
                // When there is history, the results list is hidden and the chips are rebuilt from
                // scratch, one TextView per entry, in list order.
                findViewById<RecyclerView>(R.id.rvSearchList).gone()
                findViewById<FlowLayout>(R.id.flHistory).removeAllViews()
                for (vo in searchHistory) {
                    val textView = TextView(this)
                    textView.setBackgroundResource(R.drawable.shape_grey_round)
                    textView.setTextColor(getColorCompat(R.color.color_99))
                    textView.setPadding(
                        dpToPxInt(10),
                        dpToPxInt(6),
                        dpToPxInt(10),
                        dpToPxInt(6)
                    )
                    textView.text = vo.name
                    findViewById<FlowLayout>(R.id.flHistory).setSpacing(dpToPxInt(10), dpToPxInt(10))
                    findViewById<FlowLayout>(R.id.flHistory).addView(textView)

                    // position is the chip's index in flHistory, which matches searchHistory
                    // because chips are added in list order. The chosen entry is returned as it is
                    // and is not moved to the front of the history.
                    findViewById<FlowLayout>(R.id.flHistory).setOnLineLayoutItemListener {
                            viewGroup: ViewGroup, view: View, position: Int ->
                        val selectHistory = searchHistory[position]
                        val intent = Intent()
                        intent.putExtra("result", selectHistory)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clHistory).gone()
            searchHistory.clear()
        }
    }

    inner class SearchAdapter : BaseQuickAdapter<SearchKYResponse.SearchKYListResult.ListItem, BaseViewHolder>(R.layout.item_search_approve_list), LoadMoreModule {
        /**
         * Shows the house or client code according to the tab active at bind time. The blueGreen
         * colour, that code and the current search text are passed to
         * SpanStringUtils.matcherSearchTitle to build the title.
         */
        override fun convert(helper: BaseViewHolder, item: SearchKYResponse.SearchKYListResult.ListItem) {
            val keyword = if (searchByHouse) {
                item.houseCode
            } else {
                item.clientCode
            }
            helper.setText(R.id.tvItemTitle, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), keyword, findViewById<EditText>(R.id.etSearch).text.toString()))
        }
    }
}
