/*
 * Read-only page for a HouseDetailVO passed as the serializable extra "houseDetailVO", which
 * HouseDetailActivity sends from its more-info link. It shows three sections: community, building
 * and other details. Each section builds an ordered label-to-value map and fills two side-by-side
 * LinearLayouts, with labels in grey on the left and values in black on the right, one
 * createInfoRow TextView per entry. If the extra is missing, initView returns early and the
 * sections keep their inflated content.
 */
package com.dalmevio.mse.activity.qj.house

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getColorCompat
import app.file.TextUtils2
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.taizou.yfsaas.R
import ui.dimension.dpToPxDefault

class HouseMoreInfoActivity : BaseVMActivity() {
    override fun getLayoutId(): Int = R.layout.activity_house_more_info
    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or null extra ends setup here, so none of the three sections is filled.
        val houseVO = intent.getSerializableExtra("houseDetailVO") as HouseDetailVO? ?: return
        showCommunityInfo(houseVO)
        showBuildingInfo(houseVO)
        showOtherInfo(houseVO)
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.house_message);
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackClick(this, it) }
    }

    /**
     * 小区信息
     */
    private fun showCommunityInfo(vo: HouseDetailVO) {
        // 将数据填充布局中
        val map = mapOf(
                getString(R.string.house_city) to TextUtils2.orDefault(vo.cityName),
                getString(R.string.house_district) to TextUtils2.orDefault(vo.district),
                getString(R.string.house_region) to TextUtils2.orDefault(vo.region),
                getString(R.string.house_property_fee) to TextUtils2.formatInt(vo.propertyFee)
        )
        // Clears both columns so a repeated call does not append duplicate rows.
        findViewById<LinearLayout>(R.id.llCommunityLeft).removeAllViews()
        findViewById<LinearLayout>(R.id.llCommunityRight).removeAllViews()
        // Each key adds exactly one row to each column, with the same text size and top margin, so
        // label i sits beside value i.
        for (key in map.keys) {
            findViewById<LinearLayout>(R.id.llCommunityLeft).addView(createInfoRow(key, this.getColorCompat(R.color.color_99)))
            findViewById<LinearLayout>(R.id.llCommunityRight).addView(createInfoRow(map[key].toString(), this.getColorCompat(R.color.black)))
        }
    }

    /**
     * 楼盘信息
     */
    private fun showBuildingInfo(vo: HouseDetailVO) {
        // 将数据填充布局中
        val map = mapOf(
                getString(R.string.house_operation_property) to TextUtils2.orDefault(vo.property),
                getString(R.string.house_operation_buildingType) to TextUtils2.orDefault(vo.buildingType),
                getString(R.string.house_operation_buildingStructure) to TextUtils2.orDefault(vo.buildingStructure),
                getString(R.string.house_operation_area) to TextUtils2.formatObject(vo.area),
                getString(R.string.house_operation_usableArea) to TextUtils2.orDefault(vo.usableArea),
                getString(R.string.house_property_ladder_family) to TextUtils2.orDefault((vo.ladder?.plus("梯") ?: "") + (vo.family?.plus("户") ?: "")),
                getString(R.string.house_operation_buildingAge) to TextUtils2.formatInt(vo.buildingAge)
        )
        findViewById<LinearLayout>(R.id.llBuildLeft).removeAllViews()
        findViewById<LinearLayout>(R.id.llBuildRight).removeAllViews()
        for (key in map.keys) {
            findViewById<LinearLayout>(R.id.llBuildLeft).addView(createInfoRow(key, this.getColorCompat(R.color.color_99)))
            findViewById<LinearLayout>(R.id.llBuildRight).addView(createInfoRow(map[key].toString(), this.getColorCompat(R.color.black)))
        }
    }

    /**
     * 其它信息
     */
    private fun showOtherInfo(vo: HouseDetailVO) {
        // 将数据填充布局中
        val map = mapOf(
                getString(R.string.house_operation_paymentWay) to TextUtils2.orDefault(vo.paymentWay),
                getString(R.string.house_operation_downPayments) to TextUtils2.orDefault(vo.downPayments),
                getString(R.string.house_operation_homeAppliance) to TextUtils2.orDefault(vo.homeAppliance),
                getString(R.string.house_operation_decorationFee) to TextUtils2.orDefault(vo.decoration),
                getString(R.string.house_operation_home_depreciation) to TextUtils2.orDefault(vo.homeDepreciation),
                getString(R.string.house_operation_decorationTime) to TextUtils2.orDefault(vo.decorationTime),
                getString(R.string.house_info_title) to TextUtils2.orDefault(vo.houseTitle)
        )
        findViewById<LinearLayout>(R.id.llOtherLeft).removeAllViews()
        findViewById<LinearLayout>(R.id.llOtherRight).removeAllViews()
        for (key in map.keys) {
            findViewById<LinearLayout>(R.id.llOtherLeft).addView(createInfoRow(key, this.getColorCompat(R.color.color_99)))
            findViewById<LinearLayout>(R.id.llOtherRight).addView(createInfoRow(map[key].toString(), this.getColorCompat(R.color.black)))
        }
    }

    /**
     * 返回
     */
    private fun onBackClick(context: Context, view: View) {
        finish()
    }

    /**
     * 创建信息行
     */
    private fun createInfoRow(text: String, color: Int): TextView {
        // Every row uses 14sp text and a 12dp top margin, so rows in the two columns line up only
        // while both sides use this helper.
        val tvTitle = TextView(this)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 12f.dpToPxDefault(), 0, 0)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvTitle.layoutParams = params
        tvTitle.text = text
        tvTitle.setTextColor(color)
        return tvTitle
    }
}
