/*
 * Searches departments or users by keyword and returns the one the user picks. Two
 * DeptSearchFragment pages sit under a tab layout. Selecting a tab records its text in
 * currentTabName and reruns the search. Typing, the keyboard search action and the clear button
 * also funnel into searchDeptUser. searchDeptUser cancels any earlier request. A blank keyword
 * clears the current tab's fragment; otherwise it shows a loading dialog, calls getUserAndDept,
 * and passes deptInfo or userInfo to the fragment of whichever tab is current when the response
 * arrives. Each fragment reports a choice through onSelect, which returns the DeptUserInfo and its
 * type with RESULT_OK.
 */
package com.dalmevio.mse.activity.qj.house_store.filter.search

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.util.getColorCompat
import app.util.showToast
import app.ui.district.select.addAfterTextChangedListener
import house.operation.api.HouseOperationRepository
import app.house.filter.callbacks.DeptSearchFragment
import app.chart.widget.TabFragmentAdapter
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.house.DeptUserInfo
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SearchDeptUserListActivity : BaseVMActivity(), DeptSearchFragment.OnDeptSelectListener {
    /**
     * Both fragments are created when the activity is constructed, with this activity as their
     * selection listener.
     */
    private val deptFragment = DeptSearchFragment("部门", this)
    private val userFragment = DeptSearchFragment("用户", this)
    private lateinit var deptPagerAdapterV2: TabFragmentAdapter
    /**
     * Compared by value against "部门" in searchDeptUser, so it must match the tab texts set below;
     * it starts on the first tab.
     */
    private var currentTabName = "部门"
    private val deptUserApi by lazy { HouseOperationRepository() }
    /**
     * Holds the latest request so that each new search, or a blank keyword, can cancel it.
     */
    private var searchJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search_dept_user
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        val fragments = arrayListOf<Fragment>(deptFragment, userFragment)
        deptPagerAdapterV2 = TabFragmentAdapter(supportFragmentManager, fragments)
        val vgDept = findViewById<ViewPager>(R.id.vgDept)
        vgDept.adapter = deptPagerAdapterV2
        // Keeps both pages retained off screen, so the hidden tab's fragment stays alive while the
        // other is shown.
        vgDept.offscreenPageLimit = 2
        val tlDept = findViewById<TabLayout>(R.id.tlDept)
        tlDept.setupWithViewPager(vgDept)
        // The listener is added after setupWithViewPager, so the initial selection of the first
        // tab does not pass through onTabSelected.
        tlDept.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabTextView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tabTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tabTextView?.setTextColor(this@SearchDeptUserListActivity.getColorCompat(R.color.black))
                // The tab's custom text becomes the search target. A missing custom view gives
                // "null", which matches neither name, so results go to the user fragment.
                currentTabName = tabTextView?.text.toString()
                searchDeptUser()
                findViewById<EditText>(R.id.etSearch).hint = "请输入${currentTabName}名称"
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabTextView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tabTextView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tabTextView?.setTextColor(this@SearchDeptUserListActivity.getColorCompat(R.color.color_99))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tabTextView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tabTextView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tabTextView?.setTextColor(this@SearchDeptUserListActivity.getColorCompat(R.color.black))
            }

        })
        // These texts must equal the names compared in searchDeptUser. Tab 0 is already selected,
        // so select() below lands in onTabReselected and only applies the bold black style.
        mutableListOf("部门", "用户").forEachIndexed { index, value ->
            val tab = tlDept.getTabAt(index)
            tab?.setCustomView(R.layout.item_tab_triangle)
            val tabView = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tabView?.apply {
                text = value
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(this@SearchDeptUserListActivity.getColorCompat(R.color.color_99))
            }
            if (index == 0) {
                tab?.select()
            }
        }
        val etSearch = findViewById<EditText>(R.id.etSearch)
        val ivClear = findViewById<ImageView>(R.id.ivClear)
        //监听搜索框文字变化
        etSearch.addAfterTextChangedListener {
            // Every text change, including clearing the field, starts a new search or the
            // blank-keyword reset.
            ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            searchDeptUser()
        }
        etSearch.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchDeptUser()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            // Returning false leaves the search action unconsumed, so the keyboard's default
            // handling still runs.
            return@setOnEditorActionListener false
        }
        ivClear.setOnClickListener {
            // setText("") fires the text listener as well, so the search runs twice; both runs
            // take the blank branch and launch no request.
            etSearch.setText("")
            searchDeptUser()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.finish()
        }
    }

    override fun onSetup() {

    }

    private fun searchDeptUser() {
        val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
        // Cancelling before the blank check also stops an in-flight request whose result would
        // otherwise refill a just-cleared list.
        searchJob?.cancel()
        if (keyword.isBlank()) {
            // Closes a dialog that a cancelled request may have left open.
            loadingDialog.dismiss()
            if (currentTabName == "部门") {
                deptFragment.setSearchResult(null, "")
                return
            }
            userFragment.setSearchResult(null, "")
            return
        }
        loadingDialog.show()
        searchJob = lifecycleScope.launch {
            val params = HouseRequestDTO(keyWords = keyword)
            val result = deptUserApi.getUserAndDept(params)
            // If the job was cancelled after the call returned, the result is dropped, so an older
            // keyword cannot overwrite a newer one.
            if (!isActive) return@launch
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // Null data closes the dialog and leaves the current results unchanged.
                    result.data?.run {
                        // The tab is read when the response arrives, not when the request was
                        // sent.
                        if (currentTabName == "部门") {
                            deptFragment.setSearchResult(deptInfo, keyword)
                        } else {
                            userFragment.setSearchResult(userInfo, keyword)
                        }
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // A null error message closes the dialog without showing a toast.
                    result.exception?.errMsg?.let {
                        this@SearchDeptUserListActivity.showToast(it)
                    }
                }
            }
        }
    }

    override fun onSelect(deptUserInfo: DeptUserInfo, type: String) {
        val intent = Intent()
        intent.putExtra("result", deptUserInfo)
        // type is passed through unchanged from the fragment that reported the selection.
        intent.putExtra("type", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
