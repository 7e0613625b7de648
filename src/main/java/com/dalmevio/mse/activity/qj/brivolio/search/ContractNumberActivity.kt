/*
 * Lets the user search deals by code and pick one or several, returning the picks to the caller as
 * an ArrayList of DealResourceItem under "contractNumber". Typing in etSearch resets to page 1 and
 * calls requestList, whose reply passes through onSearchResult into updateList, which replaces or
 * appends adapter rows; scrolling to the end raises pageIndex and repeats the request. In
 * multi-select mode, row taps and checkbox taps both go through toggleSelection, which edits
 * selectedContracts and refreshes the counter. The counter opens DeleteContractActivity with
 * request code 1, and onActivityResult swaps in the list it sends back.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.postToUrl
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.DealResourceItem
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListResponse
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.android.synthetic.main.activity_search_main_people.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.util.getColorCompat
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import app.file.JsonUtils
import app.util.setVisible

class ContractNumberActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    /**
     * Set from the "isRadio" extra; when true, a row tap returns at once, the bottom bar is hidden
     * and row checkboxes are not set up.
     */
    private var singleSelect: Boolean = false
    /**
     * True only while etSearch holds text; onSearchResult drops replies that arrive while it is
     * false, so a late reply cannot refill a cleared list.
     */
    private var searchActive = false
    private val adapter: ContractNumberAdapter by lazy { ContractNumberAdapter() }
    /**
     * Current picks; this same list instance is given to the adapter through setSelectedItems, so
     * edits made by toggleSelection show on the next bind without handing it over again.
     */
    private var selectedContracts = ArrayList<DealResourceItem>()
    /**
     * 1-based page sent with each request; updateList reads it to choose between replacing rows
     * (page 1) and appending them.
     */
    private var pageIndex = 1
    private var dealType: String? = null


    /**
     * Plays the close animation on every exit path, including a single-select row tap and tvEnter.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {

        tvCancel.setOnClickListener {
            finish()
        }
        ivClear.setOnClickListener {
            etSearch.setText("")
            searchActive = false
            adapter.setNewInstance(null)
        }

        singleSelect = intent.getBooleanExtra("isRadio", false)
        // Map the house type to the deal type expected by the list request
        dealType = intent.getStringExtra("houseType")
        // Example: "出租" becomes "租赁"; any other value, including a missing extra, becomes "一手".
        dealType = if (dealType == "出售")
            "买卖" else if (dealType == "出租") "租赁" else "一手"
        // The caller must pass an ArrayList under "contractNumber"; the counter is filled from it
        // before any search runs.
        selectedContracts =
            intent.getSerializableExtra("contractNumber") as ArrayList<DealResourceItem>
        updateSelectedView()

    }

    override fun initData() {
        etSearch.hint = getString(R.string.input_contract_name)
        rlBottom.setVisible(!singleSelect)
        adapter.addChildClickViewIds(R.id.cbAll)
        rvPeople.layoutManager =
            LinearLayoutManager(this)
        rvPeople.adapter = adapter
        // Every edit restarts paging at 1, so each keystroke fires a fresh first-page request;
        // clearing the box empties the list without a request.
        etSearch.addAfterTextChangedListener { s ->
            ivClear.visibility = if (s.toString().isBlank()) View.GONE else View.VISIBLE
            if (s.isNullOrEmpty()) {
                pageIndex = 1
                searchActive = false
                adapter.setNewInstance(null)
            } else {
                pageIndex = 1
                searchActive = true
                requestList()
            }
        }
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        // pageIndex is raised before the request so that updateList appends the reply instead of
        // replacing rows.
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageIndex++
            requestList()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val contract = adapter.data[position] as DealResourceItem
            // Single-select adds the tapped deal to the picks that came in and returns them at
            // once, together with the isRadio flag.
            if (singleSelect) {
                this@ContractNumberActivity.selectedContracts.add(contract)
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("contractNumber", this@ContractNumberActivity.selectedContracts)
                        .putExtra("isRadio", singleSelect)
                )
                this@ContractNumberActivity.finish()
            } else {
                // A tap on the row body flips the row's checkbox by hand, then records the new
                // state the same way a direct checkbox tap does.
                val cbAll = adapter.getViewByPosition(position, R.id.cbAll) as CheckBox
                cbAll.isChecked = !cbAll.isChecked
                this@ContractNumberActivity.toggleSelection(cbAll, contract)
            }
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cbAll) {
                val cbAll = view as CheckBox
                val contractNumber = adapter.data[position] as DealResourceItem
                this@ContractNumberActivity.toggleSelection(cbAll, contractNumber)
            }
        }

        tvSelectedItem.setOnClickListener {
            // Request code 1 is matched in onActivityResult, which takes over the list the delete
            // screen sends back.
            startActivityForResult(
                Intent(
                    this@ContractNumberActivity, DeleteContractActivity::class.java
                ).putExtra("contractNumber", this@ContractNumberActivity.selectedContracts),
                1
            )
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }
        tvEnter.setOnClickListener {
            setResult(
                Activity.RESULT_OK, Intent().putExtra(
                    "contractNumber", this@ContractNumberActivity.selectedContracts
                )
            )
            finish()
        }
    }

    /**
     * Adds the item when the box is now checked; otherwise removes the first pick whose deal_id
     * equals the item's deal_id as a string, and if none matches, only the counter is refreshed.
     */
    private fun toggleSelection(cbAll: CheckBox, resourceItem: DealResourceItem) {
        if (cbAll.isChecked) {
            selectedContracts.add(resourceItem)
        } else {
            val targetItem =
                selectedContracts.firstOrNull { it.deal_id == resourceItem.deal_id.toString() }
                    ?: return updateSelectedView()
            selectedContracts.remove(targetItem)
        }
        updateSelectedView()
    }

    /**
     * A null or empty reply clears the rows on page 1 and ends loading on later pages. Otherwise
     * page 1 replaces the rows and later pages append. The 20 matches the pageSize sent by
     * requestList, so 20 rows means more may exist (loadMoreComplete), while 13 rows ends paging
     * (loadMoreEnd).
     */
    private fun updateList(items: List<DealResourceItem>?) {
        if (items == null || items.isEmpty()) {
            if (pageIndex == 1) adapter.setNewInstance(null)
            else adapter.loadMoreModule.loadMoreEnd()
            return
        }
        if (pageIndex == 1) adapter.setNewInstance(items.toMutableList())
        else adapter.addData(items)
        if (items.size < 20) adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
    }

    /** Posts to the app's server; the reply's text goes to onReply. */
    private fun request(actionUri: String, params: Map<String, String?>, onReply: (String) -> Unit) =
        postToUrl(actionUri, params, { onReply(it) })

    private fun requestList() {
        // The keyword is a JSON string of SearchListDTO, built from the fixed field label and the
        // current search text and sent as one form value.
        val keyword = JsonUtils.toJson(
            SearchListDTO("成交编号", etSearch.text.toString())
        )
        val params = mapOf(
            "page" to pageIndex.toString(),
            "pageSize" to "20",
            "type" to dealType,
            "keyword" to keyword
        )
        request(
            "/houseDeal/HouseDealList",
            params
        ) { json -> onSearchResult(this, json) }
    }

    companion object {
        /** The contract list's reply, as requestList and ContractNumberCallback hand it on. */
        @JvmStatic
        fun onSearchResult(activity: ContractNumberActivity, json: String) = with(activity) {
            val response = JsonUtils.fromJson(json, LordaTecListResponse::class.java)
            val items = ArrayList<DealResourceItem>()
            // When search is off the reply is ignored, but the empty view is still attached below.
            if (searchActive) {
                // Each reply entry's completeCode and dealId become one DealResourceItem, kept in
                // reply order.
                for (i in 0 until response.result.list.size) {
                    items.add(
                        DealResourceItem(
                            response.result.list[i].completeCode,
                            response.result.list[i].dealId
                        )
                    )
                }
                // Handing the picks over before updateList binds the rows lets new rows show their
                // checked state.
                adapter.setSelectedItems(selectedContracts)
                updateList(items)
            }
            adapter.setEmptyView(R.layout.layout_empty_view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on, so leaving the delete screen with back keeps the current
        // picks.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    selectedContracts =
                        data?.getSerializableExtra("contractNumber") as ArrayList<DealResourceItem>
                    // Rows exist only while there is search text, so the redraw is skipped
                    // otherwise. setSelectedItems is needed again because selectedContracts now
                    // points at a new list.
                    if (etSearch.text.toString().isNotEmpty()) {
                        adapter.setSelectedItems(selectedContracts)
                        adapter.notifyDataSetChanged()
                    }
                    updateSelectedView()
                }
            }
        }
    }

    /**
     * Confirm is enabled and the counter shown only with at least one pick; for example, three
     * picks show "3条".
     */
    private fun updateSelectedView() {
        tvEnter.isEnabled = selectedContracts.size != 0
        tvSelectedItem.setVisible(!(selectedContracts.size == 0))
        tvSelectedItem.text = "${selectedContracts.size}条"
    }

    override fun onSetup() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    /**
     * Binds deal rows with the search text highlighted in the code; in multi-select mode it also
     * sets each row's checkbox from selectedItems.
     */
    inner class ContractNumberAdapter :
        BaseQuickAdapter<DealResourceItem, BaseViewHolder>(R.layout.item_passenger_source), LoadMoreModule {
        private var selectedItems = ArrayList<DealResourceItem>()
        override fun convert(holder: BaseViewHolder, item: DealResourceItem) {
            val cbAll: CheckBox = holder.getView(R.id.cbAll)
            if (!singleSelect) {
                holder.setVisible(R.id.cbAll, true)
                // Rows are recycled, so the box is reset to unchecked on every bind before the
                // match below can check it again.
                cbAll.isChecked = false
                cbAll.isEnabled = true
                cbAll.setBackgroundResource(R.drawable.checkbox_selector)
            }
            holder.setText(
                R.id.tvNumber,
                SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen), item.deal_code,
                    etSearch.text.toString()
                )
            )
            if (!singleSelect) {
                for (element in selectedItems) {
                    // The bound item's deal_id is compared as a string with the stored deal_id,
                    // the same rule toggleSelection uses.
                    if (item.deal_id.toString() == element.deal_id) {
                        cbAll.isChecked = true
                        holder.setText(R.id.tvNumber, item.deal_code)
                    }
                }
            }
        }

        fun setSelectedItems(dealResourceItem: ArrayList<DealResourceItem>) {
            this.selectedItems = dealResourceItem
        }
    }

}
