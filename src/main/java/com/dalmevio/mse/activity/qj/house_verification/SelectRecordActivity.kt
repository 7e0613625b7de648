/*
 * Lets the user pick up to five follow-up records for the proof given by the "proof_id" extra,
 * then returns the picks as the "selected_record_list" extra. Records load from
 * HouseVerifyRepository 20 per page, with pull-to-refresh restarting at page 1 and load-more
 * asking for the next page. The pageNumber field is shared by both paths: loadRecords reads it to
 * choose between replacing and appending rows. The selectedRecords list is filled from the
 * incoming intent, changed by toggleSelection and read by the adapter so checkboxes stay right
 * when rows are rebound.
 */
package com.dalmevio.mse.activity.qj.house_verification

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VoiceActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.entity.vo.house_verify.RecordDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.approve.ui.createImageErrorView
import app.proof.api.HouseVerifyRepository
import app.util.showToast
import app.chart.widget.LoadMoreFooter
import kotlinx.android.synthetic.main.activity_select_record.*
import kotlinx.coroutines.launch

class SelectRecordActivity() : BaseVMActivity() {
    private val recordAdapter by lazy {
        RecordAdapter()
    }
    private val repositoryProvider by lazy {
        HouseVerifyRepository()
    }
    /**
     * Starts with the caller's earlier picks so they show as checked; the confirm button sends
     * back this same list.
     */
    private var selectedRecords = ArrayList<RecordDataVO>()
    private var pageNumber = 1

    override fun getLayoutId() =
        R.layout.activity_select_record

    override fun onSetup() {}

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives null, and this falls back to an empty list.
        selectedRecords = intent.getSerializableExtra("selected_record_list") as ArrayList<RecordDataVO>?
            ?: ArrayList()
        refresh_layout.setOnRefreshListener {
            // Resetting to 1 makes loadRecords replace the rows instead of appending them.
            pageNumber = 1
            loadRecords()
        }
        loadRecords()
    }

    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.select_record)
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            finish()
        }
        rvRecord.layoutManager = LinearLayoutManager(this)
        rvRecord.adapter = recordAdapter
        recordAdapter.addChildClickViewIds(R.id.cbRecord)
        // A tap on the row, not on the checkbox, has to flip the checkbox here so toggleSelection
        // sees the new state.
        recordAdapter.setOnItemClickListener { adapter, _, position ->
            val vo = adapter.getItem(position) as RecordDataVO
            val checkBox = adapter.getViewByPosition(position, R.id.cbRecord) as CheckBox
            checkBox.isChecked = !checkBox.isChecked
            toggleSelection(checkBox, vo)
        }
        // A tap on the checkbox itself has already flipped it, so only the selection list is
        // updated.
        recordAdapter.setOnItemChildClickListener { adapter, view, position ->
            toggleSelection(view as CheckBox, adapter.getItem(position) as RecordDataVO)
        }
        recordAdapter.setEmptyView(createImageErrorView("暂无数据", R.color.color_e))
        recordAdapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        recordAdapter.loadMoreModule.setOnLoadMoreListener {
            // The page is advanced before the request; loadRecords steps it back if the request
            // fails.
            pageNumber++
            loadRecords()
        }
        tvConfirm.setOnClickListener {
            val intent = Intent().apply {
                putExtra("selected_record_list", selectedRecords)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun loadRecords() {
        loadingDialog.show()
        val params = URLParams.getURLParams()
        // A missing proof_id is sent as an empty string rather than left out.
        params["proof_id"] = intent.getStringExtra("proof_id") ?: ""
        params["page"] = pageNumber.toString()
        params["pageSize"] = "20"
        lifecycleScope.launch {
            val result = repositoryProvider.getHouseRecordList(params)
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                refresh_layout.isRefreshing = false
                if (pageNumber == 1) {
                    recordAdapter.setNewInstance(result.data?.data)
                } else {
                    result.data?.data?.let {
                        recordAdapter.addData(it)
                    }
                }
                // A null page counts as size 0, which ends load-more. For example, 20 rows keep
                // load-more open, while 7 rows mark the end.
                var size = 0
                result.data?.data?.let {
                    size = it.size
                }
                // A page shorter than the page size means there is nothing more to load
                if (size < 20) {
                    recordAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    recordAdapter.loadMoreModule.loadMoreComplete()
                }
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                refresh_layout.isRefreshing = false
                // Only a failed next-page load rolls the page back, so load-more asks for the same
                // page again; a failed first page stays at 1.
                if (pageNumber > 1) {
                    pageNumber--
                    recordAdapter.loadMoreModule.loadMoreFail()
                }
                result.exception?.errMsg?.let {
                    this@SelectRecordActivity.showToast(it)
                }
            }
        }
    }

    inner class RecordAdapter :
        BaseQuickAdapter<RecordDataVO, BaseViewHolder>(R.layout.item_select_record),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: RecordDataVO) {
            holder.setText(R.id.tvTime, item.followTime)
            holder.setText(R.id.tvFollowWay, item.follow_way)
            // Long text is cut for the list. For example, an 80-character text shows its first 66
            // characters followed by "...".
            holder.setText(R.id.tvContent, if (item.voiceText.isNullOrEmpty() || item.voiceText.length <= 66) item.voiceText else (item.voiceText.substring(0, 66) + "..."))
            val tvPlay = holder.getView<TextView>(R.id.tvPlay)
            tvPlay.setOnClickListener {
                if (item.voiceUrl.isNullOrEmpty()) {
                    context.showToast("录音地址不能为空")
                } else {
                    context.startActivity(
                        Intent(context, VoiceActivity::class.java).apply {
                            putExtra("title", "音频播放")
                            putExtra("uri", item.voiceUrl)
                        }
                    )
                }
            }
            val cbRecord = holder.getView<CheckBox>(R.id.cbRecord)
            // Views are reused, so the box is cleared first and then checked only if a selected
            // record has the same followId.
            cbRecord.isChecked = false
            for (record in selectedRecords) {
                if (record.followId == item.followId) {
                    cbRecord.isChecked = true
                }
            }
        }
    }

    private fun toggleSelection(checkBox: CheckBox, record: RecordDataVO) {
        // Checking a sixth record is refused: the toast is shown and the box is unchecked again,
        // so the list never grows past five.
        if (checkBox.isChecked && selectedRecords.size >= 5) {
            showToast("最多选择5条录音")
            checkBox.isChecked = false
        } else if (checkBox.isChecked) {
            selectedRecords.add(record)
        } else {
            selectedRecords.remove(record)
        }
    }
}
