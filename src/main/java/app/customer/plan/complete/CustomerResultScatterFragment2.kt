/*
 * Shows a two-column grid of count cards for either the "wechat" or the "share" tab, chosen by
 * tabType. Two fixed two-entry lists start with zero counts and are shown by initData.
 * updateDataList overwrites their slots by incoming type key and resubmits the list for the
 * current tab. ScatterAdapter draws each card, and on the wechat tab makes cards with a positive
 * count open CustomerWechatListActivity with that entry's customer ids.
 */
package app.customer.plan.complete

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.track.customer_plan.CustomerWechatListActivity
import com.dalmevio.mse.entity.vo.customer_plan.WechatDataVO
import com.taizou.yfsaas.R
import app.base.BaseFragment2
import app.decoration.GridSpacingWithTopDecoration
import app.util.getColorCompat
import kotlinx.android.synthetic.main.item_customer_result_scatter_recyview.*
import ui.dimension.dpToPx
import app.util.visible
import app.util.gone

/**
 * With a tabType other than "wechat" or "share" the grid stays empty, because neither initData nor
 * updateDataList sets a list and convert has no branch for it.
 */
class CustomerResultScatterFragment2(private val tabType: String) : BaseFragment2() {
    private val scatterAdapter by lazy { ScatterAdapter() }

    /**
     * Slot 0 holds new customers and slot 1 active ones; updateDataList writes to these fixed
     * indices. The second argument is stored in type and shown as the card title.
     */
    private val wechatList = mutableListOf(
        WechatDataVO(0, "新增微信客户", arrayListOf()),
        WechatDataVO(0, "活跃微信客户", arrayListOf())
    )

    /**
     * Slot 0 holds the share count and slot 1 the browsing count, matching the indices
     * updateDataList writes.
     */
    private val shareList = mutableListOf(
        WechatDataVO(0, "分享内容次数", arrayListOf()),
        WechatDataVO(0, "浏览内容人数", arrayListOf())
    )

    override fun getLayoutId(): Int {
        return R.layout.item_customer_result_scatter_recyview
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Two columns, so each two-entry list fills exactly one row.
        rvList.layoutManager = GridLayoutManager(mActivity, 2)
        // mActivity!! throws if the fragment is not attached when initData runs.
        rvList.addItemDecoration(GridSpacingWithTopDecoration(mActivity!!.dpToPx(15f)))
        rvList.adapter = scatterAdapter
        if (tabType == "wechat") {
            scatterAdapter.setList(wechatList)
        } else if (tabType == "share") {
            scatterAdapter.setList(shareList)
        }
    }

    override fun onLazyInit() {

    }

    /**
     * Incoming entries carry a key in type, while stored entries carry the display title there.
     * For example, {type "wechatNew", count 5} replaces wechatList[0] with count 5 and the
     * new-customer title. Unknown keys are ignored, and for a repeated key the last one wins.
     */
    fun updateDataList(dataList: ArrayList<WechatDataVO>) {
        dataList.forEach {
            when (it.type) {
                "wechatActive" -> {
                    wechatList[1] = WechatDataVO(it.count, "活跃微信客户", it.customerId)
                }
                "wechatNew" -> {
                    wechatList[0] = WechatDataVO(it.count, "新增微信客户", it.customerId)
                }
                "wechatShare" -> {
                    shareList[0] = WechatDataVO(it.count, "分享内容次数", it.customerId)
                }
                "wechatBrowsing" -> {
                    shareList[1] = WechatDataVO(it.count, "浏览内容人数", it.customerId)
                }
            }
        }
        // Both lists are updated whatever the tab, but only the current tab's list is passed to
        // the adapter.
        if (tabType == "wechat") {
            scatterAdapter.setList(wechatList)
        } else if (tabType == "share") {
            scatterAdapter.setList(shareList)
        }
    }

    inner class ScatterAdapter : BaseQuickAdapter<WechatDataVO, BaseViewHolder>(R.layout.item_customer_result_scatter) {
        override fun convert(holder: BaseViewHolder, item: WechatDataVO) {
            holder.setText(R.id.tvTitle, item.type)
            val tvCount = holder.getView<TextView>(R.id.tvCount)
            tvCount.text = item.count.toString()

            val imJump = holder.getView<ImageView>(R.id.imJump)
            val ccWechat = holder.getView<ConstraintLayout>(R.id.ccWechat)

            when (tabType) {
                "wechat" -> {
                    // A zero or negative count is dimmed, its arrow is hidden and it gets an empty
                    // listener, which replaces any listener a recycled holder still carries.
                    if (item.count > 0) {
                        mActivity?.let {
                            tvCount.setTextColor(it.getColorCompat(R.color.blueGreen))
                        }
                        imJump.visible()
                        ccWechat.setOnClickListener {
                            // The title, not the incoming key, is sent as activityType, because
                            // updateDataList stored the title in type.
                            val intent = Intent(context, CustomerWechatListActivity::class.java)
                            intent.putExtra("customerIds", item.customerId)
                            intent.putExtra("activityType", item.type)
                            startActivity(intent)
                        }
                    } else {
                        mActivity?.let {
                            tvCount.setTextColor(it.getColorCompat(R.color.color_33))
                        }
                        imJump.gone()
                        ccWechat.setOnClickListener { }
                    }
                }
                "share" -> {
                    // Share cards never get a listener here, so only colour and arrow are set.
                    mActivity?.let {
                        tvCount.setTextColor(it.getColorCompat(R.color.color_33))
                    }
                    imJump.gone()
                }
            }
        }
    }
}
