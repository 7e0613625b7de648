/*
 * Builds a results screen of five tab strips, each bound to its own pager of child fragments
 * through TabFragmentAdapter: completion periods, WeChat and share time ranges, valid/invalid/deal
 * status, and two rankings. The WeChat and share strips share one loader: a selected time tab's
 * title is passed to loadData, which fetches from InsightRepository, caches the list under that
 * title and feeds it to both the WeChat and the share fragment for that range. Status tab labels
 * are rewritten from outside through updateStatusCounts. All setup touches synthetic view
 * references, so it must run after the layout is inflated.
 */
package app.customer.plan.complete

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.chart.widget.TabFragmentAdapter
import app.base.BaseFragment2
import app.customer.insight.InsightRepository
import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.customer.WechatDataDTO
import com.dalmevio.mse.entity.vo.customer_plan.Status
import com.dalmevio.mse.entity.vo.customer_plan.WechatDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.item_customer_result.*
import kotlinx.coroutines.launch

class CustomerResultFragment : BaseFragment2() {
    private val thisMonthFragment = CustomerCompleteFragment("本月")
    private val last30DaysFragment = CustomerCompleteFragment("近30天")
    private val wechatTodayFragment = CustomerResultScatterFragment2("wechat")
    private val wechatMonthFragment = CustomerResultScatterFragment2("wechat")
    private val wechatLast30DaysFragment = CustomerResultScatterFragment2("wechat")
    private val shareTodayFragment = CustomerResultScatterFragment2("share")
    private val shareMonthFragment = CustomerResultScatterFragment2("share")
    private val shareLast30DaysFragment = CustomerResultScatterFragment2("share")
    /**
     * The status tab fragments receive this host fragment as well as their status label.
     */
    private val validFragment = CustomerResultTabFragment("有效", this)
    private val invalidFragment = CustomerResultTabFragment("失效", this)
    private val dealFragment = CustomerResultTabFragment("成交", this)
    private val completeRankFragment = CustomerResultSortFragment("完成任务榜")
    private val newCustomerRankFragment = CustomerResultSortFragment("新增客户榜")

    // 缓存已加载的数据，避免重复请求
    private val wechatDataCache = mutableMapOf<String, ArrayList<WechatDataVO>>()

    /**
     * Each adapter is assigned in its setup method; reading one before initData has run throws.
     */
    private lateinit var completePagerAdapterV2: TabFragmentAdapter
    private lateinit var scatterPagerAdapterV2: TabFragmentAdapter
    private lateinit var sharePagerAdapterV2: TabFragmentAdapter
    private lateinit var wechatPagerAdapterV2: TabFragmentAdapter
    private lateinit var sortPagerAdapterV2: TabFragmentAdapter
    private val viewModel by lazy { InsightRepository() }
    /**
     * Lazy, so the cast happens on first use; the host activity must be a BaseActivity or that
     * first call fails.
     */
    private val loadingDialog by lazy { (activity as BaseActivity).loadingDialog }
    override fun getLayoutId() = R.layout.item_customer_result
    override fun onLazyInit() {}

