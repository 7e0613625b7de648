/*
 * Shows four fragments as swipeable pages under a tab strip, each tab drawn with a custom view
 * that turns bold and blue-green when selected. initView fills in the title bar; initData then
 * builds the fragments and calls setupTabs, which attaches the adapter, creates the tabs and
 * styles them. The red dots on the third and fourth tabs are turned on or off only after an
 * event-bus message starts a count request. Those dots rely on the custom tab views that setupTabs
 * creates.
 */
package com.dalmevio.mse.activity.qj.client_helper

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.model.EventMessage
import app.util.getColorCompat
import app.base.BaseFragment2
import app.base.callback.ClientHelperEntrustFragment
import app.base.callback.ClientHelperTabFragment
import app.base.callback.WechatBusinessFragment
import app.clienthelper.api.ClientHelperRepository
import app.chart.widget.TabPagerAdapter
import kotlinx.android.synthetic.main.activity_client_helper.*
import kotlinx.android.synthetic.main.item_tab_point.view.*
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone
import app.util.setVisible

class ClientHelperActivity : BaseVMActivity() {

    private val api by lazy { ClientHelperRepository() }

    /**
     * Holds the same fragment list that initData passes to setupTabs.
     */
    private var tabItems: List<BaseFragment2>? = null

    /**
     * Set in setupTabs, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: TabPagerAdapter<BaseFragment2>

    override fun getLayoutId() = R.layout.activity_client_helper

    /**
     * Turns on delivery of bus messages to onReceiveEvent.
     */
    override fun isEventBusEnabled() = true

    override fun onSetup() {}


    override fun initView(savedInstanceState: Bundle?) {

        with(titleBar) {
            findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.house_client_helper)
            findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackClick(it) }
            findViewById<ViewGroup>(R.id.titleLine).setVisible(true)



        }


    }

    /**
     * The list order sets the tab positions 0 to 3. The badge methods use positions 2 and 3, so
     * reordering this list means updating them too.
     */
    override fun initData() {
        val fragments = mutableListOf<BaseFragment2>(
            WechatBusinessFragment(),
            ClientHelperEntrustFragment(),
            ClientHelperTabFragment(1),
            ClientHelperTabFragment(2)
        )
        this.tabItems = fragments
        setupTabs(fragments)

    }


    private fun setupTabs(tabs: List<BaseFragment2>) {
        pagerAdapter = TabPagerAdapter(supportFragmentManager, tabs)
        viewpager.adapter = pagerAdapter
        // Creates one tab per adapter page, so the custom views below can only be set after this
        // call.
        tabLayout.setupWithViewPager(viewpager)
        // A limit of 4 keeps every page alive instead of rebuilding it on each swipe.
        viewpager.offscreenPageLimit = 4

        val tabArray = arrayListOf("微聊商机", "委托找房", "降价提醒", "客户出价")

        // Reselecting a tab applies the same bold, blue-green style as selecting it, so the
        // selected look is always present.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.tabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab?.customView?.tabText?.setTextColor(this@ClientHelperActivity.getColorCompat(R.color.blueGreen))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.tabText?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tab?.customView?.tabText?.setTextColor(this@ClientHelperActivity.getColorCompat(R.color.color_33))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.tabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab?.customView?.tabText?.setTextColor(this@ClientHelperActivity.getColorCompat(R.color.blueGreen))
            }
        })



        // Labels are matched to tabs by index. If a tab is missing, getTabAt returns null and that
        // label is skipped.
        tabArray.forEachIndexed { index, tabItem ->
            tabLayout.getTabAt(index)?.let { it ->
                it.setCustomView(R.layout.item_tab_point)
                it.customView?.tabText?.let {
                    it.text = tabItem
                    it.textSize = 14f
                    it.gravity = Gravity.CENTER
                    it.setTextColor(getColorCompat(R.color.color_33))
                }

            }
        }
        // The first tab was selected by setupWithViewPager before this listener existed, and the
        // loop above just reset its colour, so the selected style is applied here by hand.
        tabLayout.getTabAt(tabLayout.selectedTabPosition)?.customView?.tabText?.let {
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            it.setTextColor(getColorCompat(R.color.blueGreen))
        }


    }


    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Shows the dot on tab 2 when count is positive and hides it at zero or below. If the tab or
     * its custom view is null, nothing changes.
     */
    private fun setRemindTabBadge(count: Int) {
        val tab = tabLayout.getTabAt(2)
        if (count > 0) {
            // show the red dot on the tab
            val params = tab?.customView?.tabText?.layoutParams as FrameLayout.LayoutParams?
            tab?.customView?.pointView?.let {
                it.visible()
            }
        } else {
            tab?.customView?.tabText
            tab?.customView?.pointView?.let {
                it.gone()
            }
            val params = tab?.customView?.tabText?.layoutParams as FrameLayout.LayoutParams?
        }
    }

    /**
     * Works the same way for the tab at position 3. For example, a count of 5 shows the dot and 0
     * hides it.
     */
    private fun setOfferTabBadge(count: Int) {
        val tab = tabLayout.getTabAt(3)
        if (count > 0) {
            // show the red dot on the tab
            val params = tab?.customView?.tabText?.layoutParams as FrameLayout.LayoutParams?
            tab?.customView?.pointView?.let {
                it.visible()
            }
        } else {
            tab?.customView?.tabText
            tab?.customView?.pointView?.let {
                it.gone()
            }
            val params = tab?.customView?.tabText?.layoutParams as FrameLayout.LayoutParams?
        }
    }


    /**
     * Runs in lifecycleScope, so the request is cancelled if the activity is destroyed. Only a
     * Success result updates the dots. A null field leaves its dot unchanged.
     */
    private fun loadAssistCount() {
        lifecycleScope.launch {
            val result = api.assistCount(BaseRequest(this@ClientHelperActivity))
            if (result is BaseResult.Success) {
                val vo = result.data
                vo?.offer_price?.let { setOfferTabBadge(it.toInt()) }
                vo?.remind_price?.let { setRemindTabBadge(it.toInt()) }
            }
        }
    }

    /**
     * Null events and every code other than 3 are ignored.
     */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        if (event != null) {
            when (event?.code) {
                // code 3 asks for the badge counts to be reloaded
                3 -> {
                    loadAssistCount()
                }

                else -> {}
            }
        }
    }


}
