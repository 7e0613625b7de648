/*
 * Lets the user search house listings by typed text and pick one or several of them, handing the
 * picks back to the caller as the "houseNumber" extra. Each non-empty text change restarts at page
 * 1 and launches a coroutine that queries one of two repository calls, chosen by houseType, and
 * maps the answer into HouseItem rows; the load-more listener appends later pages. selectedHouses
 * is the shared selection: the starting intent seeds it, checkbox toggles add to it or remove from
 * it, the adapter reads it to pre-check rows, and DeleteHouseActivity can replace it. In radio
 * mode one tap returns at once, while otherwise the bottom bar counts the picks and the enter
 * button returns them.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.HouseItem
import com.dalmevio.mse.entity.dto.HouseListDTO
import com.dalmevio.mse.entity.dto.NewHouseListDTO
import com.dalmevio.mse.entity.dto.SearchListDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.util.getColorCompat
import app.chart.widget.LoadMoreFooter as LoadMoreView
import app.brivolio.api.BrivolioRepository
import app.ui.district.select.addAfterTextChangedListener
import app.file.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import app.util.setVisible

/**
 * Coroutines launched here run in MainScope, so result handling touches views on the main thread,
 * and onDestroy cancels them.
 */
class HouseNumberActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    private var houseType: String? = null
    /**
     * Single-pick mode: hides the bottom bar, and a row tap returns immediately instead of
     * toggling a checkbox.
     */
    private var isRadio: Boolean = false
    /**
     * True only while the search box holds text; responses check it so results that arrive after a
     * clear are dropped.
     */
    private var isSearching = false
    private val repository by lazy { BrivolioRepository() }
    /**
     * One-based page number: reset to 1 on every clear or new text and raised by load more;
     * showListData uses it to choose between replacing and appending.
     */
    private var pageIndex = 1
    private val adapter by lazy { HouseAdapter() }
    /**
     * Replaced wholesale in initView and onActivityResult, so each replacement must be passed to
     * the adapter again through setSelectedItems.
     */
    private var selectedHouses = arrayListOf<HouseItem>()

    override fun finish() {
        super.finish()
        // Runs after super.finish so the close animation applies to this exit.
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun onDestroy() {
        // Cancels the MainScope so pending searches stop before the views they update are
        // destroyed.
        cancel()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }

        // Puts the screen into the same empty state as the empty branch of the text listener.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
            isSearching = false
            pageIndex = 1
            adapter.setNewInstance(null)
        }
        houseType = intent.getStringExtra("houseType")
        isRadio = intent.getBooleanExtra("isRadio", false)

        // The caller must pass an ArrayList of HouseItem under "houseNumber"; the cast throws for
        // anything else, including a missing extra.
        selectedHouses = intent.getSerializableExtra("houseNumber") as ArrayList<HouseItem>
        // Shows the count and enables the enter button for the preselected items.
        updateBottomBar()
    }

    override fun onSetup() {}

    override fun getLayoutId(): Int = R.layout.activity_search_main_people

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<EditText>(R.id.etSearch).hint = "输入一手楼盘名称"
        findViewById<RelativeLayout>(R.id.rlBottom).setVisible(!isRadio)
        // Registers the row checkbox so taps on the box itself reach the child-click listener
        // below, not the row listener.
        adapter.addChildClickViewIds(R.id.cbAll)
        findViewById<RecyclerView>(R.id.rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPeople).adapter = adapter
        // A blank text hides the clear icon; empty text resets the list; any other text starts a
        // fresh search from page 1.
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            findViewById<ImageView>(R.id.ivClear).visibility = if ("$it".isBlank()) View.GONE else View.VISIBLE
            if (it.isNullOrEmpty()) {
                isSearching = false
                pageIndex = 1
                adapter.setNewInstance(null)
            } else {
                isSearching = true
                pageIndex = 1
                getSecondHouseData()
            }
        }
        adapter.loadMoreModule.loadMoreView = LoadMoreView()
        // Requests the next page for the text currently in the box; for example, after page 1 this
        // loads page 2 and appends it.
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageIndex++
            getSecondHouseData()
        }
        // A row tap in radio mode appends the item and returns the whole list; in multi mode it
        // flips the row checkbox and applies the same update as a direct checkbox tap.
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val item = (baseQuickAdapter.data[i] as HouseItem?)!!
            if (isRadio) {
                selectedHouses.add(item)
                setResult(RESULT_OK, Intent().putExtra("houseNumber", selectedHouses).putExtra("isRadio", isRadio))
                finish()
            } else {
                val cb = baseQuickAdapter.getViewByPosition(i, R.id.cbAll) as CheckBox
                cb.isChecked = !cb.isChecked
                updateCheckedItem(cb, item)
            }
        }
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            if (view.id == R.id.cbAll) {
                val cb = view as CheckBox
                val item = baseQuickAdapter.data[i] as HouseItem?
                updateCheckedItem(cb, item!!)
            }
        }

        // Opens the selection editor with request code 1; its answer comes back in
        // onActivityResult.
        findViewById<TextView>(R.id.tvSelectedItem).setOnClickListener {
            startActivityForResult(Intent(this, DeleteHouseActivity::class.java).putExtra(
                    "houseNumber",
                    selectedHouses),
                    1)
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }
        findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            setResult(RESULT_OK,
                    Intent().putExtra("houseNumber", selectedHouses).putExtra("houseGroup", intent.getIntExtra("houseGroup", 0)))
            finish()
        }

    }

    /**
     * Checking appends the item. Unchecking removes the first entry whose fk_id equals the item's
     * fk_id as a string, so only one copy goes. Leaving the loop right after remove keeps the
     * iterator from advancing over the changed list.
     */
    private fun updateCheckedItem(cb: CheckBox, item: HouseItem) {
        if (cb.isChecked) {
            selectedHouses.add(item)
        } else {
            for (selected in selectedHouses) {
                if (selected.fk_id == "${item.fk_id}") {
                    selectedHouses.remove(selected)
                    break
                }
            }
        }
        updateBottomBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // Takes the edited list from DeleteHouseActivity; visible rows are redrawn
                    // only while a search result is showing.
                    selectedHouses = data?.getSerializableExtra("houseNumber") as ArrayList<HouseItem>
                    if (findViewById<EditText>(R.id.etSearch).text.toString().length > 0) {
                        adapter.setSelectedItems(selectedHouses)
                        adapter.notifyDataSetChanged()
                    }
                    updateBottomBar()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showListData(list: MutableList<HouseItem>?) {
        if (list == null || list.isEmpty()) {
            if (pageIndex == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageIndex == 1) {
            adapter.setNewInstance(list)
        } else {
            adapter.addData(list)
        }
        // A page shorter than the page size means there is nothing more to load
        if (list.size < 20) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Reads the search text when the coroutine starts and compares it again when the answer
     * arrives, so only results for unchanged text are shown.
     */
    private fun getSecondHouseData() {
        launch {
            if (houseType != "新房") {
                val searchKeyword = findViewById<EditText>(R.id.etSearch).text.toString()
                // The keyword is sent as JSON of a SearchListDTO that pairs a fixed type label
                // with the typed text.
                val houseKeyword = JsonUtils.toJson(SearchListDTO(type = "房源编号", value = searchKeyword))
                when (val result = repository.getHouseList(HouseListDTO(activity = this@HouseNumberActivity,
                        type = houseType,
                        page = "$pageIndex",
                        pageSize = "20",
                        keyword = houseKeyword))) {
                    is BaseResult.Success -> {
                        // A null data or list skips all view updates for this response.
                        result.data?.list?.let { list ->
                            val models = arrayListOf<HouseItem>()
                            // A response that arrives after the search box was cleared or changed
                            // is dropped, so the list is not filled with results for other text.
                            if (isSearching && searchKeyword == findViewById<EditText>(R.id.etSearch).text.toString()) {
                                list.forEach {
                                    // Maps contractCode to fk_code and id to fk_id, and keeps
                                    // community for the row label.
                                    models.add(HouseItem(fk_code = it.contractCode,
                                            type = houseType,
                                            fk_id = it.id,
                                            community = it.community))
                                }
                                adapter.setSelectedItems(selectedHouses)
                                showListData(models)
                            }
                            // Set after every successful response, including dropped ones, so an
                            // empty adapter shows the empty layout.
                            adapter.setEmptyView(R.layout.layout_empty_view)
                        }
                    }
                    else -> {}
                }
            } else {
                val text = findViewById<EditText>(R.id.etSearch).text.toString()
                // This branch searches by title and sends only the page number with the text.
                when (val result = repository.getNewLists(NewHouseListDTO(this@HouseNumberActivity, title = text, page = "$pageIndex")))  {
                    is BaseResult.Success -> {
                        result.data?.data?.let { list ->
                            val models = arrayListOf<HouseItem>()
                            // A response that arrives after the search box was cleared or changed
                            // is dropped, so the list is not filled with results for other text.
                            if (isSearching && text == findViewById<EditText>(R.id.etSearch).text.toString()) {
                                list.forEach {
                                    // Uses the title as fk_code and a fixed type literal; with no
                                    // community, the row label is the title followed by a space.
                                    models.add(HouseItem(fk_code = it.title,
                                            type = "一手",
                                            fk_id = it.id))
                                }
                                adapter.setSelectedItems(selectedHouses)
                                showListData(models)
                            }
                            adapter.setEmptyView(R.layout.layout_empty_view)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateBottomBar() {
        // Enter is disabled, and the count label hidden, whenever nothing is selected; the label
        // shows the count followed by a fixed unit character.
        findViewById<TextView>(R.id.tvEnter).isEnabled = selectedHouses.size != 0
        findViewById<TextView>(R.id.tvSelectedItem).setVisible(!(selectedHouses.size == 0))
        findViewById<TextView>(R.id.tvSelectedItem).text = "${selectedHouses.size}条"
    }

    /**
     * Rows show fk_code and community with the current search text highlighted in the blueGreen
     * color. In multi mode each bind first resets the checkbox to unchecked, because row views are
     * reused, and then checks it when the item's fk_id appears in selectedItems.
     */
    inner class HouseAdapter : BaseQuickAdapter<HouseItem, BaseViewHolder>(R.layout.item_passenger_source), LoadMoreModule {
        private var selectedItems = arrayListOf<HouseItem>()

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: HouseItem) {
            val cb = holder.getView<CheckBox>(R.id.cbAll)

            if (!isRadio) {
                holder.setVisible(R.id.cbAll, true)
                cb.isChecked = false
                cb.isEnabled = true
                cb.setBackgroundResource(R.drawable.checkbox_selector)
            }
            holder.setEnabled(R.id.clItem, true)
            val blueColor = context.getColorCompat(R.color.blueGreen)

            holder.setText(R.id.tvNumber,
                    SpanStringUtils.matcherSearchTitle(blueColor,
                            "${item.fk_code} ${item.community ?: ""}",
                            this@HouseNumberActivity.findViewById<EditText>(R.id.etSearch).text.toString()))
            if (!isRadio) {
                for (i in this.selectedItems.indices) {
                    if ("${item.fk_id}" == this.selectedItems[i].fk_id) {
                        cb.isChecked = true
                        // Selected rows are rewritten as plain text, dropping the search
                        // highlight.
                        holder.setText(R.id.tvNumber, "${item.fk_code} ${item.community ?: ""}")
                    }
                }
            }
        }

        /**
         * Keeps the same list object, so later adds and removes on selectedHouses show up here
         * until that field is replaced.
         */
        fun setSelectedItems(fkResourceItem: ArrayList<HouseItem>) {
            this.selectedItems = fkResourceItem
        }
    }
}
