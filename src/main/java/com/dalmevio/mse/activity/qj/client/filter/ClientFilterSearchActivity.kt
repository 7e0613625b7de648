/*
 * Runs a search screen where the user types a keyword and picks a type from a row of tags or a
 * matching tab strip. Tapping a result returns the type and text as a JSON "keyword" extra through
 * setResult and closes the screen. flType's tags and tlUnit's tabs are built from the same string
 * array, so one index refers to both views. A tag click selects its tab after a short delay, and
 * selecting a tab starts the search. rotateArrow switches between the tag/history panel and the
 * tab/result panel. Search history is loaded from SpUtils at start, gains entries on each keyboard
 * search and is saved when cleared and in onDestroy.
 */
package com.dalmevio.mse.activity.qj.client.filter

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.filter.PreviewActivity
import com.dalmevio.mse.entity.dto.ClientSearchListDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.util.SpUtils
import app.util2.animateScale
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import app.file.JsonUtils
import app.ui.district.select.addAfterTextChangedListener
import app.detail.RoundRectDrawable
import kotlinx.android.synthetic.main.activity_search_rent_deal_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import ui.dimension.dpToPxDefault
import ui.dimension.dpToPxInt
import app.util.gone
import app.util.getColorCompat

/**
 * The coroutine scope comes from MainScope and is cancelled in onDestroy.
 */
class ClientFilterSearchActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    /**
     * Replaced as a whole by the list PreviewActivity returns under request code 1000; its size
     * drives the count label and the enabled state of the buttons.
     */
    private var selectedHouses: ArrayList<HouseVO> = arrayListOf()
    /**
     * The selected flag of each entry is recomputed against selectedHouses by communityId in
     * updateSelectedCount.
     */
    private var candidateHouses: ArrayList<HouseVO> = arrayListOf()

    /**
     * Reset to 1 by a fresh search and increased by the load-more listener before it searches
     * again.
     */
    private var pageNum = 1

    /**
     * Text of the selected tab. searchHouses does nothing while it is blank; it goes into the
     * returned JSON and decides whether the item checkbox is enabled.
     */
    private var selectedType = ""
    /**
     * The highlighted tag in flType, kept so that the next selection can turn it back to grey.
     */
    private var selectedTypeView: TextView? = null
    private val houseAdapter by lazy { SearchHouseAdapter() }
    /**
     * Newest keyword first, because saveHistoryKeyword inserts at index 0.
     */
    private var searchHistory: ArrayList<String> = arrayListOf()
    override fun initView(bundle: Bundle?) {
        tlUnit.visibility = View.GONE
        ivClear.setOnClickListener {
            etSearch.setText("")
        }
        tvCancel.setOnClickListener {
            finish()
        }
        btArrow.setOnClickListener {
            rotateArrow()
        }
        // Clearing the text also hides the result list, so stale results never show under an empty
        // query.
        etSearch.addAfterTextChangedListener {
            ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            if (it.toString().isBlank()) {
                rvSearchList.visibility = View.GONE
            }
        }
        etSearch.requestFocus()
        // Only the keyboard's search action is handled. Returning false leaves the editor's
        // default handling in place.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchHouses()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
                saveHistoryKeyword()
            }
            false
        }
        tlUnit.setSelectedTabIndicator(RoundRectDrawable(16f.dpToPxDefault()))
        tlUnit.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Bolds the tab, records its text as selectedType and highlights the tag at the same
            // index in flType, then searches with the current text.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView
                if (view != null) {
                    val tabTextView = view.findViewById<TextView?>(R.id.tab_text)
                    if (tabTextView != null) {
                        tabTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tabTextView.setTextColor(
                            this@ClientFilterSearchActivity.getColorCompat(R.color.blueGreen)
                        )
                        selectedType = tabTextView.text.toString()
                    }
                }
                rlBottom.gone()
                val textView = flType.getChildAt(tab.position) as TextView
                textView.setTextColor(
                    this@ClientFilterSearchActivity.getColorCompat(R.color.blueGreen)
                )
                textView.setBackgroundResource(R.drawable.shape_label_green_round)
                selectedTypeView = textView
                searchHouses()
            }

            // Restores the tab's normal style and greys whichever tag selectedTypeView points to
            // at that moment.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                if (view != null) {
                    val tabTextView = view.findViewById<TextView?>(R.id.tab_text)
                    if (tabTextView != null) {
                        tabTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        tabTextView.setTextColor(
                            this@ClientFilterSearchActivity.getColorCompat(R.color.color_33)
                        )
                    }
                }
                if (selectedTypeView != null) {
                    selectedTypeView?.setTextColor(
                        this@ClientFilterSearchActivity.getColorCompat(R.color.color_99)
                    )
                    selectedTypeView?.setBackgroundResource(R.drawable.shape_grey_round)
                }
            }

            // Left empty, so choosing the type that is already selected does not start the search
            // again.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Each array entry yields one grey tag and one tab with the same text, which keeps tab
        // positions equal to flType child indexes.
        for (text in resources.getStringArray(R.array.client_filter_search_type_list)) {
            val textView = TextView(this)
            textView.setBackgroundResource(R.drawable.shape_grey_round)
            textView.setTextColor(this.getColorCompat(R.color.color_99))
            textView.setPadding(
                dpToPxInt(10),
                dpToPxInt(6),
                dpToPxInt(10),
                dpToPxInt(6)
            )
            textView.text = text
            flType.setSpacing(dpToPxInt(8), dpToPxInt(14))
            flType.addView(textView)
            flType.setOnLineLayoutItemListener { parent, view, position ->
                onTypeTagClick(parent, view, position)
            }
            val tab = tlUnit.newTab()
            tab.setCustomView(R.layout.view_search_tab_item)
            // The non-null assertion holds because the custom layout was set on the line before.
            tab.customView!!.findViewById<TextView>(R.id.tab_text).text = text
            tlUnit.addTab(tab)
        }
        tvEnter.setOnClickListener {
            onEnterClick(it)
        }
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int = R.layout.activity_search_rent_deal_list

    override fun initData() {
        rvSearchList.layoutManager = LinearLayoutManager(this)
        houseAdapter.addChildClickViewIds(R.id.cbAll)
        // The result is a JSON form of ClientSearchListDTO built from the current type and the
        // tapped item's userName. It is returned under "keyword" with RESULT_OK.
        houseAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HouseVO
            val keyword = JsonUtils.toJson(ClientSearchListDTO(selectedType, item.userName))
            val intent = Intent()
            intent.putExtra("keyword", keyword)
            setResult(RESULT_OK, intent)
            finish()
        }
        houseAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // pageNum is increased before the call, and searchHouses(true) skips the reset to page 1.
        houseAdapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            searchHouses(true)
        }
        rvSearchList.adapter = houseAdapter
        loadSearchHistory()
        // Clearing saves the empty list at once instead of waiting for onDestroy, then hides the
        // history panel after the scale animation.
        ivHistoryClear.setOnClickListener {
            searchHistory.clear()
            SpUtils.put(this@ClientFilterSearchActivity, "client_filter_search", searchHistory)
            clHistory.animateScale(0f) {
                clHistory.visibility = View.GONE
            }
        }
    }

    private fun onEnterClick(view: View) {

    }

    /**
     * Greys the previous tag, highlights this one and toggles the panel. The matching tab is
     * selected 100 ms later, and that selection runs the search through onTabSelected.
     */
    private fun onTypeTagClick(parent: ViewGroup, view: View, pos: Int) {
        val textView = view as TextView
        if (selectedTypeView != null) {
            selectedTypeView?.setTextColor(this.getColorCompat(R.color.color_99))
            selectedTypeView?.setBackgroundResource(R.drawable.shape_grey_round)
        }
        textView.setTextColor(this.getColorCompat(R.color.blueGreen))
        textView.setBackgroundResource(R.drawable.shape_label_green_round)
        rotateArrow()
        Handler().postDelayed({ selectTab(pos) }, 100)
        selectedTypeView = textView
    }

    private fun selectTab(pos: Int) {
        tlUnit.getTabAt(pos)?.select()
    }


    /**
     * Only request code 1000 with RESULT_OK is handled. It takes the "result" list as the new
     * selection and re-syncs the candidate flags.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                if (resultCode == RESULT_OK) {
                    selectedHouses =
                        data?.extras?.getSerializable("result") as ArrayList<HouseVO>
                    updateSelectedCount(true)
                }
            }
        }
    }

    /**
     * With no selection, tvSelectedItem and tvEnter are disabled and tvT is dimmed to 0.4 alpha.
     * The label reads the count followed by "条", for example "3条".
     */
    private fun updateSelectedCount(isChangePage: Boolean = false) {
        val selectSize = selectedHouses.size
        tvSelectedItem.isEnabled = selectSize != 0
        tvT.alpha = if (selectSize != 0) 1f else 0.4f
        tvSelectedItem.setOnClickListener {
            openPreview(it)
        }
        tvEnter.isEnabled = selectSize != 0
        tvSelectedItem.text = "${selectSize}条"
        // A candidate is marked selected if any selected house has the same communityId. For
        // example, with 3 candidates and one shared communityId, one flag is true and two are
        // false.
        if (isChangePage) {
            for (candidateHouse in candidateHouses) {
                candidateHouse.selected = false
                for (selectedHouse in selectedHouses) {
                    if (candidateHouse.communityId == selectedHouse.communityId) {
                        candidateHouse.selected = true
                        break
                    }
                }
            }
            houseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the current selection under "selected" with request code 1000, so the edited list
     * returns through onActivityResult.
     */
    private fun openPreview(view: View?) {
        val intent = Intent(this, PreviewActivity::class.java)
        val args = Bundle()
        args.putSerializable("selected", selectedHouses)
        args.putString("title", "已选小区")
        intent.putExtras(args)
        startActivityForResult(intent, 1000)
    }

    /**
     * Needs both a non-blank type and non-blank query text. A fresh search resets to page 1 and
     * forces the panel open without changing the toggle counter.
     */
    private fun searchHouses(isMore: Boolean = false) {
        val search = etSearch.text.toString()
        if (selectedType.isBlank() || search.isBlank()) {
            return
        }
        rvSearchList.visibility = View.VISIBLE
        if (!isMore) {
            pageNum = 1
            rotateArrow(true)
        }
        // The list is replaced by one entry built from the query text; it has no further page.
        houseAdapter.setNewInstance(arrayListOf<HouseVO>().apply {
            add(HouseVO().apply {
                this.userName = search
            })
        })
        // Load-more is enabled and then ended at once, so the footer shows its end state.
        houseAdapter.loadMoreModule.isEnableLoadMore = true
        houseAdapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * Saves at most the first 20 entries, which are the 20 newest. For example, 25 entries are cut
     * to indexes 0 through 19.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        SpUtils.put(
            this,
            "client_filter_search",
            if (searchHistory.size > 20) ArrayList<String>().apply {
                for (i in 0..19) {
                    add(searchHistory[i])
                }
            } else {
                searchHistory
            })
    }

    /**
     * Its parity picks the next toggle direction: an even count opens the panel, an odd count
     * closes it.
     */
    private var arrowToggleCount = 0

    // A null argument toggles the panel and advances the toggle counter
    private fun rotateArrow(openState: Boolean? = null) {
        // Toggling from count 0 opens the panel and raises the count to 1, and the next toggle
        // closes it. A forced open leaves the count as it is, so a toggle after rotateArrow(true)
        // at count 0 opens the panel again.
        val open = openState ?: (arrowToggleCount % 2 == 0)
        ivArrow.animate().setDuration(300)
            .rotation(if (open) 180f else 0f)
            .start()
        tlUnit.animate().setDuration(300).alpha(if (open) 1f else 0f).start()
        tlUnit.visibility = if (open) View.VISIBLE else View.GONE
        vLine.visibility = if (open) View.VISIBLE else View.GONE
        // Results stay hidden when the panel is open but the query is blank.
        rvSearchList.visibility =
            if (open && etSearch.text.toString().isNotBlank()) View.VISIBLE else View.GONE
        tvFlTitle.visibility = if (open) View.GONE else View.VISIBLE
        flType.animate().setDuration(300).alpha(if (open) 0f else 1f).start()
        clHistory.animate().setDuration(300).alpha(if (!open) 1f else 0f)
            .start()
        if (openState == null) {
            arrowToggleCount++
        }
    }

    private fun loadSearchHistory() {
        // The stored value is cast to a list of strings. A tag is added to flHistory for each
        // entry, and the panel is shown only if the list is non-empty.
        SpUtils.get(this, "client_filter_search", "")?.let {
            searchHistory = it as ArrayList<String>
            if (searchHistory.isNotEmpty()) {
                clHistory.visibility = View.VISIBLE
                for (s in searchHistory) {
                    val textView = TextView(this)
                    textView.setBackgroundResource(R.drawable.shape_grey_round)
                    textView.setTextColor(this.getColorCompat(R.color.color_99))
                    textView.setPadding(
                        dpToPxInt(10),
                        dpToPxInt(6),
                        dpToPxInt(10),
                        dpToPxInt(6)
                    )
                    textView.text = s
                    flHistory.setSpacing(dpToPxInt(8), dpToPxInt(14))
                    flHistory.addView(textView)
                    // A tapped history tag fills in the query, toggles the panel and searches. The
                    // search only runs if a type is already selected.
                    flHistory.setOnLineLayoutItemListener { parent, view, _ ->
                        val textView = view as TextView
                        etSearch.setText(textView.text)
                        rotateArrow()
                        searchHouses()
                    }
                }
            }
        }
    }

    /**
     * A keyword that is already in the history is not moved to the front. Entries are only written
     * to storage on clear or in onDestroy.
     */
    private fun saveHistoryKeyword() {
        val keyword = etSearch.text.toString()
        if (!keyword.isBlank() && !searchHistory.contains(keyword)) {
            searchHistory.add(0, keyword)
        }
    }

    /**
     * The checkbox is enabled only when the selected type is "小区". The query text is highlighted
     * inside the item's userName in blueGreen, and the subtitle is cleared.
     */
    inner class SearchHouseAdapter :
        BaseQuickAdapter<HouseVO, BaseViewHolder>(R.layout.item_search_house),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: HouseVO) {
            holder.getView<CheckBox>(R.id.cbAll).isEnabled = selectedType == "小区"
            val name = item.userName
            holder.setText(
                R.id.tvItemTitle,
                SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    name,
                    etSearch.text.toString()
                )
            )
            holder.setText(R.id.tvItemSubTitle, null)
        }
    }
}
