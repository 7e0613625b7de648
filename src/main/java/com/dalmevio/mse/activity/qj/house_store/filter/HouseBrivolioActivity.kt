/*
 * Lets the user pick houses of one type from a HouseFilterFragment and returns them to the caller.
 * initView builds a sale and a rent fragment from the incoming "houseNumber" list and registers
 * this activity as their listener, and initData shows only the one matching "houseType" in a
 * single-tab pager. In multi-select mode, onHouseChecked keeps selectedHouses current and
 * handleBottom redraws the count and buttons. In radio mode the bottom bar is hidden and a click
 * returns at once. Both return paths put the chosen houses ahead of the incoming items.
 */
package com.dalmevio.mse.activity.qj.house_store.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.chart.widget.TabFragmentAdapter
import app.house.filter.HouseClickListener
import app.house.filter.HouseFilterFragment
import app.util.getColorCompat
import com.dalmevio.mse.entity.dto.HouseItem
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds
import app.util.setVisible

class HouseBrivolioActivity : HouseFilterActivity(), HouseClickListener {
    override fun onSetup() {
    }

    /**
     * Redraws the bottom bar from the size of selectedHouses: the "已选" label shows only when
     * something is picked, while tvT is dimmed to 0.4 alpha and the confirm button disabled at
     * zero. Click listeners are set again on each call.
     */
    private fun handleBottom(isToggle: Boolean = false) {
        val count = selectedHouses.size

        // 左侧“已选”
        val tvSelectedItem = findViewById<TextView>(ViewIds.tvSelectedItem)
        tvSelectedItem.setVisible(count != 0)
        val tvT = findViewById<TextView>(ViewIds.tvT)
        tvT.alpha = if (count != 0) 1f else 0.4f

        findViewById<TextView>(ViewIds.tvSelectedItem).setOnClickListener { openPreview() }

        // 右侧“确定”
        findViewById<TextView>(ViewIds.tvEnter).apply {
            isEnabled = count != 0
            setOnClickListener { confirmSelection() }
        }

        tvSelectedItem.text = "${count}条"

        if (isToggle) {
            // Re-syncs check marks in the fragment for currentType; any type other than "出售" maps
            // to the rent fragment.
            if (currentType != "出售") {
                syncSelectedHouses(rentFragment!!)
            } else {
                syncSelectedHouses(saleFragment!!)
            }
        }

    }

    /**
     * Must be read before the fragments are built, since createFilterFragment copies it into
     * "filter_is_hide"; initView keeps that order.
     */
    private var isRadio = false
    private fun createFilterFragment(houseType: String): HouseFilterFragment {
        val result = HouseFilterFragment(houseType)
        result.arguments = Bundle().apply {
            putBoolean("filter_is_hide", isRadio)
            putBoolean("filter_is_brivolio", true)
            // Hands the fragment the caller's "houseNumber" list; the cast throws if that extra is
            // absent.
            putSerializable(
                "filter_list",
                intent.getSerializableExtra("houseNumber") as ArrayList<HouseItem>
            )
        }
        return result
    }

    private fun syncSelectedHouses(frag: HouseFilterFragment) {
        // A house ends up selected only if its id matches some entry in selectedHouses, so stale
        // marks are cleared before refreshList.
        for (h in frag.houseList) {
            h.selected = false
            for (selected in selectedHouses) {
                if (h.id == selected.id) {
                    h.selected = true
                    break
                }
            }
        }
        frag.refreshList()
    }

