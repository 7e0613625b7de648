/*
 * Shows a paged list of client codes from BrivolioRepository. The query uses a house type derived
 * from the "houseType" extra and a keyword built from sourceData. initView reads the extras and
 * registers the activity on the shared stack. initData wires the list and loads page 1, and each
 * load-more scroll advances pageIndex and calls searchKYData again. searchKYData fetches inside
 * lifecycleScope, tags every result with sourceGroup, and hands it to showClients, which either
 * replaces or appends rows and decides whether paging ends. Tapping a client posts EventMessage(8,
 * client) and closes all stacked activities.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.file.EventBusUtils
import app.brivolio.api.BrivolioRepository
import app.model.EventMessage
import app.util.addActivityToStack
import app.util.finishAllActivities
import app.chart.widget.LoadMoreFooter as LoadMoreFooterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ClientListDTO
import com.dalmevio.mse.entity.dto.Keyword
import com.dalmevio.mse.entity.vo.brivolio.BrivolioClientVO
import com.dalmevio.mse.entity.vo.brivolio.BrivolioDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_search_client.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PassengerSourceActivity : BaseVMActivity(),CoroutineScope by MainScope() {
    private val clientAdapter: ClientAdapter by lazy { ClientAdapter() }
    private var houseType: String? = null
    private val repository by lazy { BrivolioRepository() }
    private var sourceData: BrivolioDataVO? = null
    /**
     * Starts at 1 and is sent as a string. It is raised before each load-more request and lowered
     * again if that request fails.
     */
    private var pageIndex = 1
    /**
     * Stays -1 if the extra is absent, and is copied onto every client built from the response.
     */
    private var sourceGroup: Int = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_search_client
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        sourceGroup = intent.getIntExtra("sourceGroup", -1)
        // The cast is to a non-null type, so the caller must supply this extra.
        sourceData = intent.getSerializableExtra("sourceData") as BrivolioDataVO
        // 出租 and 求租 both list rental seekers, anything else lists buyers
        houseType = when (intent.getStringExtra("houseType")) {
            "出租" -> {
                "求租"
            }
            "求租" -> {
                "求租"
            }
            else -> {
                "求购"
            }
        }
        // Registers this screen so that finishAllActivities, called when a client is tapped,
        // closes it along with the others.
        addActivityToStack(this)
    }

    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = houseType + "列表"
        titleBar.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener {
            finish()
        }
        rvPeople.layoutManager = LinearLayoutManager(this)
        rvPeople.adapter = clientAdapter
        clientAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
        clientAdapter.loadMoreModule.setOnLoadMoreListener {
            // Raised before the request. The error branch of searchKYData lowers it again so a
            // retry asks for the same page.
            pageIndex++
            searchKYData()
        }
        clientAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as BrivolioClientVO
            EventBusUtils.post(EventMessage(8, data))
            // The event is posted first, so whoever receives it gets the client before the screens
            // close.
            finishAllActivities(this)
        }
        searchKYData()
    }

    override fun onSetup() {
    }

    inner class ClientAdapter :
        BaseQuickAdapter<BrivolioClientVO, BaseViewHolder>(R.layout.item_passenger_source), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: BrivolioClientVO) {
            holder.setText(R.id.tvNumber, item.client_code)
        }
    }

    private fun searchKYData() {
        loadingDialog.setMessage("页面加载中")
        loadingDialog.show()
        lifecycleScope.launch {
            // houseType is set in initView by a when that has an else branch, so it is non-null
            // here once initView has run.
            val response = repository.getClientList(
                ClientListDTO(
                    this@PassengerSourceActivity,
                    houseType!!,
                    Keyword(sourceData?.type, sourceData?.name), pageIndex.toString()
                )
            )
            when (response) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val clients = mutableListOf<BrivolioClientVO>()
                    // A null body or a null inner list leaves clients empty, and showClients
                    // treats that as no results.
                    response.data?.data?.forEach {
                        clients.add(
                            BrivolioClientVO(
                                it.client_id,
                                it.client_code,
                                it.type,
                                sourceGroup
                            )
                        )
                    }
                    showClients(clients)
                    // Set only after a successful response, so the empty layout appears only once
                    // a load has come back.
                    clientAdapter.setEmptyView(R.layout.layout_empty_view)
                }
                is BaseResult.Error -> {
                    // On error the dialog is dismissed, a failed later page is rolled back so it
                    // can be retried, and the list keeps whatever it already showed.
                    loadingDialog.dismiss()
                    // A failed first page leaves pageIndex at 1 and calls no loadMoreFail, so the
                    // list stays as it was.
                    if (pageIndex > 1) {
                        pageIndex--
                        clientAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }

    private fun showClients(clients: MutableList<BrivolioClientVO>?) {
        if (clients.isNullOrEmpty()) {
            // An empty first page clears the rows. An empty later page only marks loading as
            // finished and keeps the rows already shown.
            if (pageIndex == 1) {
                clientAdapter.setNewInstance(null)
            } else {
                clientAdapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageIndex == 1) {
            clientAdapter.setNewInstance(clients)
        } else {
            clientAdapter.addData(clients)
        }
        // A page with fewer than 20 rows is taken as the last one. For example, 20 rows calls
        // loadMoreComplete, so a further scroll requests page 2, while 7 rows calls loadMoreEnd
        // and stops paging.
        if (clients.size < 20) {
            clientAdapter.loadMoreModule.loadMoreEnd()
        } else {
            clientAdapter.loadMoreModule.loadMoreComplete()
        }
    }
}
