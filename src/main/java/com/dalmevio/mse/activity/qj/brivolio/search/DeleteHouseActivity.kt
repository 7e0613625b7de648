/*
 * Lets the user remove houses from a list handed in by the caller and send the rest back. initView
 * reads the list from the "houseNumber" extra. initData binds that list to the RecyclerView
 * through HouseAdapter. Each delete icon removes its row from the same list, and the confirm
 * button returns the list under the same key with RESULT_OK before closing.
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
import com.dalmevio.mse.entity.dto.HouseItem
import com.taizou.yfsaas.R

class DeleteHouseActivity : BaseVMActivity() {

    private var selectedHouses: ArrayList<HouseItem> = ArrayList()
    private val adapter by lazy {
        HouseAdapter()
    }

    inner class HouseAdapter : BaseQuickAdapter<HouseItem, BaseViewHolder>(R.layout.item_contract) {
        override fun convert(holder: BaseViewHolder, item: HouseItem) {
            holder.apply {
                setVisible(R.id.ivDelete, true)
                setImageResource(R.id.ivDelete, R.drawable.ic_clear)
                setEnabled(R.id.ivDelete, true)
                // A null community falls back to an empty string, so the text keeps a trailing
                // space after fk_code, for example "A12 ".
                setText(R.id.tvNumber, "${item.fk_code} ${item.community ?: ""}")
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
        // This must run before initData, because the adapter takes whichever list this field holds
        // at that moment. A missing extra makes this cast throw.
        selectedHouses = intent.getSerializableExtra("houseNumber") as ArrayList<HouseItem>
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        findViewById<RecyclerView>(rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(rvPeople).adapter = adapter
        adapter.setNewInstance(selectedHouses)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // setNewInstance gave the adapter this same list, so removing here shows up in
                    // the rows. For example, deleting position 1 of three houses leaves two rows
                    // after the full refresh below.
                    selectedHouses.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<TextView>(tvConfirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("houseNumber", selectedHouses))
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_people
    }
}
