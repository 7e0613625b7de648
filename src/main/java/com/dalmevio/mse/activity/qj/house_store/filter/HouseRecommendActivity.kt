/*
 * Lets the user pick one house from a single filter list and hands it back to the calling screen.
 * initView reads the already-listed houses and the house type from the intent, builds two
 * HouseFilterFragment instances with the filter hidden, and registers this activity as their click
 * listener. initData then shows only the fragment matching houseType, as one page under one
 * custom-styled tab. initData dereferences both fragments with !!, so it relies on initView having
 * created them first. A click either rejects a duplicate with a toast or returns the house as
 * "houseItem" with RESULT_OK.
 */
package com.dalmevio.mse.activity.qj.house_store.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.getColorCompat
import app.util.showToast
import app.house.filter.HouseClickListener
import app.house.filter.HouseFilterFragment
import app.chart.widget.TabFragmentAdapter
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.util.visible

class HouseRecommendActivity : HouseFilterActivity(), HouseClickListener {
    /**
     * Houses the caller already holds; onHouseClick uses it only to reject duplicates by id, and
     * null skips that check.
     */
    var houseList: List<ShareHouseListData>? = null
    var houseType: String? = null
    override fun onSetup() {}

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must pass "houseList"; a missing extra is null, and the cast to a non-null
        // list then throws.
        houseList = intent.getSerializableExtra("houseList") as MutableList<ShareHouseListData>
        houseType = intent.getStringExtra("houseType")
        // Both fragments are built whatever houseType is, so the !! calls below and in initData
        // never see null.
        saleFragment = createFilterFragment("出售")
        rentFragment = createFilterFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
        saleFragment!!.setClickListener(this)
        rentFragment!!.setClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Exactly one page: houseType "出售" picks saleFragment, and any other value, null included,
        // picks rentFragment.
        val fragmentList = arrayListOf<Fragment>(
            (if (houseType == "出售") saleFragment else rentFragment)!!
        )
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        viewpager.adapter = TabFragmentAdapter(
            supportFragmentManager,
            fragmentList,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewpager)
        // One title for the one page, so the loop styles only tab 0, and a null houseType leaves
        // its text null.
        val titles: List<String?> = mutableListOf(houseType)
        for ((i, value) in titles.withIndex()) {
            val tab = tabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_triangle)
            val tabView = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tabView?.apply {
                text = value
                textSize = 17f
                gravity = Gravity.CENTER
                setTextColor(this@HouseRecommendActivity.getColorCompat(R.color.white))
            }
        }
        findViewById<RelativeLayout>(R.id.rlBottom).visible()
    }

    override fun onHouseClick(item: HouseVO) {
        // Linear scan by id; the return leaves onHouseClick, so the screen stays open and no
        // result is set.
        houseList?.forEach {
            if (item.id == it.id) {
                showToast("已在看房单")
                return
            }
        }
        val intent = Intent()
        intent.putExtra("houseItem", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun createFilterFragment(houseType: String?): HouseFilterFragment {
        // A null type becomes "", and "filter_is_hide" is set to true in the fragment's arguments.
        val fragment = HouseFilterFragment(houseType ?: "")
        val bundle = Bundle()
        bundle.putBoolean("filter_is_hide", true)
        fragment.arguments = bundle
        return fragment
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        finish()
    }
}
