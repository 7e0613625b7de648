/*
 * Shows the store locations received in the "storeLocation" extra, lets the user remove entries,
 * and returns the rest under the same key. StoreAdapter renders each PlanPositionItem's type and
 * position with a delete icon. Clicks on that icon, registered in initData, shrink
 * selectedLocations, which is also the adapter's data list. The confirm button sends the list back
 * with RESULT_OK.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R.id.rvPeople
import com.taizou.yfsaas.R.id.tvConfirm
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.PlanPositionItem
import com.taizou.yfsaas.R

class DeleteStoreActivity : BaseVMActivity() {

    private var selectedLocations: ArrayList<PlanPositionItem> = ArrayList()
    private val adapter by lazy {
        StoreAdapter()
    }

    inner class StoreAdapter : BaseQuickAdapter<PlanPositionItem, BaseViewHolder>(R.layout.item_location) {
        override fun convert(holder: BaseViewHolder, item: PlanPositionItem) {
            holder.apply {
                setVisible(R.id.ivDelete, true)
                setText(R.id.tvLocation, item.type)
                setText(R.id.tvNumber, item.position)
            }
        }
    }

    override fun onSetup() {

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    @SuppressLint("MissingSuperCall")
    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra makes this cast throw, so every caller must pass "storeLocation".
        selectedLocations = intent.getSerializableExtra("storeLocation") as ArrayList<PlanPositionItem>
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        findViewById<RecyclerView>(rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(rvPeople).adapter = adapter
        adapter.setNewInstance(selectedLocations)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // Deleting position 0 of [A, B] leaves [B]. The whole-list refresh below
                    // rebinds B at position 0, so the next click index matches the list again.
                    selectedLocations.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<TextView>(tvConfirm).setOnClickListener {
            // Using the same key as the incoming extra lets the caller read the shortened list
            // back. The list is empty if every entry was deleted.
            setResult(Activity.RESULT_OK, Intent().putExtra("storeLocation", selectedLocations))
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_people
    }
}
