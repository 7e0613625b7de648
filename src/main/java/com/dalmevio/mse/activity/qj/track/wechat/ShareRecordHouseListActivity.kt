/*
 * Shows a list of houses for one share record, fetched with the ids passed in the launching
 * intent. The three extras are read in initView and copied into an InsightDTO on every fetch, so
 * the first load and each pull-to-refresh send the same query. Results fill a RecyclerView through
 * ShareHouseStatsAdapter, and tapping a row opens HouseDetailActivity for that house.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R

import app.util.getColorCompat
import app.util.showToast
import app.district.callback.ShareHouseStatsAdapter
import app.district.callback.WeChatRepository

import kotlinx.android.synthetic.main.activity_share_record.*
import kotlinx.coroutines.launch

class ShareRecordHouseListActivity : BaseVMActivity() {
    private val repository by lazy { WeChatRepository() }
    private val adapter by lazy { ShareHouseStatsAdapter() }
    /**
     * Filled only from intent extras in initView, and stays null when the extra is absent; the
     * null is passed through to the request unchanged.
     */
    private var houseListId: String? = null
    private var customerId: String? = null
    private var source: String? = null

    private var page: Int = 1

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        houseListId = intent?.getStringExtra("houseListId")
        customerId = intent?.getStringExtra("customerId")
        source = intent?.getStringExtra("source")
        initBackListener()
        fetchInfo()
    }

    override fun initData() {
        tvTitle.text = "专属看房单"
        srlList.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        srlList.setOnRefreshListener { onRefresh() }

        // The cast assumes every item the adapter holds is a ShareHouseListData, as set in
        // fetchInfo.
        adapter.setOnItemClickListener { itemAdapter, _, pos -> onItemClick(itemAdapter.data[pos] as ShareHouseListData) }

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter


    }

    private fun initBackListener() {
        ibBack.setOnClickListener { onBackClick() }
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Pull-to-refresh reloads the whole list with the same query, and setList replaces rather than
     * appends.
     */
    private fun onRefresh() {
        page = 1
        fetchInfo()
    }

    private fun onItemClick(data: ShareHouseListData) {
        val intent = Intent(this, HouseDetailActivity::class.java)
        // A null id puts no extra at all
        data.id?.let { intent.putExtra("houseId", it) }
        startActivity(intent)
    }

    private fun fetchInfo() {
        loadingDialog.show()
        lifecycleScope.launch {
            // A fresh DTO is built per call so each request carries the current ids.
            val insightDTO = InsightDTO(this@ShareRecordHouseListActivity)
            insightDTO.houseListId = houseListId
            insightDTO.customerId = customerId
            insightDTO.source = source
            val result = repository.getShareRecordHouseList(insightDTO)
            // Both handled branches dismiss the dialog and stop the refresh spinner before
            // touching the list.
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                srlList.isRefreshing = false
                val data = result.data
                // A null payload leaves the rows from the previous load on screen.
                if (data != null) {
                    adapter.setList(data)
                }
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                srlList.isRefreshing = false
                val exceptionHandler = result.exception
                // The error is shown only when both the exception and its message are non-null;
                // otherwise it fails silently.
                if (exceptionHandler != null) {
                    val errMsg = exceptionHandler.errMsg
                    if (errMsg != null) {
                        this@ShareRecordHouseListActivity.showToast(errMsg)
                    }
                }
            }
        }
    }


}
