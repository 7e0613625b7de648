/*
 * Lets the user search clients by code and pick one or several of them, handing the picked list
 * back to the caller. Intent extras seed the shared selection list and the mode; each edit of the
 * search box restarts a 700 ms debounce whose finish posts a query for page one. The reply is
 * turned into ClientItems and shown through the inner adapter, which re-checks rows whose
 * client_code is in the selection. Checkbox toggles and the delete screen (request code 1) change
 * selectedClients, then updateSelectionUi refreshes the count and confirm button; confirming, or a
 * tap in single mode, returns the list as "sourceNumber" and finishes.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.postToUrl
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getColorCompat
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ClientItem
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse
import app.file.JsonUtils
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.android.synthetic.main.activity_search_main_people.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.util.setVisible

class PassengerSourceTwoActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    private val mPeopleAdapter by lazy { PeopleAdapter() }
    /**
     * The adapter is given this same list object through setSelected, so it sees later adds and
     * removes; when onActivityResult swaps in a new list, setSelected is called again.
     */
    private var selectedClients = ArrayList<ClientItem>()
    private var sourceGroup: Int? = null

    /**
     * 是否单选
     */
    private var isRadio = false

    private var searchTimer: CountDownTimer? = null
    /**
     * True only while the box holds text; onSearchResponse drops replies that arrive after the box
     * was emptied.
     */
    private var isSearch = false

    /**
     * One-based page of the current query: the debounce resets it to 1 and load-more increments
     * it, and showClients reads it to choose between replacing and appending rows.
     */
    private var curPage = 1

    /**
     * 求租/求购
     */
    private var dealType: String? = null

    override fun getLayoutId(): Int = R.layout.activity_search_main_people

    override fun onSetup() {}

    override fun initView(state: Bundle?) {
        // The caller must supply "sourceNumber", because casting a missing extra to the non-null
        // list type throws.
        selectedClients = intent.getSerializableExtra("sourceNumber") as ArrayList<ClientItem>
        sourceGroup = intent.getIntExtra("sourceGroup", 0)
        isRadio = intent.getBooleanExtra("isRadio", false)
        // "出租" and "求租" both become "求租"; any other value, or a missing extra, becomes "求购". For
        // example, "出售" yields "求购".
        dealType = intent.getStringExtra("houseType")?.let { houseType ->
            when (houseType) {
                "出租", "求租" -> "求租"
                "求购" -> "求购"
                else -> "求购"
            }
        } ?: "求购"
        updateSelectionUi()
    }

    override fun initData() {
        tvCancel.setOnClickListener(this::onCancelClicked)
        etSearch.hint = getString(R.string.input_passenger_name)
        rlBottom.setVisible(true)
        // The bottom bar, which holds the count and confirm button, ends up hidden in single mode.
        rlBottom.setVisible(!isRadio)
        // Registering cbAll sends checkbox taps to onItemChildClicked rather than to the row
        // click.
        mPeopleAdapter.addChildClickViewIds(R.id.cbAll)
        rvPeople.layoutManager = LinearLayoutManager(this)
        rvPeople.adapter = mPeopleAdapter
        // 清空搜索内容
        ivClear.setOnClickListener(this::onClearClicked)
        // 设置分页
        mPeopleAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        mPeopleAdapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMore)

        etSearch.addAfterTextChangedListener { editable ->
            ivClear.visibility = if (editable.toString().isBlank()) View.GONE else View.VISIBLE
            // Emptying the box clears the rows at once; any non-empty edit pushes the query back,
            // so only the last edit within 700 ms sends a request.
            if (editable.isNullOrEmpty()) {
                isSearch = false
                mPeopleAdapter.setNewInstance(null)
            } else {
                isSearch = true
                restartSearchTimer()
            }
        }

        mPeopleAdapter.setOnItemClickListener(this::onItemClicked)
        mPeopleAdapter.setOnItemChildClickListener(this::onItemChildClicked)

        tvSelectedItem.setOnClickListener(this::onSelectedClicked)
        tvEnter.setOnClickListener(this::onConfirmClicked)
    }

    private fun restartSearchTimer() {
        searchTimer?.cancel()
        // Interval equals duration, so only onFinish matters; cancelling the previous timer first
        // keeps at most one pending search.
        searchTimer = object : CountDownTimer(700, 700) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // 新的搜索从第一页开始
                curPage = 1
                searchClient()
            }
        }.start()
    }

    /**
     * 搜索客户
     */
    private fun searchClient() {
        // The page size of 20 must stay equal to the threshold in showClients that decides whether
        // more pages exist.
        val args = hashMapOf(
                Pair("clientCode", etSearch.text.toString()),
                Pair("page", curPage.toString()),
                Pair("pageSize", "20"),
                Pair("type", dealType)
        )
        postToUrl("/houseDeal/changeClientList", args, { json -> onSearchResponse(json) })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // 更新已选客户，并更新UI
                selectedClients = data?.getSerializableExtra("sourceNumber") as ArrayList<ClientItem>
                if (etSearch.text.toString().isNotEmpty()) {
                    mPeopleAdapter.setSelected(selectedClients)
                    mPeopleAdapter.notifyDataSetChanged()
                }
                updateSelectionUi()
            }
        }
    }

    private fun onSearchResponse(json: String) {
        loadingDialog.dismiss()
        val searchResponse = JsonUtils.fromJson(json, SearchKYResponse::class.java)
        val clientItems = ArrayList<ClientItem>()
        if (isSearch) {
            // Each entry becomes a ClientItem from its clientId as text, its clientCode and the
            // current dealType.
            for (i in 0 until searchResponse.result.list.size) {
                clientItems.add(ClientItem(searchResponse.result.list[i].clientId.toString(), searchResponse.result.list[i].clientCode, dealType))
            }
            mPeopleAdapter.setSelected(selectedClients)
            showClients(clientItems)
        }
        // Set after every reply, so an empty first page shows the empty layout.
        mPeopleAdapter.setEmptyView(R.layout.layout_empty_view)
    }

    private fun onCancelClicked(view: View) {
        this.finish()
    }

    private fun onClearClicked(view: View) {
        etSearch.setText("")
        isSearch = false
        mPeopleAdapter.setNewInstance(null)
    }

    private fun onLoadMore() {
        // Incremented before the request, so showClients sees the new page number and appends.
        curPage++
        searchClient()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as ClientItem
        // 单选
        if (isRadio) {
            // Adds the tapped client to whatever was already in the list, then returns the whole
            // list at once.
            selectedClients.add(info)
            setResult(Activity.RESULT_OK, Intent().putExtra("sourceNumber", selectedClients).putExtra("isRadio", isRadio))
            finish()
        } else {
            // A row tap flips the checkbox by hand; a direct checkbox tap has already flipped it,
            // so both paths reach toggleSelection with the new state.
            val checkBox = adapter.getViewByPosition(position, R.id.cbAll) as CheckBox
            checkBox.isChecked = !checkBox.isChecked
            toggleSelection(checkBox, info)
        }
    }

    private fun onItemChildClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.cbAll) {
            val checkBox = view as CheckBox
            val info = adapter.data[position] as ClientItem
            toggleSelection(checkBox, info)
        }
    }

    /**
     * Unchecking removes the first entry with the same client_code, matching by code, not object;
     * checking appends with no duplicate test.
     */
    private fun toggleSelection(checkBox: CheckBox, info: ClientItem) {
        if (!checkBox.isChecked) {
            val customerSearchInfo = selectedClients.find {
                it.client_code == info.client_code
            }
            if (customerSearchInfo != null) {
                selectedClients.remove(customerSearchInfo)
            }
        } else { // add选中的Customer
            selectedClients.add(info)
        }
        updateSelectionUi()
    }

    /**
     * 更新选中人数的ui
     */
    private fun updateSelectionUi() {
        // Confirm stays disabled and the count hidden while nothing is selected.
        tvEnter.isEnabled = selectedClients.size != 0
        tvSelectedItem.setVisible(!(selectedClients.size == 0))
        tvSelectedItem.text = "${selectedClients.size}条"
    }

    private fun onSelectedClicked(view: View) {
        // The delete screen edits the list and returns it under request code 1, which
        // onActivityResult handles.
        startActivityForResult(Intent(this, DeleteClientActivity::class.java).putExtra("sourceNumber", selectedClients), 1)
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
    }

    private fun onConfirmClicked(view: View) {
        // 把选中的结果返回给invoker
        setResult(Activity.RESULT_OK, Intent().putExtra("sourceNumber", selectedClients))
        finish()
    }

    /**
     * For example, page 1 with 20 items replaces the rows and allows more loading, and page 3 with
     * 7 items appends them and ends loading. An empty page 1 clears the rows, while an empty later
     * page just ends loading.
     */
    private fun showClients(clients: List<ClientItem>?) {
        if (clients.isNullOrEmpty()) {
            if (curPage == 1) {
                mPeopleAdapter.setNewInstance(null)
            } else {
                mPeopleAdapter.loadMoreModule.loadMoreEnd()
            }
        } else {
            if (curPage == 1) {
                mPeopleAdapter.setNewInstance(clients as MutableList<ClientItem>)
            } else {
                mPeopleAdapter.addData(clients)
            }
            if (clients.size < 20) {
                mPeopleAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mPeopleAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending debounce from searching after the screen is gone.
        searchTimer?.cancel()
    }

    inner class PeopleAdapter : BaseQuickAdapter<ClientItem, BaseViewHolder>(R.layout.item_passenger_source), LoadMoreModule {
        private var selected = arrayListOf<ClientItem>()

        /**
         * Highlights the typed text within client_code. In multi mode, each recycled row's
         * checkbox is first unchecked and then rechecked if its code is selected. A selected row
         * shows its plain code without the highlight.
         */
        override fun convert(helper: BaseViewHolder, item: ClientItem) {

            // 关键字变色的后的CharSequence
            val cs = SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    item.client_code,
                    etSearch.text.toString()
            )

            val cb = helper.getView<CheckBox>(R.id.cbAll)
            if (!isRadio) {
                helper.setVisible(R.id.cbAll, true)
                cb.isChecked = false
            }

            helper.setText(R.id.tvNumber, cs)
            helper.setText(R.id.tvNumber, cs)

            // 如果之前有选中，就恢复之前选中的状态
            if (!isRadio) {
                for (sourceInfo in selected) {
                    if (item.client_code == sourceInfo.client_code) {
                        cb.isChecked = true
                        helper.setText(R.id.tvNumber, item.client_code)
                    }
                }
            }
        }

        /**
         * Keeps the caller's list itself, not a copy.
         */
        fun setSelected(selectedClients: ArrayList<ClientItem>) {
            selected = selectedClients
        }


    }

    companion object {
        /** The client search's reply, as PassengerSourceCallback hands it on. */
        @JvmStatic
        fun notifySearchResponse(activity: PassengerSourceTwoActivity, json: String) = activity.onSearchResponse(json)
    }
}
