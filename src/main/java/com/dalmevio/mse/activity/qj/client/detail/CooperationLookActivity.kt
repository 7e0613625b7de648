/*
 * Shows a pool's cooperation records in either 跟进 or 带看 mode, chosen by the "type" intent extra.
 * initView reads the mode and starts loadData. loadData calls the matching repository method with
 * the "poolId" extra and puts the result into CooperationLookAdapter. Each row holds a nested
 * FollowRecordAdapter that shows the item's followInfo or visitInfo in the same mode. The type
 * field is shared by the title, the request and the nested lists, so it must be set before loading
 * and binding.
 */
package com.dalmevio.mse.activity.qj.client.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import app.approve.ui.createImageErrorView
import app.house.adapter.FollowRecordAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.client.CooperationLookVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.setVisible

class CooperationLookActivity : BaseVMActivity() {

    /**
     * Defaults to 跟进; any other value from the extra selects the 带看 branch everywhere it is
     * checked.
     */
    private var type = "跟进"
    val adapter by lazy { CooperationLookAdapter() }
    private val repository by lazy(CooperationLookRepositoryFactory)

    override fun getLayoutId(): Int {
        return R.layout.activity_cooperation_look
    }

    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Set before loadData runs, since the choice of request reads type.
        type = intent.getStringExtra("type") ?: "跟进"
        loadData()
    }

    override fun initData() {
        val titleBar = R.id.titleBar
        findViewById<View>(titleBar)
            .findViewById<TextView>(R.id.tvTitleName)
            .text = if (type == "跟进") "跟进" else "带看"
        findViewById<View>(titleBar)
            .findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener {
                finish()
            }

        (findViewById<View>(titleBar).findViewById<ViewGroup>(R.id.titleLine)).setVisible(false)
        val rvLookList = R.id.rvLookList
        findViewById<RecyclerView>(rvLookList)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(rvLookList)
            .adapter = adapter

        // Displayed in place of rows while the adapter holds no items.
        adapter.setEmptyView(this@CooperationLookActivity.createImageErrorView("暂无数据"))
    }

    fun loadData() {
        this.lifecycleScope.launch {
            // A missing poolId is sent as an empty string rather than skipping the request.
            when (val result = if (type == "跟进") repository.cooperateFollow(intent.getStringExtra("poolId") ?: "") else repository.cooperateVisit(intent.getStringExtra("poolId") ?: "")) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    (result.data)?.let {
                        adapter.setNewInstance(it)
                    }

                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    // An error without a message closes the dialog and shows no toast.
                    result.exception?.errMsg?.let { ToastUtils.show(this@CooperationLookActivity, it) }
                }
            }
        }
    }

    inner class CooperationLookAdapter :
        BaseQuickAdapter<CooperationLookVO, BaseViewHolder>(R.layout.item_cooperation_look) {
        override fun convert(holder: BaseViewHolder, item: CooperationLookVO) {
            holder.setText(R.id.tvName, item.name)
            holder.setText(R.id.tvStatus, item.status)
            // A new nested adapter is built on every bind, so recycled rows never share record
            // lists.
            val followRecordAdapter = FollowRecordAdapter(this@CooperationLookActivity, type)
            holder.getView<RecyclerView>(R.id.rvLook).apply {
                layoutManager = LinearLayoutManager(this@CooperationLookAdapter.context)
                adapter = followRecordAdapter
            }
            followRecordAdapter.setNewInstance(if (type == "跟进") item.followInfo else item.visitInfo)
            // Shows the divider only on the last row, for example only at position 2 when there
            // are 3 items.
            holder.getView<View>(R.id.view).setVisible(getItemPosition(item) == itemCount - 1)
        }
    }
}