    /**
     * Sends the current picks to PreviewActivity with request code 1001.
     */
    private fun openPreview() {
        val intent =
            Intent(this@HouseBrivolioActivity, PreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("selected", selectedHouses)
        bundle.putString("title","已选房源")
        intent.putExtras(bundle)
        startActivityForResult(intent, 1001)
    }

    private fun confirmSelection() {
        // New picks come first, then the incoming "houseNumber" items, with no duplicate check;
        // two picks and three incoming items give five entries, with the picks at indices 0 and 1.
        // "houseGroup" is echoed back, defaulting to 0.
        val result = ArrayList<HouseItem>()
        for (vo in selectedHouses) {
            // Only contractCode, type, id and community are carried over. is_punch keeps its default.
            result.add(HouseItem(vo.contractCode, vo.type, vo.id, community = vo.community))
        }
        result.addAll(intent.getSerializableExtra("houseNumber") as ArrayList<HouseItem>)
        setResult(
            Activity.RESULT_OK, Intent().putExtra("houseNumber", result)
                .putExtra("houseGroup", intent.getIntExtra("houseGroup", 0))
        )
        finish()
    }

    override fun onHouseChecked(isChecked: Boolean, houseVO: HouseVO) {
        // Unchecking removes the first entry with the same id, and the break right after remove
        // ends iteration before the changed list is read again. Checking appends the house; either
        // way the bottom bar is redrawn.
        if (!isChecked) {
            for (h in selectedHouses) {
                if (h.id == houseVO.id) {
                    selectedHouses.remove(h)
                    break
                }
            }
        } else {
            selectedHouses.add(houseVO)
        }

        handleBottom()
    }

    // HouseClickListener
    override fun onHouseClick(house: HouseVO) {
        // Radio path: returns the clicked house ahead of the incoming list, plus isRadio, without
        // touching selectedHouses or passing "houseGroup".
        val result = ArrayList<HouseItem>()
        result.add(HouseItem(house.contractCode, house.type, house.id, community = house.community))
        result.addAll(intent.getSerializableExtra("houseNumber") as ArrayList<HouseItem>)
        setResult(Activity.RESULT_OK, Intent().putExtra("houseNumber", result)
            .putExtra("isRadio",isRadio))
        finish()
    }

    /**
     * Every exit, including both result paths, plays activity_close with no enter animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the caller passes no "houseType".
        val houseType = intent.getStringExtra("houseType")!!
        currentType = houseType
        isRadio = intent.getBooleanExtra("isRadio",false)
        saleFragment = createFilterFragment("出售")
        rentFragment = createFilterFragment("出租")

        houseFilterDTO = HouseFilterDTO(this)

        if (isRadio){
            findViewById<RelativeLayout>(ViewIds.rlBottom).setVisible(false)
        }

        findViewById<TextView>(ViewIds.tvEnter).text = "确定"
        saleFragment!!.setClickListener(this)
        rentFragment!!.setClickListener(this)
    }

    override fun initData() {
        super.initData()

        val houseType = intent.getStringExtra("houseType")

        // The pager holds one fragment: "出租" picks the rent fragment, and any other value,
        // including null, picks the sale one.
        val fragments: MutableList<Fragment> = mutableListOf<Fragment>(
            when (houseType) {
                "出售" -> saleFragment!!
                "出租" -> rentFragment!!
                else -> saleFragment!!
            }
        )
        // ViewPager
        findViewById<ViewPager>(ViewIds.viewpager).adapter =
            TabFragmentAdapter(supportFragmentManager, fragments, 1)
        val tabLayout = findViewById<TabLayout>(ViewIds.tabLayout)
        val tabTitles = arrayListOf(houseType)
        tabLayout.setupWithViewPager(findViewById<ViewPager>(ViewIds.viewpager))
        // Only one tab exists, titled with the raw houseType; its custom view shows white 17sp
        // centred text.
        for ((index, title) in tabTitles.withIndex()) {
            val tab = tabLayout.getTabAt(index)
            // 加载自定义View布局
            tab?.setCustomView(R.layout.item_tab_triangle)
            tab?.customView?.findViewById<TextView>(R.id.tabText)?.let { tabText ->
                tabText.text = title
                tabText.setTextSize(17f) // 大小
                tabText.setGravity(Gravity.CENTER) // 文字4个方向偏移

                tabText.setTextColor(this@HouseBrivolioActivity.getColorCompat(R.color.white)) // 文字颜色
            }
        }
    }
}
