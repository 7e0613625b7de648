/*
 * Runs a search screen in one of two modes, chosen by the boolean "key" intent extra. In key mode
 * it downloads every department user once and filters them locally by username. Otherwise it posts
 * the typed text as a client code and lists the first page of matches. A search runs only on the
 * keyboard's search action or when the text is cleared; tapping a row returns that item under
 * "result" with RESULT_OK and closes the screen.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.file.JsonUtils
import app.im.TimInitializer
import app.ui.district.select.addAfterTextChangedListener
import app.util2.postToUrl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.lordatec.DepartmentResponse
import com.dalmevio.mse.entity.vo.lordatec.DepartmentResponse.DataVO.UserInfo
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse.SearchKYListResult
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse.SearchKYListResult.ListItem
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.android.synthetic.main.activity_search_ky.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class SearchKYActivity : BaseVMActivity(), CoroutineScope {

    /**
     * Replaced by the department response in requestDepartmentUsers; until that arrives, key-mode
     * searches filter an empty list and show the empty view.
     */
    private var userList = arrayListOf<UserInfo>()

    private val scope = MainScope()

    /**
     * Decides the data source, which adapter is attached and the type of the returned "result".
     */
    private var keyMode = false

    private val resultAdapter by lazy {
        SearchResultAdapter()
    }

    private val userAdapter by lazy {
        UserListAdapter()
    }

    override fun getLayoutId() = R.layout.activity_search_ky

    override fun onSetup() {}

    override fun initView(savedInstanceState: Bundle?) {
        keyMode = intent.getBooleanExtra("key", false)

        // Clearing also calls handleSearch, which sees blank text and hides the list instead of
        // querying.
        ivClear.setOnClickListener {
            etSearch.setText("")
            handleSearch()
        }

        tvCancel.setOnClickListener {
            finish()
        }

        // Only toggles the clear button; typing alone never starts a search.
        etSearch.addAfterTextChangedListener { ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE }

        etSearch.requestFocus()

        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handleSearch()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            // Returning false leaves the event unconsumed, so default editor action handling still
            // runs after the search.
            false
        }

        if (keyMode) {
            requestDepartmentUsers()
        }
    }

    /**
     * Whitespace-only text counts as blank and just hides the list, leaving the adapter's previous
     * items in it.
     */
    private fun handleSearch() {
        if (etSearch.text.toString().isBlank()) {
            rvSearchList.visibility = View.GONE
        } else {
            rvSearchList.visibility = View.VISIBLE

            if (keyMode) {
                launch(Dispatchers.Main) {
                    // Read once at launch, so the filter and highlighting use the text as it was
                    // when search was pressed.
                    val query = etSearch.text.toString()
                    val searchUsers = withContext(Dispatchers.IO) {
                        ArrayList<UserInfo>().apply {
                            if (userList.isNotEmpty()) {
                                userList.forEach { userInfo ->
                                    if (userInfo.username.contains(query)) {
                                        add(userInfo)
                                    }
                                }
                            }
                        }
                    }

                    // Replaces the whole list with the filtered copy; the empty view shows when
                    // nothing matched.
                    userAdapter.setNewInstance(searchUsers)
                    userAdapter.setEmptyView(R.layout.layout_empty_view)
                }
            } else {
                searchClientList()
            }
        }
    }

    private fun searchClientList() {
        // Always requests page 1 with pageSize 20, so at most the first 20 matching clients can
        // appear.
        val params = hashMapOf(
            "clientCode" to etSearch.text.toString(),
            "page" to "1",
            "pageSize" to "20"
        )
        postToUrl("/houseDeal/changeClientList", params, { result ->
            val searchResult = JsonUtils.fromJson(result, SearchKYResponse::class.java)

            resultAdapter.setNewInstance(searchResult.result.list)
            resultAdapter.setEmptyView(R.layout.layout_empty_view)
        })
    }

    /**
     * Called only in key mode, from initView; each response replaces userList wholesale.
     */
    private fun requestDepartmentUsers() {
        postToUrl("/data/getAllDepartmentAndUser", null, { result ->
            // 获取部门、用户
            userList = JsonUtils.fromJson(result, DepartmentResponse::class.java).data.user
        })
    }

    override fun initData() {
        rvSearchList.layoutManager = LinearLayoutManager(this)
        // The adapter is picked once here, so keyMode must already hold the intent value when this
        // runs.
        rvSearchList.adapter = if (keyMode) userAdapter else resultAdapter

        // Both listeners are registered in either mode, but only the attached adapter receives
        // clicks.
        resultAdapter.setOnItemClickListener { adapter, view, position ->
            val result = adapter.getItem(position) as SearchKYListResult.ListItem
            // The item is put into the Bundle with putSerializable, so the caller reads a ListItem
            // here and a UserInfo in key mode under the same key.
            this.setResult(Activity.RESULT_OK, Intent().apply { putExtras(Bundle().apply { putSerializable("result", result) }) })
            finish()
        }

        userAdapter.setOnItemClickListener { adapter, view, position ->
            val result = adapter.getItem(position) as UserInfo
            this.setResult(Activity.RESULT_OK, Intent().apply { putExtras(Bundle().apply { putSerializable("result", result) }) })
            finish()
        }
    }

    inner class SearchResultAdapter : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_search_ky_list) {
        override fun convert(holder: BaseViewHolder, item: ListItem) {
            // The title joins client code and preferred region with a space, e.g. "A102 East", and
            // passes it with the blueGreen colour and the current search text to
            // matcherSearchTitle.
            holder.setText(R.id.tvTitle,
                SpanStringUtils.matcherSearchTitle(ContextCompat.getColor(TimInitializer.getApplication(), R.color.blueGreen),
                    "${item.clientCode} ${item.preferRegion}",
                    etSearch.text.toString()))
        }
    }

    inner class UserListAdapter : BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_search_rent_deal_list) {
        override fun convert(holder: BaseViewHolder, item: UserInfo) {
            holder.setText(R.id.tvItemTitle,
                SpanStringUtils.matcherSearchTitle(ContextCompat.getColor(TimInitializer.getApplication(), R.color.blueGreen),
                    item.username,
                    etSearch.text.toString()))
            // The department is shown as plain text under the name.
            holder.setText(R.id.tvItemSubTitle, item.department)
        }
    }

    /**
     * Lets launch in this class run in the MainScope, so cancelling that scope stops them.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending filter coroutine so it cannot update the adapter after the activity
        // is destroyed.
        cancel()
    }
}
