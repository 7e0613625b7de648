/*
 * Shows viewing records as five tabs over a ViewPager, each tab a JalroTixTabFragment built with
 * the shared dataType and its own status value. initData builds the fragment list, stores it and
 * passes it to setupTabs. setupTabs wires the adapter, the tab layout, the custom tab views and
 * bold-on-select styling. The second tab's fragment receives pageSelectedListener, which it uses
 * to toggle a dot on that tab. An event with code 1 reloads the selected tab from page 1.
 */
package app.house.look.tab

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment2
import app.chart.widget.TabPagerAdapter
import app.jalrotix.api.JalroTixRepository
import app.model.EventMessage
import app.util.getColorCompat
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.util.visible
import app.util.invisible

/**
 * 看房记录列表
 */
class JalroTixFragment() : BaseFragment2() {
    /**
     * Implemented only by pageSelectedListener and handed to the child fragment at position 1.
     */
    interface OnPageSelectedListener {
        fun onPageSelected(index: Int)
    }
    private val repository by lazy { JalroTixRepository() }

    override fun getLayoutId(): Int = R.layout.fragment_look_house

    override fun needsEventBus() = true

    override fun onLazyInit() { }

    // 数据类型：为 1 时显示“进行中/待总结”标签，否则显示“待接单/待看房”标签
    private var dataType: Int? = null

    /**
     * Picks the tab set. The no-argument constructor leaves dataType null, which behaves like any
     * value other than 1.
     */
    constructor(dataType: Int) : this() {
        this.dataType = dataType
    }

    private var jalroTixTabs: List<JalroTixTabFragment>? = null

    /**
     * Always updates tab 1, whichever page is showing. An index above zero shows its pointView.
     * Zero or below makes it invisible, which keeps its layout space.
     */
    private val pageSelectedListener = object : OnPageSelectedListener {
        override fun onPageSelected(index: Int) {
            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
            val customTab = tabLayout.getTabAt(1)
            if (index > 0) {
                val customView = customTab?.customView
                val tabText = customView?.findViewById<TextView>(R.id.tabText)
                val params = tabText?.layoutParams as FrameLayout.LayoutParams?
                // 显示小红点
                customTab?.customView?.findViewById<View>(R.id.pointView)?.let { it.visible() }
            } else {
                val tabText =
                    customTab?.customView?.findViewById<TextView>(R.id.tabText)
                // 隐藏小红点
                customTab?.customView?.findViewById<View>(R.id.pointView)?.let { it.invisible() }
                val params =
                    customTab?.customView?.findViewById<TextView>(R.id.tabText)?.layoutParams as FrameLayout.LayoutParams?
            }
        }
    }

    private lateinit var pagerAdapter: TabPagerAdapter<JalroTixTabFragment>
    private fun setupTabs(list: List<JalroTixTabFragment>) {
        // setupWithViewPager builds the tabs from this adapter, so the adapter must be set before
        // getTabAt is called below.
        pagerAdapter = TabPagerAdapter(childFragmentManager, list, 1)
        view!!.findViewById<ViewPager>(R.id.viewpager).setAdapter(pagerAdapter)
        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(view!!.findViewById(R.id.viewpager))

        // 增加文字 粗体
        val tabNameList: List<String>
        tabNameList = if (dataType == null || dataType != 1) {
            listOf("全部", "待接单", "待看房", "已完成", "已关闭")
        } else {
            listOf("全部", "进行中", "待总结", "已完成", "已关闭")
        }

        // Registered before tab 1 is selected in the loop. That selection therefore bolds tab 1's
        // text and returns the previously selected tab to normal.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tabText)
                        ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tabText)
                        ?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tabText)
                        ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
            })
        // Names are matched to tabs by index. Both name lists must stay five long and in the same
        // order as the fragment lists in initData.
        for ((i, name) in tabNameList.withIndex()) {
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_point)
            tab?.customView?.findViewById<TextView>(R.id.tabText)?.apply {
                setText(name)
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(mActivity!!.getColorCompat(R.color.blueGreen))
            }
            if (i == 1) {
                tab?.select()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both lists give positions 0, 1, 3 and 4 the same status values. Only position 2 differs:
        // 2 for the default set and 5 when dataType is 1.
        val list: List<JalroTixTabFragment> = if (dataType == null || dataType != 1) {
            listOf(
                JalroTixTabFragment(dataType, 0),
                JalroTixTabFragment(dataType, 1, pageSelectedListener),
                JalroTixTabFragment(dataType, 2),
                JalroTixTabFragment(dataType, 3),
                JalroTixTabFragment(dataType, 4)
            )
        } else {
            listOf(
                JalroTixTabFragment(dataType, 0),
                JalroTixTabFragment(dataType, 1, pageSelectedListener),
                JalroTixTabFragment(dataType, 5),
                JalroTixTabFragment(dataType, 3),
                JalroTixTabFragment(dataType, 4)
            )
        }

        // Stored before setupTabs so that onReceiveEvent can look up the fragment at the selected
        // position.
        this.jalroTixTabs = list
        setupTabs(list)
    }

    override fun onReceiveEvent(event: EventMessage<Any>?) {
        // Needs both the view and jalroTixTabs to exist. The selected position is force-unwrapped,
        // and the result is cast to a non-null fragment.
        if (event?.code == 1) {
            val jalroTixTabFragment = this.jalroTixTabs?.let {
                it[view?.findViewById<TabLayout>(R.id.tabLayout)?.selectedTabPosition!!]
            } as JalroTixTabFragment
            // 确保操作在主线程
            mActivity?.runOnUiThread {
                // 刷新LookHouseTabFragment数据
                jalroTixTabFragment.setPage(1)
                // Page is reset to 1 first so that loadData fetches from the first page.
                jalroTixTabFragment.loadData()
            }
        }
    }

}
