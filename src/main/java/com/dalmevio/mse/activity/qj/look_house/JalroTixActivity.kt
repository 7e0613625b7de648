/*
 * Shows a screen of two tabs over a pager holding two JalroTixFragment pages, tied by index to the
 * two labels set in initData. The adapter must be on the pager before setupWithViewPager, which
 * builds the tabs that the label loop then gives custom views. A tab-selection listener bolds and
 * whitens the selected label and sets the unselected label to the white_90 colour. A custom
 * indicator drawable draws a white triangle of fixed width centred under the selected tab.
 */
package com.dalmevio.mse.activity.qj.look_house

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.chart.widget.TabFragmentAdapter
import app.detail.RoundRectDrawable
import app.house.look.tab.JalroTixFragment
import app.jalrotix.api.JalroTixRepository
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.view.HackyViewPager
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import ui.dimension.dpToPxDefault

class JalroTixActivity : BaseVMActivity() {
    /**
     * Keeping the Lazy handle lets code check isInitialized without building the repository, which
     * is created only when model is first read.
     */
    private val modelLazy = lazy { JalroTixRepository() }
    private val model by modelLazy

    override fun initData() {
        // The function reference works because onBackClick takes a View, matching the click
        // listener's single parameter.
        findViewById<ImageView>(R.id.imArrow).setOnClickListener(::onBackClick)

        mPagerAdapterV2 = TabFragmentAdapter(supportFragmentManager, fragments, 1)
        findViewById<HackyViewPager>(R.id.viewpager).setLocked(true)
        findViewById<HackyViewPager>(R.id.viewpager).adapter = mPagerAdapterV2
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<HackyViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView?.setTextColor(this@JalroTixActivity.getColorCompat(R.color.white))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView?.setTextColor(this@JalroTixActivity.getColorCompat(R.color.white_90))
            }

            // Mirrors onTabSelected so that re-selecting an already selected tab, as select() on
            // tab 0 may do after setup, still leaves its label bold and white.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView?.findViewById<TextView>(R.id.tabText)
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView?.setTextColor(this@JalroTixActivity.getColorCompat(R.color.white))
            }
        })
        findViewById<TabLayout>(R.id.tabLayout)
            .setSelectedTabIndicator(object : RoundRectDrawable(16f.dpToPxDefault()) {
                // Draws the triangle centred under the selected tab
                override fun draw(canvas: Canvas) {
                    val triangleDrawable = resources.getDrawable(R.drawable.ic_triangle_white)
                    left = bounds.left.toFloat()
                    right = bounds.right.toFloat()
                    height = (bounds.bottom - bounds.top).toFloat()

                    // The width is captured from the first bounds drawn and kept afterwards, so
                    // the triangle does not stretch with later indicator bounds; for example,
                    // first bounds 100..300 fix it at 200.
                    if (fixedWidth == 0) {
                        fixedWidth = (right - left).toInt()
                    }

                    val cx = (right + left) / 2.0f
                    // Skips drawing when the bounds are negative, inverted or narrower than the
                    // fixed width; with width 200, bounds 0..150 draw nothing.
                    if (left < 0 || right < left || fixedWidth > (right - left)) {
                        return
                    }

                    // Centres the fixed width on the bounds' midpoint: bounds 350..650 give cx 500
                    // and a rect from 400 to 600.
                    val rect = RectF(
                        (cx - fixedWidth / 2.toFloat()), bounds.top.toFloat(),
                        cx + fixedWidth / 2.toFloat(), bounds.bottom.toFloat()
                    )
                    triangleDrawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                    triangleDrawable.draw(canvas)
                }
            })
        listOf("本人", "本团队").forEachIndexed { index, s ->
            val i = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
            // Custom views can only be attached here because setupWithViewPager has already
            // created one tab per adapter page.
            i?.setCustomView(R.layout.item_tab_triangle)
            val textView: TextView? = i?.customView?.findViewById(R.id.tabText)
            if (textView != null) {
                textView.text = s
                textView.textSize = 17f
                textView.gravity = Gravity.CENTER
                textView.setTextColor(getColorCompat(R.color.white))
            }
            if (index == 0) {
                i?.select()
            }
        }
    }

    override fun onSetup() {

    }

    override fun getLayoutId(): Int = R.layout.activity_house_look

    override fun initView(savedInstanceState: Bundle?) {

    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * Built on first access, which is the adapter creation in initData; list order must match the
     * label order.
     */
    private val fragments: MutableList<Fragment> by lazy {
        mutableListOf(
            JalroTixFragment(1),
            JalroTixFragment(2),
        )
    }
    /**
     * Assigned in initData; any read before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mPagerAdapterV2: TabFragmentAdapter

}
