/*
 * Shows the clients passed under "sourceNumber", lets the user drop rows with each row's delete
 * icon, and on confirm returns what is left under the same key with RESULT_OK. Rows are removed
 * directly from the clients list that was given to the adapter, and then the whole list is
 * redrawn.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ClientItem
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_delete_people.*

class DeleteClientActivity : BaseVMActivity() {
    private var clients = ArrayList<ClientItem>()
    private val adapter: ClientDeleteAdapter by lazy { ClientDeleteAdapter() }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // An ArrayList of ClientItem must be passed under "sourceNumber".
        clients = intent.getSerializableExtra("sourceNumber") as ArrayList<ClientItem>
    }

    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivDelete)
        rvPeople.layoutManager =
            LinearLayoutManager(this)
        rvPeople.adapter = adapter
        adapter.setNewInstance(clients)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivDelete) {
                // Removes by adapter position, which lines up with clients because the adapter
                // shows that same list.
                clients.removeAt(position)
                this@DeleteClientActivity.adapter.notifyDataSetChanged()
            }
        }
        // Leaving without confirming sets no result, so the caller receives RESULT_CANCELED.
        tvConfirm.setOnClickListener {
            setResult(
                Activity.RESULT_OK, Intent().putExtra("sourceNumber", clients)
            )
            finish()
        }
    }

    override fun onSetup() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_people
    }

    inner class ClientDeleteAdapter :
        BaseQuickAdapter<ClientItem, BaseViewHolder>(R.layout.item_passenger_source) {

        override fun convert(holder: BaseViewHolder, item: ClientItem) {
            holder.setVisible(R.id.ivDelete, true)
            holder.setText(R.id.tvNumber, item.client_code)
        }
    }

}
