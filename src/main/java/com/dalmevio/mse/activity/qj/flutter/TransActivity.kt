/*
 * Shows a five-tab bar built on a TabHost inside an ActivityGroup, with an icon and a title on
 * each tab, and can close itself shortly after it appears. onCreate builds the bar from the
 * parallel arrays tabTitles and tabIcons. onResume checks the launching intent's "first" extra
 * and, if it is set, schedules finishActivity after half a second. finishActivity and onStop both
 * pass 0, 0 to overridePendingTransition so the screen leaves with no animation.
 */
package com.dalmevio.mse.activity.qj.flutter

import android.app.ActivityGroup
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextView
import com.taizou.yfsaas.R

class TransActivity : ActivityGroup() {

    /**
     * Parallel to tabIcons: entry i of each array builds tab i, so both arrays must keep the same
     * length (five).
     */
    private val tabTitles = arrayOf("首页", "房源", "客源", "消息", "我的")
    private val tabIcons = intArrayOf(R.drawable.selector_bottomtab_workbench,
            R.drawable.selector_bottomtab_workbench, R.drawable.selector_bottomtab_message,
            R.drawable.selector_bottomtab_app, R.drawable.selector_bottomtab_custom)

    /**
     * Calling overridePendingTransition(0, 0) right after finish suppresses the exit animation.
     */
    private fun finishActivity(activity: TransActivity) {
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans)
        val tabHost = findViewById<TabHost>(R.id.view_tab_host)
        // setup has to run before any addTab call below.
        tabHost.setup(this.localActivityManager)
        tabHost.currentTab = 4
        tabTitles.indices.forEach {
            val indicator: RelativeLayout = LayoutInflater.from(this).inflate(R.layout.item_tabhost, null) as RelativeLayout
            val iconView = indicator.findViewById<ImageView>(R.id.icon)
            iconView.setBackgroundResource(tabIcons[it])

            val textView = indicator.findViewById<TextView>(R.id.title)
            textView.text = tabTitles[it]

            // Tags are "T0" to "T4"; every tab shows an empty page, as this screen only copies the
            // main screen's tab bar.
            val tabSpec = tabHost.newTabSpec("T" + it).setIndicator(indicator)
                    .setContent { View(this) }
            tabHost.addTab(tabSpec)
        }
        tabHost.tabWidget.setBackgroundResource(R.color.white)
    }

    override fun onResume() {
        super.onResume()
        if (intent.getBooleanExtra("first", false)) {
            intent.putExtra("first", true)
            // Example: resumed with "first" set to true, the activity finishes 500 ms later.
            Handler().postDelayed({
                finishActivity(this)
            }, 500)
        }
    }

    override fun onStop() {
        super.onStop()
        this.overridePendingTransition(0, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun noOp() {

    }
}
