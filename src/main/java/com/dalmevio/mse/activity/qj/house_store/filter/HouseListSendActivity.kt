/*
 * Shows sale and rent house lists in two tabs and hands a picked house back to the caller as a
 * chat message. initView builds both filter fragments with the filter hidden and registers this
 * activity as their click listener. initData needs those fragments to exist, and wires them into
 * the pager and the tab bar. A tap on a house reaches onHouseClick, which opens a send dialog.
 * Confirming it puts a CustomMessage into the result Intent under "customMessage" and finishes.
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
import app.dialog.showSendHouseDialog
import app.util.addActivityToStack
import app.util.getColorCompat
import ui.dimension.joinArray
import app.file.TextUtils2
import app.house.filter.HouseClickListener
import app.house.filter.HouseFilterFragment
import app.chart.widget.TabFragmentAdapter
import com.galveren.tim.helper.CustomMessage
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.util.setVisible
import app.util2.getFloorLabel

class HouseListSendActivity : HouseFilterActivity(), HouseClickListener {
    override fun initView(savedInstanceState: Bundle?) {

        // Order matters here: initData adds the sale fragment and then the rent fragment to the
        // pager, and labels the tabs by that same index order.
        saleFragment = createFilterFragment("出售")
        rentFragment = createFilterFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
        addActivityToStack(this)
        findViewById<RelativeLayout>(R.id.rlBottom).setVisible(true)
        saleFragment!!.setClickListener(this)
        rentFragment!!.setClickListener(this)
    }

    private fun createFilterFragment(tabName: String): HouseFilterFragment {
        return HouseFilterFragment(tabName).apply {
            // Set the filter_is_hide parameter for both fragments
            arguments = Bundle().apply {
                putBoolean("filter_is_hide", true)
            }
        }
    }

    /**
     * Builds the two display lines once, so the dialog preview and the sent message show the same
     * text.
     */
    override fun onHouseClick(house: HouseVO) {
        val houseLine1 = TextUtils2.concatIfNotNull(house.room, "室") + TextUtils2.concatIfNotNull(house.livingRoom, "厅") + " ${house.community}"
        val houseLine2 = joinArray(arrayOf(TextUtils2.concatIfNotNull(house.area, "㎡"), getFloorLabel(house.floor?.toInt(), house.topFloor?.toInt()), house.region))?: ""
        // Maps the house type to the label stored in the message: "出售" gives "买房", "出租" gives
        // "租房", and anything else, null included, gives an empty string.
        val houseType = when(house.type) { "出售"->"买房" ; "出租"->"租房" ;else->"" }
        val amount = house.price?:""
        // On confirm, the type code is 3 for "出租" whatever the quality. Otherwise "一手" gives 1 and
        // anything else gives 2, so a sale house with null quality gets 2.
        showSendHouseDialog(context = this, houseLine1 = houseLine1, houseLine2 = houseLine2, price = amount, imgUrl = house.coverImageUrl, btnConfirmListener = { v ->
                val type = house.type
                val typeInt = if (type == "出租") {
                    3
                } else {
                    if (house.houseQuality == "一手") 1 else 2
                }
                val customMessage = CustomMessage(5,house.coverImageUrl,houseLine1,houseLine2,house.price,house.averagePrice,houseType,house.id,house.contractCode,house.room,house.communityId?.toInt(),house.community,typeInt.toString(),type)

                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("customMessage",customMessage)
                })

                finish()
            })
    }

    override fun onSetup() {
    }

    override fun initData() {
        super.initData()
        // The !! calls throw if initView has not already run and created both fragments.
        val adapter = TabFragmentAdapter(supportFragmentManager, mutableListOf<Fragment>(saleFragment!!, rentFragment!!), 1)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        // Indexes 0 and 1 match the sale and rent fragments in the adapter. getTabAt returns null
        // past the tab count, and the safe calls then skip that tab.
        for ((index, tabName) in listOf<String>("出售", "出租").withIndex()) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.apply {
                setCustomView(R.layout.item_tab_triangle)
            }?.customView?.findViewById<TextView>(R.id.tabText)?.apply {
                text = tabName
                textSize = 17f
                gravity = Gravity.CENTER
                setTextColor(this@HouseListSendActivity.getColorCompat(R.color.white))
            }
        }
    }

    /**
     * Finishes without calling super, so if nothing was sent the caller gets RESULT_CANCELED and
     * no customMessage.
     */
    override fun onBackPressed() {
        finish()
    }
}
