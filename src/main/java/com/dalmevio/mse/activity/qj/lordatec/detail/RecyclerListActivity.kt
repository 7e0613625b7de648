/*
 * Shows one deal's follow-up records (type 0) or log records (type 1) as a paged list of 20 rows
 * per request, with a title that shows the count passed in. Launcher.start packs type, dealId and
 * num into the intent. initView wires the RecyclerView and its load-more listener, sends the first
 * request and sets the title. Each request posts dealId, the current page and pageSize to an
 * endpoint chosen by type. The parse methods turn a response into content rows, which renderList
 * either replaces or appends depending on page; the shared page counter is only ever incremented,
 * by loadNextPage.
 */
package com.dalmevio.mse.activity.qj.lordatec.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.TextUtils2
import app.lordatec.callback.RecyclerListLoadCallback
import app.lordatec.callback.RecyclerListRefreshCallback
import app.lordatec.callback.RentDetailInfoAdapter
import app.util.TAG
import app.chart.widget.LoadMoreFooter
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.vo.deal_rent.ContentBO
import com.dalmevio.mse.entity.vo.deal_rent.RentLogVO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import app.util2.postToUrl

// 更多日志，跟进信息
class RecyclerListActivity : BaseVMActivity() {

    companion object Launcher {
        /**
         * Any type other than 0 or 1 gives an untitled screen that sends no request, because
         * loadLogs and the title code only handle those two values.
         */
        fun start(context: Context, type: Int, dealId: String, num: Int) {
            context.startActivity(Intent(context, RecyclerListActivity::class.java).apply {
                putExtra("type", type)
                putExtra("dealId", dealId)
                putExtra("num", num)
            })
        }
    }

    // 普通列表
    private val adapter: RentDetailInfoAdapter by lazy { RentDetailInfoAdapter() }
    /**
     * Page number starting at 1 that is sent with each request; renderList replaces the list when
     * it is 1 and appends when it is higher.
     */
    private var page = 1

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_list
    }


    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("type", -1)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Reaching the footer calls loadNextPage, which increments page before requesting, so the
        // first scroll asks for page 2.
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadNextPage(this, type)
        }
        this.loadLogs(type)
        //标题
        if (type == 0) {
            // num is shown as given; a missing extra shows -1.
            findViewById<TextView>(R.id.tvTitleName).text =
                    "跟进信息(${intent.getIntExtra("num", -1)})"
        } else if (type == 1) {
            findViewById<TextView>(R.id.tvTitleName).text =
                    "日志信息(${intent.getIntExtra("num", -1)})"
        }

    }

    override fun initData() {
        findViewById<LinearLayout>(R.id.llTitleBack)
            .setOnClickListener {
                onBackClicked(
                    this,
                    it
                )
            }
    }

    private fun onBackClicked(
        activity: RecyclerListActivity,
        view: View?
    ) {
       activity.onBackPressed()
    }

    private fun loadNextPage(
        activity: RecyclerListActivity,
        type: Int
    ) {
        activity.page++
        activity.loadLogs(type)
    }

    private fun loadLogs(type: Int) {
        when (type) {
            1 -> {
                // The lambda passed here only logs the raw JSON; this method builds no rows from
                // it.
                this.postToUrl("/houseDeal/dealLogList", mapOf(
                        "dealId" to intent.getStringExtra("dealId"),
                        "page" to page.toString(),
                        "pageSize" to "20"
                    ), RecyclerListLoadCallback(this), {
                        this.onLogListResponse(this, it)
                    })
            }
            0 -> {
                this.postToUrl("/houseDeal/dealFollowList", mapOf(
                        "dealId" to intent.getStringExtra("dealId"),
                        "page" to page.toString(),
                        "pageSize" to "20"
                    ), RecyclerListRefreshCallback(this), {
                        this.onFollowListResponse(this, it)
                    })
            }
            else -> {
            }
        }
    }

    /**
     * Public entry points that parse a response body and render it; nothing in this class calls
     * them, and renderList treats the body as belonging to the current page.
     */
    fun handleRentLogList(activity: RecyclerListActivity, json: String) {
        activity.parseRentLogs(json)
    }

    fun handleFollowList(activity: RecyclerListActivity, json: String) {
        activity.parseFollowList(json)
    }

    private fun onLogListResponse(activity: RecyclerListActivity, json: String) {
        Log.d(activity.TAG, "initData: $json")
    }

    /**
     * Every entry becomes one row whose body is content and whose caption is createTime, four
     * spaces, then department plus "·" and username, or just username when department is empty;
     * e.g. department D and user U give "<createTime>    D·U". A null list renders nothing and
     * ends loading.
     */
    private fun parseRentLogs(json: String) {
        val agentSaleBean = Gson().fromJson<ResultVO<RentLogVO>>(
            json,
            object : TypeToken<ResultVO<RentLogVO>>() {}.type
        )
        val datas = arrayListOf<ContentBO>()
        agentSaleBean.result.list?.forEach {
            val hasTime = it.createTime.isNotEmpty()
            val time: String = if (hasTime) it.createTime else ""
            val group: String = if (TextUtils2.isEmpty(it.departmentName)) "" else {
                it.departmentName + "·"
            }
            datas.add(ContentBO(it.content, time+"    "+group+it.username))
            //时间和信息(部门和姓名)
        }
        renderList(datas)
    }

    private fun onFollowListResponse(activity: RecyclerListActivity, json: String) {
        Log.d(activity.TAG, "initData: $json")
    }

    private fun parseFollowList(json: String) {
        val followInfoBean = Gson().fromJson<ResultVO<RentLogVO>>(
            json,
            object : TypeToken<ResultVO<RentLogVO>>() {}.type
        )
        val datas = arrayListOf<ContentBO>()
        if (followInfoBean.result.list != null) {
            followInfoBean.result.list.forEach {

                // Entries with null content are skipped, so a full page can yield fewer than 20
                // rows; loading continues while the server page itself is full.
                if (it.content != null) {
                    val hasTime = it.createTime.isNotEmpty()
                    val time: String = if (hasTime) it.createTime else ""
                    val group: String = if (TextUtils2.isEmpty(it.departmentName)) "" else {
                        it.departmentName + "·"
                    }
                    datas.add(ContentBO(it.content, time+"    "+group+it.username))
                    //时间和信息(部门和姓名)
                }
            }
        }
        renderList(datas)
        // Runs after renderList on purpose: if skipped entries left fewer than 20 rows and
        // renderList ended loading, a server page of 20 or more reopens it; e.g. 20 entries with 3
        // null contents render 17 rows but still allow the next page.
        if ((followInfoBean.result.list?.size ?: 0) >= 20) {
            adapter.loadMoreModule.loadMoreComplete()
        }

    }

    /**
     * Empty or null input ends load-more without touching the list; otherwise a short page (fewer
     * than 20 rows, e.g. 7) also ends it, while exactly 20 leaves it open for another scroll.
     */
    private fun renderList(list: MutableList<ContentBO>?) {
        if (list.isNullOrEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
            return
        }
        if (page == 1) {
            adapter.setNewInstance(list)
        } else {
            adapter.addData(list)
        }
        if (list.size < 20) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

}
