/*
 * Lets the user drop people from a list received in the "collaborationPeopleData" extra and
 * returns what is left under that key. initView loads the list and initData binds it to
 * HelperPeopleAdapter. Delete icons remove rows from the shared list, and confirm sets RESULT_OK
 * and closes with the close animation from finish.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.annotation.SuppressLint
import app.brivolio.people.HelperPeopleAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taizou.yfsaas.R.id.rvPeople
import com.taizou.yfsaas.R.id.tvConfirm
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.taizou.yfsaas.R

class DeletePeopleActivity : BaseVMActivity() {

    private var selectedPeople: ArrayList<HelperVOItem> = ArrayList()
    private val adapter by lazy {
        HelperPeopleAdapter()
    }

    override fun onSetup() {

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    @SuppressLint("MissingSuperCall")
    override fun initView(savedInstanceState: Bundle?) {
        // This replaces the empty default, and initData must see it, because the adapter is handed
        // whichever instance the field holds at that moment.
        selectedPeople = intent.getSerializableExtra("collaborationPeopleData") as ArrayList<HelperVOItem>
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        findViewById<RecyclerView>(rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(rvPeople).adapter = adapter
        adapter.setNewInstance(selectedPeople)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // This removes from the list the adapter displays. The full refresh then
                    // rebinds every row, so click positions match the list after each delete.
                    selectedPeople.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<TextView>(tvConfirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("collaborationPeopleData", selectedPeople))
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_people
    }
}
