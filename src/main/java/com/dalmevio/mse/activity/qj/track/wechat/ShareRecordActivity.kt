/*
 * Lists share records for one customer and source, fetched through WeChatRepository into
 * ShareRecordAdapter. Tapping a record opens ShareRecordHouseListActivity with that record's
 * houseListId and the same customerId and source. initView reads the extras, wires the listeners
 * and starts a load. initData sets up the swipe refresh and attaches the adapter. Every load,
 * whether first or from a pull to refresh, goes through loadData.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.district.callback.ShareRecordAdapter
import app.district.callback.WeChatRepository
import app.util.getColorCompat
import app.util.showToast as toast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.model.track.ShareRecordVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_share_record.*
import kotlinx.coroutines.launch
import java.io.Serializable

class ShareRecordActivity : BaseVMActivity() {
    private val repository by lazy {
        WeChatRepository()
    }
    /**
     * Lazy, so bindListeners and initData register the click listener on the same adapter instance
     * they attach to the RecyclerView.
     */
    private val adapter by lazy {
        ShareRecordAdapter()
    }

    private var pageNo = 1

    /**
     * Read from the intent and may be null. It is used both in the request and as an extra for the
     * next screen.
     */
    private var customerId:String?=null

    private var source:String?=null



    override fun getLayoutId(): Int = R.layout.activity_share_record

    override fun initView(savedInstanceState: Bundle?) {
        customerId = intent?.getStringExtra("customerId")
        source = intent?.getStringExtra("source")
        bindListeners()
        loadData()

    }

    private fun bindListeners() {
        ibBack.setOnClickListener {
            finish()
        }
        // The cast assumes every adapter item is a ShareRecordVO.
        adapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as ShareRecordVO
            // Values can be null. A null value matches no branch of the when below, so that extra
            // is simply not put.
            val params = arrayListOf<Pair<String, Any?>>(
                "houseListId" to data.houseListId,
                "customerId" to customerId,
                "source" to source
            )
            // Branches are tried in order and the first match wins. A String uses the String
            // overload, not CharSequence, and an ArrayList is put before the broader Serializable
            // branch.
            val intent = Intent(this, ShareRecordHouseListActivity::class.java)
            // Put each extra with the overload matching its runtime type
            params.forEach { (name, value) ->
                when (value) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                }
            }
            startActivity(intent)
        }
    }

    private fun loadData() {
        // The dialog is shown before the request and dismissed in both the Success and Error
        // branches.
        loadingDialog.show()
        lifecycleScope.launch {
            val insightDTO = InsightDTO(this@ShareRecordActivity).apply {
                customerId=this@ShareRecordActivity.customerId
                source = this@ShareRecordActivity.source
            }
            // Suspending call inside lifecycleScope, so it is cancelled if the activity is
            // destroyed before it returns.
            val result = repository.getShareRecordList(insightDTO)
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // Clears the refresh spinner whether the load came from initView or from a
                    // pull to refresh.
                    srlList.isRefreshing = false
                    // Null data leaves the current list as it is. Non-null data replaces it
                    // entirely.
                    result.data?.let { dataList ->
                        adapter.setList(dataList)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    srlList.isRefreshing = false
                    // A toast appears only when the error carries a non-null message.
                    result.exception?.errMsg?.also { errMsg ->
                        toast(errMsg)
                    }
                }
            }
        }
    }

    override fun initData() {
        srlList.setColorSchemeColors(getColorCompat(com.taizou.yfsaas.R.color.blueGreen))
        srlList.setOnRefreshListener {
            // A pull to refresh resets pageNo and reloads the whole list.
            pageNo = 1
            loadData()
        }

        rvList.layoutManager =LinearLayoutManager(this)
        rvList.adapter = adapter
    }

    override fun onSetup() {
    }
}
