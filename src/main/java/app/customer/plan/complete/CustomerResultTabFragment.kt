/*
 * Places two CustomerResultScatterFragment pages, 求购 and 求租 for one status, in a wrap-height
 * ViewPager tied to a TabLayout with custom tab views. Both pages report to the same
 * CustomerResultFragment. initData builds the pager and tabs, then selects the first tab; it loads
 * the 求购 page immediately only when the status is 有效. Later visibility hints load the page whose
 * tab is selected, and each page's own cache turns repeat loads into no-ops.
 */
package app.customer.plan.complete

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taizou.yfsaas.R.id as ViewIds
import app.base.BaseFragment2
import app.chart.widget.TabFragmentAdapter
import app.util.getColorCompat
import com.dalmevio.mse.view.WrapContentHeightViewPager
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R

class CustomerResultTabFragment(private val statusType:String="有效",customerResultFragment: CustomerResultFragment = CustomerResultFragment())  : BaseFragment2(){
    /**
     * Created once at construction, so the instances placed in the pager are the same ones this
     * class later calls loadScatterData on.
     */
    private val buyFragment : CustomerResultScatterFragment =
        CustomerResultScatterFragment(statusType,"求购",customerResultFragment)
    private val rentFragment : CustomerResultScatterFragment =
        CustomerResultScatterFragment(statusType,"求租",customerResultFragment)
    /**
     * Guards setUserVisibleHint, which can arrive before the view exists; requireView would throw
     * in that case.
     */
    private var viewCreated3 = false
    private lateinit var scatterPagerAdapterV2: TabFragmentAdapter
    override fun getLayoutId(): Int {
        return R.layout.item_customer_result_scatter_tab
    }
    override fun initData(savedInstanceState: Bundle?) {
        val fragments: MutableList<Fragment> = mutableListOf(buyFragment,rentFragment)
        scatterPagerAdapterV2 = TabFragmentAdapter(childFragmentManager,fragments)
        requireView().findViewById<WrapContentHeightViewPager>(ViewIds.vpScatter).adapter = scatterPagerAdapterV2
        // Keeps both pages alive, so neither page's view or cached result is dropped when the user
        // switches tabs.
        requireView().findViewById<WrapContentHeightViewPager>(ViewIds.vpScatter).offscreenPageLimit = 2
        // Creates the tabs from the adapter's pages; this must run before the loop below calls
        // getTabAt.
        requireView().findViewById<TabLayout>(ViewIds.tlScatter).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.vpScatter))
        // Added before the tabs are customised, so the select() in the loop below runs through
        // these callbacks and gets the orange selected style.
        requireView().findViewById<TabLayout>(ViewIds.tlScatter).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabTextView: TextView? = tab?.customView?.findViewById(R.id.tabText)
                hostActivity?.let {activity->
                    tabTextView?.setTextColor(activity.getColorCompat(R.color.white))
                    tabTextView?.background = activity.getDrawable(R.drawable.bg_tab_selector_orange)
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabTextView: TextView? = tab?.customView?.findViewById(R.id.tabText)
                hostActivity?.let {activity->
                    tabTextView?.setTextColor(activity.getColorCompat(R.color.color_99))
                    tabTextView?.background = activity.getDrawable(R.drawable.bg_tab_normal_white)
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tabTextView: TextView? = tab?.customView?.findViewById(R.id.tabText)
                hostActivity?.let {activity->
                    tabTextView?.setTextColor(activity.getColorCompat(R.color.white))
                    tabTextView?.background = activity.getDrawable(R.drawable.bg_tab_selector_orange)
                }
            }
        })
        // Each tab gets a custom text view with the unselected background; tab 0 is then selected,
        // which applies the selected style over that background.
        listOf("求购","求租").forEachIndexed { index, s ->
            val tab = requireView().findViewById<TabLayout>(ViewIds.tlScatter).getTabAt(index)
            tab?.setCustomView(R.layout.item_tab_text)
            val tabTextView: TextView? = tab?.customView?.findViewById(R.id.tabText)
            tabTextView?.text = s
            tabTextView?.background = hostActivity?.getDrawable(R.drawable.bg_tab_normal_white)
            if (index == 0){
                tab?.select()
                // Pages for other statuses are not loaded here and wait for a visibility hint.
                if (statusType == "有效"){
                    buyFragment.loadScatterData()
                }
            }
        }
        viewCreated3 = true
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated3) {
            // Loads only the page for the selected tab; the other page stays unloaded until its
            // own load is triggered.
            if (requireView().findViewById<TabLayout>(ViewIds.tlScatter).selectedTabPosition == 0){
                buyFragment.loadScatterData()
            }else{
                rentFragment.loadScatterData()
            }
        }
    }

    /**
     * Loading is driven by initData and setUserVisibleHint instead.
     */
    override fun onLazyInit() {

    }
}
