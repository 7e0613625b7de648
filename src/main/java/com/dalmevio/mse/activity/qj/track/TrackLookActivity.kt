/*
 * Shows a paged list of house-viewing track records for one contact. The first page arrives in the
 * launching intent, and later pages are fetched from the insight repository. initView reads the
 * contact identifiers and that first page from the extras and binds them to the adapter. When the
 * footer is reached, onLoadMore advances the shared page counter and getInfo requests that page,
 * appending the rows or rolling the counter back on error. initData wires the back and
 * scroll-to-top buttons, and the top button shows only once the list has scrolled past its first
 * five rows.
 */
package com.dalmevio.mse.activity.qj.track

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taizou.yfsaas.R.id as ViewIds
import app.approve.ui.createImageErrorView
import app.customer.insight.InsightRepository
import app.dialog.formatTimestamp
import app.util.ToastUtils
import app.util.loadRoundedImage
import app.chart.widget.LoadMoreFooter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.model.track.TrackLookDTO
import com.dalmevio.mse.entity.model.track.TrackVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone
import app.util2.animateScale

class TrackLookActivity : BaseVMActivity() {
    /**
     * The identifier fields are set once in initView from the extras, and getInfo copies only the
     * non-blank ones into each request.
     */
    private var telId: String? = null
    private var tencentId: String? = null
    private var phone: String? = null
    private var customerId: String? = null
    private var cluePhoneId: String? = null
    private var source: String? = null
    private val insightRepository by lazy {
        InsightRepository()
    }
    /**
     * Holds the number of the last page loaded. It starts at 1 because page one comes in the
     * extras, so the first load-more asks for page 2.
     */
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_track_look
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        telId = bundle?.getString("telId")
        // The Tencent id is read from the extra key "timId".
        tencentId = bundle?.getString("timId")
        phone = bundle?.getString("insightTel")
        customerId = bundle?.getString("customerId")
        cluePhoneId = bundle?.getString("cluePhoneId")
        source = bundle?.getString("source")
        // The "trackData" extra must be present, because casting a null bundle or entry to a
        // non-null list fails here.
        val data = bundle?.getSerializable("trackData") as MutableList<TrackVO>
        val isMore = bundle?.getBoolean("isMore")
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        // Reaching the footer calls onLoadMore, which fetches the next page.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this@TrackLookActivity)
        findViewById<RecyclerView>(ViewIds.rvList)?.also {
            it.adapter = adapter
        }
        adapter.setList(data)
        // isMore is nullable, so only an explicit true keeps paging open; false or a missing extra
        // ends it at once.
        if (isMore==true){
            adapter.loadMoreModule.loadMoreComplete()
        }else{
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun initData() {
        findViewById<ImageButton>(ViewIds.ibBack).setOnClickListener {
            onBackClick()
        }
        findViewById<ImageButton>(ViewIds.ibTop).setOnClickListener {
            onTopClick()
        }
        findViewById<RecyclerView>(ViewIds.rvList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The first visible position is read on every scroll state change but is used only
                // once scrolling stops.
                val lm: LinearLayoutManager? =
                    recyclerView.layoutManager as LinearLayoutManager?
                val position: Int = lm!!.findFirstVisibleItemPosition()

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The threshold is five rows: with row 3 first visible the button hides, with
                    // row 7 it shows. gone() runs in the callback given to animateScale, so the
                    // button stays on screen while it shrinks.
                    if (position < 5) {//隐藏
                        findViewById<ImageButton>(ViewIds.ibTop).apply {
                            this.animateScale(0f){
                                findViewById<ImageButton>(ViewIds.ibTop).gone()
                            }
                        }

                    } else {
                        findViewById<ImageButton>(ViewIds.ibTop).apply {
                            // The button is made visible before scaling up, since the scale runs
                            // on a view that may have been set gone.
                            this.visible()
                           this.animateScale(1f)
                        }
                    }
                }

            }
        })
    }

    override fun onSetup() {
    }

    private val adapter by lazy {
        TrackAdapter()
    }

    /**
     * The adapter is an inner class so rows can open screens from this activity, and implementing
     * LoadMoreModule supplies its loadMoreModule.
     */
    inner class TrackAdapter : BaseQuickAdapter<TrackVO, BaseViewHolder>(R.layout.item_look_track),
        LoadMoreModule {
        init {
            addChildClickViewIds(R.id.tvItemDetail)
        }

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: TrackVO) {
            // initialize item view
            var lookText=formatTimestamp(item.create_time, "MM-dd HH:mm").toString()+"  "+(if (item.count>1) "第${item.count}次查看" else "查看")+" "+if ((item.city?.length?:0)>4) item.city?.substring(0,4)+"..." else item.city?:""

            holder.setText(R.id.tvItemLookTime,lookText)
            holder.setText(R.id.tvItemFrom, item.terminal)
            holder.getView<ImageView>(R.id.ivHouseCover).loadRoundedImage(
                this.context,
                item.coverImageUrl,
                3f,
                R.drawable.ic_is_shooting_small
            )

            holder.setText(R.id.tvHouseTitle, item.community)
            // The subtitle uses the sale price when it is present, else the rent price with its
            // unit. For example, salePrice "120", 3 rooms, 2 living rooms and area 89 give
            // "120万/3室2厅/89㎡".
            holder.setText(
                R.id.tvHouseSubTitle,
                "${if (item.salePrice.isNullOrBlank()) item.rentPrice + item.rentUnit else item.salePrice + "万"}" +
                        "/${item.room}室${item.livingRoom}厅" + "/${item.area}㎡"
            )
            holder.getView<TextView>(R.id.tvItemDetail).apply {
                // The listener is set again on every bind so that it opens the item now shown in
                // this recycled row.
                setOnClickListener {
                    openHouseDetail(this@TrackLookActivity, item)
                }
            }
        }
        private fun openHouseDetail(activity: TrackLookActivity, item: TrackVO) {
            val intent = Intent(activity, HouseDetailActivity::class.java)
            // The house id is passed to the detail screen as the string form of resource_id.
            intent.putExtra("houseId", item.resource_id.toString())
            activity.startActivity(intent)
        }
    }

    private fun onLoadMore() {
        // The counter is raised before the fetch, and the error branch in getInfo lowers it again
        // so that a retry asks for the same page.
        page += 1
        getInfo()
    }

    private fun getInfo() {
        lifecycleScope.launch {
            TrackLookDTO(this@TrackLookActivity).also {
                // Each request carries the page number plus only those identifiers that are not
                // blank.
                it.page = page
                if (!phone.isNullOrBlank()) {
                    it.phone = phone
                }
                if (!telId.isNullOrBlank()) {
                    it.telId = telId
                }
                if (!tencentId.isNullOrBlank()) {
                    it.tencentId = tencentId
                }
                if (!customerId.isNullOrBlank()) {
                    it.customer_id = customerId
                }
                if (!cluePhoneId.isNullOrBlank()) {
                    it.cluePhoneId = cluePhoneId
                }
                if (!source.isNullOrBlank()) {
                    it.source = source
                }

            }.run {
                when (val result = insightRepository.getTrackInfo(this)) {
                    is BaseResult.Success -> {
                        result.data?.list?.let {
                            adapter.addData(it)
                        }
                        // Load-more stays open while fewer rows are loaded than the server total.
                        // For example, 20 loaded of 35 keeps it open, and 35 of 35 ends it.
                        if (adapter.data.size < result.data?.pageInfo?.total!!) {
                            adapter.loadMoreModule.loadMoreComplete()
                        }else{
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                        // The empty view is set after every success, and the adapter shows it only
                        // when the list holds no rows.
                        adapter.setEmptyView(
                            this@TrackLookActivity.createImageErrorView(
                                "暂无记录"
                            )
                        )
                    }
                    is BaseResult.Error -> {
                        // The page counter is rolled back and the footer marked failed, so the
                        // next load-more asks for this page again.
                        page -= 1
                        adapter.loadMoreModule.loadMoreFail()
                        result.exception?.errMsg?.run {
                            ToastUtils.show(this@TrackLookActivity, this)
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回处理
     */
    private fun onBackClick() {
        onBackPressed()
    }

    /**
     * 回到顶部
     */
    private fun onTopClick() {
        // The list jumps straight to row 0, and the button then hides the same way as in the
        // scroll listener.
        findViewById<RecyclerView>(ViewIds.rvList).scrollToPosition(0)//回到顶部
        findViewById<ImageButton>(ViewIds.ibTop).apply {
            this.animateScale(0f){
                findViewById<ImageButton>(ViewIds.ibTop).gone()
            }
        }
    }
}
