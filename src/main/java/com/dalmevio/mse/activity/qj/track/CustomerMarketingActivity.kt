/*
 * Each tool button gets a fresh Bundle with pushToStack set to true. The poster and house-list
 * tools start their screens for result with request code 1111. The store poster and article tools
 * go through CustomerMarketingComponent. The house-list and article tools add a type to the same
 * bundle first.
 */
package com.dalmevio.mse.activity.qj.track

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.customer.insight.CustomerMarketingComponent
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseListShareActivity
import com.dalmevio.mse.activity.qj.share_poster.PropagandaPosterActivity
import com.taizou.yfsaas.R

/**
 * Share to win customers (ActionHandler "shareGetCustomer"): the share tools of the marketing
 * plan, opened the way the plan's tasks open them, without a task.
 */
class CustomerMarketingActivity : BaseVMActivity() {
    private val navigator by lazy { CustomerMarketingComponent(this) }

    override fun getLayoutId() = R.layout.activity_customer_marketing

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleName).text = "分享获客"
        findViewById<android.view.View>(R.id.llTitleBack).setOnClickListener { finish() }
    }

    override fun initData() {
        onTool(R.id.tvPoster) { open(PropagandaPosterActivity::class.java, it) }
        // The same HouseListShareActivity serves sale and rent; only the houseType string differs.
        onTool(R.id.tvSalePoster) { open(HouseListShareActivity::class.java, it.apply { putString("houseType", "出售") }) }
        onTool(R.id.tvRentPoster) { open(HouseListShareActivity::class.java, it.apply { putString("houseType", "出租") }) }
        onTool(R.id.tvStorePoster) { navigator.goStorePoster(it) }
        onTool(R.id.tvNews) { navigator.shareArticle(it.apply { putString("articleType", "新闻") }) }
        onTool(R.id.tvWiki) { navigator.shareArticle(it.apply { putString("articleType", "百科") }) }
    }

    private fun onTool(id: Int, open: (Bundle) -> Unit) {
        // A new bundle is made on every tap, so extras one tool adds never reach another.
        findViewById<TextView>(id).setOnClickListener { open(Bundle().apply { putBoolean("pushToStack", true) }) }
    }

    private fun open(screen: Class<*>, bundle: Bundle) {
        // The bundle's entries are copied onto the intent as extras.
        startActivityForResult(Intent(this, screen).putExtras(bundle), 1111)
    }
}
