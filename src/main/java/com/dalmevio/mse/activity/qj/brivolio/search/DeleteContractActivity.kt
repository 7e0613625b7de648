/*
 * Shows the deals passed under "contractNumber" and lets the user remove picks before returning
 * the rest under the same key with RESULT_OK. ContractNumberActivity opens it with request code 1
 * and replaces its selection with the returned list. Backing out sets no result, so the caller
 * keeps its picks.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.DealResourceItem
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_delete_people.*

class DeleteContractActivity : BaseVMActivity() {
    private var contracts = ArrayList<DealResourceItem>()
    private val adapter: ContractDeleteAdapter by lazy { ContractDeleteAdapter() }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Requires an ArrayList of DealResourceItem under "contractNumber", as sent when
        // ContractNumberActivity's counter is tapped.
        contracts = intent.getSerializableExtra("contractNumber") as ArrayList<DealResourceItem>
    }

    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        rvPeople.layoutManager =
            LinearLayoutManager(this)
        rvPeople.adapter = adapter
        adapter.setNewInstance(contracts)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivDelete) {
                // The position indexes contracts directly, since setNewInstance was given that
                // list; notifyDataSetChanged then redraws every row.
                contracts.removeAt(position)
                this@DeleteContractActivity.adapter.notifyDataSetChanged()
            }
        }
        tvConfirm.setOnClickListener {
            setResult(
                Activity.RESULT_OK, Intent()
                    .putExtra("contractNumber", contracts)
            )
            finish()
        }
    }

    override fun onSetup() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_people
    }

    inner class ContractDeleteAdapter :
        BaseQuickAdapter<DealResourceItem, BaseViewHolder>(R.layout.item_contract) {

        /**
         * Every row shows its delete icon next to the plain deal code.
         */
        override fun convert(holder: BaseViewHolder, item: DealResourceItem) {
            holder.setVisible(R.id.ivDelete, true)
            holder.setText(R.id.tvNumber, item.deal_code)
        }
    }

}
