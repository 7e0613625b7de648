/*
 * Hosts two pages, a plan fragment and a result fragment, in a ViewPager driven by a TabLayout,
 * with a back button bound to onBackPressed. initData wires the pager: each generated tab gets a
 * custom centred white label, and a listener switches that label between bold 18sp when selected
 * and normal 14sp otherwise. The plan fragment is held in a field so a result for request code
 * 1111 can make it reload its data.
 */
package com.dalmevio.mse.activity.qj.track.customer_plan

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.customer.plan.complete.CustomerPlanFragment
import app.customer.plan.complete.CustomerResultFragment
import app.chart.widget.TabFragmentAdapter
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.google.android.material.tabs.TabLayout
import app.file.ImmersiveUtils
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_customer_plan.*

class CustomerPlanActivity : BaseVMActivity() {

    // Kept as fields rather than created inside initViewPager, so onActivityResult reaches the
    // same plan fragment instance the pager shows.
    private val planFragment = CustomerPlanFragment()
    private val resultFragment = CustomerResultFragment()
    private lateinit var pagerAdapter: TabFragmentAdapter

    private fun initViewPager() {
        val fragments = mutableListOf<Fragment>(planFragment, resultFragment)
        pagerAdapter = TabFragmentAdapter(supportFragmentManager, fragments)
        vpPlan.adapter = pagerAdapter
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs, so
        // neither is rebuilt on swipe.
        vpPlan.offscreenPageLimit = 2
        // setupWithViewPager builds one tab per adapter page, so the titles list below must match
        // the fragment order.
        tlPlan.setupWithViewPager(vpPlan)
        tlPlan.addOnTabSelectedListener(TabStyleListener())
        
        // 为每个Tab设置自定义视图和标题
        val titles = listOf("计划", "成果")
        titles.forEachIndexed { index, title ->
            val tab = tlPlan.getTabAt(index)
            tab?.setCustomView(R.layout.item_tab_triangle)
            val tvTabText = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tvTabText?.apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(this@CustomerPlanActivity.getColorCompat(R.color.white))
            }
            
            // 选中第一个Tab
            if (index == 0) {
                // The first tab is normally already selected after setupWithViewPager, so this
                // select() reaches onTabReselected, which gives it the bold 18sp style that the
                // custom view setup alone does not apply.
                tab?.select()
            }
        }
    }

    /**
     * Tab 样式监听器：用于处理选中状态和未选中状态的文字样式
     */
    private class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // 选中状态：字体加粗、18sp
            val tvTabText = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tvTabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTabText?.textSize = 18f
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // 未选中状态：字体正常、14sp
            val tvTabText = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tvTabText?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvTabText?.textSize = 14f
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // 重新选中时保持选中状态的样式
            val tvTabText = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tvTabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTabText?.textSize = 18f
        }
    }

    override fun onSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_plan
    }

    override fun initView(savedInstanceState: Bundle?) {
        llCustomerPlan.setPadding(0, ImmersiveUtils.statusBarHeight(), 0, 0)
    }

    override fun initData() {
        ibBack.setOnClickListener {
            onBackPressed()
        }
        initViewPager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 请求码 1111 返回时重新加载计划数据
        if (requestCode == 1111){
            planFragment.loadData()
        }
    }
}