    /**
     * The WeChat setup runs before the share setup and starts the "今日" load, which fills the today
     * pages of both groups; the share setup starts no load of its own.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setupCompleteTabs()
        setupWechatTabs()
        setupShareTabs()
        setupScatterTabs()
        setupSortTabs()
    }

    private fun setupCompleteTabs() {
        val pages = mutableListOf<Fragment>(thisMonthFragment, last30DaysFragment)
        completePagerAdapterV2 = TabFragmentAdapter(childFragmentManager, pages)

        vpComplete.adapter = completePagerAdapterV2
        tlComplete.setupWithViewPager(vpComplete)

        // Titles are set by hand after setupWithViewPager and the first tab is selected; this
        // happens before any listener exists, so it triggers no load.
        val titles = arrayOf("本月","近30天")
        for (i in titles.indices) {
            val tab = tlComplete.getTabAt(i)
            tab?.text = titles[i]
            if (i == 0) tab?.select()
        }
    }

    private fun setupScatterTabs() {
        val pages = mutableListOf<Fragment>(validFragment, invalidFragment, dealFragment)
        scatterPagerAdapterV2 = TabFragmentAdapter(childFragmentManager, pages)

        vpScatterTab.adapter = scatterPagerAdapterV2
        tlScatterTab.setupWithViewPager(vpScatterTab)

        // Counts start at zero and stay there until updateStatusCounts supplies real ones.
        val titles = arrayOf("有效(0)","失效(0)","成交(0)")
        for (i in titles.indices) {
            val tab = tlScatterTab.getTabAt(i)
            tab?.text = titles[i]
            if (i == 0) tab?.select()
        }
    }

    private fun setupShareTabs() {
        val pages = mutableListOf<Fragment>(shareTodayFragment, shareMonthFragment, shareLast30DaysFragment)
        sharePagerAdapterV2 = TabFragmentAdapter(childFragmentManager, pages)

        // A limit of 2 keeps all three pages alive, so updateDataList reaches a page even when it
        // is off screen.
        vpShare.offscreenPageLimit = 2
        vpShare.adapter = sharePagerAdapterV2
        tlShare.setupWithViewPager(vpShare)

        val titles = arrayOf("今日","本月","近30天")
        for (i in titles.indices) {
            val tab = tlShare.getTabAt(i)
            tab?.text = titles[i]
            if (i == 0) tab?.select()
        }

        // 添加Tab切换监听器
        tlShare.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab title is the cache key and the time value sent to the server, so titles
                // must match the strings matched in loadData.
                val timeRange = tab?.text.toString()
                loadData(timeRange)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupWechatTabs() {
        loadData("今日")
        val pages = mutableListOf<Fragment>(wechatTodayFragment, wechatMonthFragment, wechatLast30DaysFragment)
        wechatPagerAdapterV2 = TabFragmentAdapter(childFragmentManager, pages)

        vpWechat.offscreenPageLimit = 2
        vpWechat.adapter = wechatPagerAdapterV2
        tlWechat.setupWithViewPager(vpWechat)

        val titles = arrayOf("今日","本月","近30天")
        for (i in titles.indices) {
            val tab = tlWechat.getTabAt(i)
            tab?.text = titles[i]
            if (i == 0) tab?.select()
        }

        // 添加Tab切换监听器
        tlWechat.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val timeRange = tab?.text.toString()
                loadData(timeRange)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }
    // 统一数据加载方法
    private fun loadData(timeRange: String) {
        // 检查缓存
        val cachedData = wechatDataCache[timeRange]
        // Only a non-empty cached list skips the request; a range that returned an empty list is
        // fetched again on its next selection.
        if (!cachedData.isNullOrEmpty()) {
            return
        }

        // 执行数据加载
        loadingDialog.show()
        // The request object is built from the host activity and carries the tab title as its time
        // value.
        val wechatDTO = WechatDataDTO(activity as BaseActivity)
        wechatDTO.time = timeRange

        // Runs in the fragment's lifecycle scope, so the request is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            val result = viewModel.wechatData(wechatDTO)

            when(result){
                is BaseResult.Success ->{
                    loadingDialog.dismiss()
                    // A null payload only closes the dialog and caches nothing; a title outside
                    // the three known ones is cached but updates no page.
                    result.data?.let { data ->
                        // 缓存数据
                        wechatDataCache[timeRange] = data

                        // 更新对应的Fragment
                        when(timeRange) {
                            "今日" -> {
                                wechatTodayFragment.updateDataList(data)
                                shareTodayFragment.updateDataList(data)
                            }
                            "本月" -> {
                                wechatMonthFragment.updateDataList(data)
                                shareMonthFragment.updateDataList(data)
                            }
                            "近30天" -> {
                                wechatLast30DaysFragment.updateDataList(data)
                                shareLast30DaysFragment.updateDataList(data)
                            }
                        }
                    }
                }
                is BaseResult.Error ->{
                    loadingDialog.dismiss()
                    // A toast appears only when the error carries a message and the fragment is
                    // still attached to an activity.
                    result.exception?.errMsg?.let { activity?.let { host -> ToastUtils.show(host, it) } }
                }
            }
        }
    }

    /**
     * Each status name maps to a fixed tab index, e.g. status "失效" with count 5 sets tab 1 to
     * "失效(5)". Unknown names are ignored, and a status absent from the list keeps its previous
     * label.
     */
    fun updateStatusCounts(status: ArrayList<Status>) {
        for (item in status) {
            when (item.status) {
                "有效" -> {
                    tlScatterTab.getTabAt(0)?.text = "有效(${item.statusCount})"
                }
                "失效" -> {
                    tlScatterTab.getTabAt(1)?.text = "失效(${item.statusCount})"
                }
                "成交" -> {
                    tlScatterTab.getTabAt(2)?.text = "成交(${item.statusCount})"
                }
            }
        }
    }

    /**
     * The ranking tabs load nothing here and have no selection listener; their pages handle their
     * own content.
     */
    private fun setupSortTabs() {
        val pages = mutableListOf<Fragment>(completeRankFragment, newCustomerRankFragment)
        sortPagerAdapterV2 = TabFragmentAdapter(childFragmentManager, pages)

        vpSort.adapter = sortPagerAdapterV2
        tlSort.setupWithViewPager(vpSort)

        val titles = arrayOf("完成任务榜","新增客户榜")
        for (i in titles.indices) {
            val tab = tlSort.getTabAt(i)
            tab?.text = titles[i]
            if (i == 0) tab?.select()
        }
    }
}
