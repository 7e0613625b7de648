/*
 * Lets the user search departments by name and hands the picked name back to the activity that
 * started it. Typing, the keyboard search action and the clear button all lead to searchDept.
 * searchDept cancels any running query before launching a new one in lifecycleScope, so only the
 * latest keyword fills the list. Tapping a row returns RESULT_OK with the name under "deptName"
 * and closes the screen.
 */
package com.dalmevio.mse.activity.qj.dailysummary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.summary.SummaryDeptVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils

import app.util.getColorCompat
import app.util.ToastUtils
import app.ui.district.select.addAfterTextChangedListener
import app.dailysummary.SummaryRepository

import kotlinx.android.synthetic.main.activity_search_dept.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchDeptActivity : BaseVMActivity() {
    val deptAdapter by lazy { DeptAdapter() }
    val summaryRepository by lazy { SummaryRepository() }
    /**
     * Holds the query in flight so the next keystroke can cancel it; otherwise a slow earlier
     * response could overwrite newer results.
     */
    private var searchJob: Job? = null

    override fun initObserver() {}

    override fun getLayoutId(): Int = R.layout.activity_search_dept

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData() {
        etSearch.addAfterTextChangedListener {
            ivClear.visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            searchDept()
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchDept()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after the search.
            false
        }
        ivClear.setOnClickListener {
            etSearch.setText("")
            searchDept()
        }
        tvCancel.setOnClickListener { finish() }
        rvDept.layoutManager = LinearLayoutManager(this)
        rvDept.adapter = deptAdapter
    }

    private fun searchDept() {
        val keyword = etSearch.text.toString()
        // Cancelling before the blank check means clearing the field also drops a pending request
        // that would otherwise refill the emptied list.
        searchJob?.cancel()
        // An empty keyword clears the result list instead of querying
        if (keyword.isBlank()) {
            loadingDialog.dismiss()
            deptAdapter.setNewInstance(null)
            return
        }
        loadingDialog.show()
        searchJob = lifecycleScope.launch {
            when (val result = summaryRepository.getDeptByName(token, keyword)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // A success with null data keeps whatever list was already shown.
                    result.data?.let { deptAdapter.setList(it) }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // Errors without a message close the dialog silently.
                    result.exception?.errMsg?.let { ToastUtils.show(this@SearchDeptActivity, it) }
                }
            }
        }
    }

    inner class DeptAdapter : BaseQuickAdapter<SummaryDeptVO, BaseViewHolder>(R.layout.item_search_dept_user) {
        override fun convert(holder: BaseViewHolder, item: SummaryDeptVO) {
            // The row layout is shared with user results, so the department text is shown and the
            // user block hidden.
            holder.setGone(R.id.tvDept, false)
            holder.setGone(R.id.clUser, true)
            // The keyword is read from etSearch at bind time and highlighted inside the name.
            holder.setText(
                R.id.tvDept, SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.color_cm),
                    item.name,
                    etSearch.text.toString()
                )
            )
            holder.itemView.setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("deptName", item.name))
                finish()
            }
        }
    }
}
