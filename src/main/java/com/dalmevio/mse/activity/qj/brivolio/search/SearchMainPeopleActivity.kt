/*
 * Searches a user list by typed query, shows the results page by page, and hands the tapped entry
 * back to the caller together with the peopleType it was started with. Each text change resets to
 * page 1 and starts a coroutine request. Scrolling to the end raises pageNo and starts another.
 * pageNo and searchActive are shared by the text listener, the clear button, load-more and the
 * coroutine, which rechecks them after the reply arrives so that stale results are dropped.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.brivolio.people.PeopleAdapter
import app.brivolio.api.BrivolioRepository
import app.ui.district.select.addAfterTextChangedListener
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.UserListDTO
import com.dalmevio.mse.entity.vo.brivolio.UserList
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_search_main_people.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The activity is its own coroutine scope on the main thread, so every launch here lives until
 * onDestroy cancels it.
 */
class SearchMainPeopleActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    private val adapter by lazy { PeopleAdapter() }

    private val repository by lazy { BrivolioRepository() }

    private var pageNo = 1
    /**
     * Set in initView; it is 0 when the launching intent has no "peopleType" extra.
     */
    private var peopleType: Int? = null

    /**
     * True only while the box holds text, so a reply that lands after clearing does not refill the
     * list.
     */
    private var searchActive = false

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    override fun onSetup() {
    }

    override fun finish() {
        super.finish()
        // Plays the close animation on every exit, whether the user cancels or picks an item.
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvCancel.setOnClickListener {
            finish()
        }

        // Resets the same state as an emptied text box, so the next search starts at page 1.
        ivClear.setOnClickListener {
            etSearch.setText("")
            searchActive = false
            pageNo = 1
            adapter.setNewInstance(null)
        }

        peopleType = intent.getIntExtra("peopleType", 0)
    }

    override fun initData() {
        rvPeople.layoutManager = LinearLayoutManager(this)
        rvPeople.adapter = adapter

        // Earlier requests are not cancelled here; the page and query check in handleSearch
        // ignores them when they return.
        etSearch.addAfterTextChangedListener { s ->
            ivClear.visibility = if (s.toString().isBlank()) View.GONE else View.VISIBLE
            if (s.isNullOrEmpty()) {
                searchActive = false
                pageNo = 1
                adapter.setNewInstance(null)
            } else {
                pageNo = 1
                searchActive = true
                handleSearch()
            }
        }

        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position]
            // The chosen item and the incoming peopleType go back to the caller as RESULT_OK.
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("brivolioPeoplMoreRadioAdaptereData", data)
                    .putExtra("peopleType", peopleType)
            )
            finish()
        }

    }

    private fun handleSearch() {
        launch(Dispatchers.Main) {
            // Page and query are captured before the suspending call. For example, if load-more
            // asks for page 3 and the user then types, pageNo becomes 1 and the page-3 reply is
            // discarded.
            val page = pageNo
            val query = etSearch.text.toString()
            val dto = UserListDTO(this@SearchMainPeopleActivity, query, pageNo.toString())
            val result = repository.getUserList(dto)
            // A reply for an older query or page is dropped.
            if (page != pageNo || query != etSearch.text.toString()) return@launch
            if (result is BaseResult.Success && result.data != null) {
                if (searchActive) showResults(result.data!!.data)
                adapter.setEmptyView(R.layout.layout_empty_view)
            } else if (page > 1) {
                pageNo--
                adapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    private fun showResults(list: List<UserList>?) {
        if (list == null || list.isEmpty()) {
            // An empty first page clears the list, while an empty later page stops further paging.
            if (pageNo == 1) adapter.setNewInstance(null)
            else adapter.loadMoreModule.loadMoreEnd(false)
            return
        }
        if (pageNo == 1) adapter.setNewInstance(list.toMutableList()) else adapter.addData(list)
        // A page with fewer than 20 entries is the last one
        if (list.size < 20) adapter.loadMoreModule.loadMoreEnd(false)
        else adapter.loadMoreModule.loadMoreComplete()
    }

    private fun onLoadMore() {
        // Raised before the request; handleSearch lowers it again if the request fails.
        pageNo++
        handleSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still running in this scope.
        cancel()
    }

}
