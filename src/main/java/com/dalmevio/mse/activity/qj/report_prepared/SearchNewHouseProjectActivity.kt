/*
 * Lets the user search projects by name and returns the chosen one to the caller. A VisitProjectVO
 * may arrive under "new_house_project". Typing, the search key and the clear icon all lead to
 * searchProjects, which queries the repository with the current text and fills ProjectAdapter.
 * Tapping a row copies its id and name into that project and finishes with RESULT_OK, with the
 * project put back under the same key.
 */
package com.dalmevio.mse.activity.qj.report_prepared

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.report.api.NewHouseReportRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.ToastUtils
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.report_prepared.ProjectParamDTO
import com.dalmevio.mse.entity.vo.report_prepared.ReportDicVO
import com.dalmevio.mse.entity.vo.report_prepared.VisitProjectVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchNewHouseProjectActivity : BaseVMActivity() {

    /**
     * Null when the caller passed none; a tap then returns a null extra.
     */
    private var project: VisitProjectVO? = null

    /**
     * Only the latest search may run; each new search cancels this job before starting its own.
     */
    private var searchJob: Job? = null

    val projectAdapter: ProjectAdapter by lazy { ProjectAdapter() }
    val repository: NewHouseReportRepository by lazy { NewHouseReportRepository() }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_dept
    }

    override fun initView(savedInstanceState: Bundle?) {
        project = intent.getSerializableExtra("new_house_project") as VisitProjectVO?
    }

    override fun initData() {
        findViewById<EditText>(R.id.etSearch).hint = "项目名称"
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            findViewById<ImageView>(R.id.ivClear).isVisible = !it.toString().isBlank()
            searchProjects()
        }
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchProjects()
                SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(R.id.etSearch))
            }
            // Returning false lets the editor's default action handling continue after the search.
            false
        }
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
            searchProjects()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rvDept).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvDept).adapter = projectAdapter
    }

    private fun searchProjects() {
        val name = findViewById<EditText>(R.id.etSearch).text.toString()
        searchJob?.cancel()
        // Blank text clears the list and hides the dialog without sending a request, which also
        // dismisses a dialog left showing by a search cancelled above.
        if (name.isBlank()) {
            loadingDialog.dismiss()
            projectAdapter.setNewInstance(null)
            return
        }
        loadingDialog.show()
        // lifecycleScope ties the request to this activity, so it is cancelled when the activity
        // is destroyed. A Success with null data keeps the previous rows; an Error shows a toast
        // only if it carries a message.
        searchJob = lifecycleScope.launch {
            val result = repository.getProjectByPage(token, ProjectParamDTO(name))
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                result.data?.let { projectAdapter.setList(it) }
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                result.exception?.errMsg?.let {
                    ToastUtils.show(this@SearchNewHouseProjectActivity, it)
                }
            }
        }
    }

    /**
     * Inner so that rows can read the search text and set the result of this activity.
     */
    inner class ProjectAdapter() : BaseQuickAdapter<ReportDicVO, BaseViewHolder>(R.layout.item_search_dept_user) {

        override fun convert(holder: BaseViewHolder, item: ReportDicVO) {
            // The shared row layout shows only the dept text and hides the user block, with the
            // query highlighted inside itemName in color_cm.
            holder.setGone(R.id.tvDept, false)
            holder.setGone(R.id.clUser, true)
            holder.setText(
                R.id.tvDept, SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.color_cm),
                    item.itemName,
                    findViewById<EditText>(R.id.etSearch).text.toString()
                )
            )
            holder.itemView.setOnClickListener {
                val data = Intent()
                project?.run {
                    // A null id or name from the item is stored as an empty string.
                    project_id = item.itemId ?: ""
                    project_name = item.itemName ?: ""
                }
                setResult(Activity.RESULT_OK, data.also { it.putExtra("new_house_project", project) })
                finish()
            }
        }
    }
}
