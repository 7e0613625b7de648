/*
 * Shows a share card for an agent's store. start passes a ShareHouseStoreVO under SHARE_BILL_VO,
 * and initData reads it back to load the agent image and QR code. The name and department come
 * from base-class getters rather than from the VO. A description line colours the agent level, and
 * the share button forwards the clicked view to onShareClick.
 */
package com.dalmevio.mse.activity.qj.house_store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getColorCompat
import app.util.loadImage
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds

class HouseStoreShareActivity : BaseVMActivity() {


    companion object {
        private const val SHARE_BILL_VO = "share_bill_vo"
        fun start(context: Context, vo: ShareHouseStoreVO) {
            val intent = Intent(context, HouseStoreShareActivity::class.java)
            intent.putExtra(SHARE_BILL_VO, vo)
            context.startActivity(intent)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Both lookups go through the titleBar view so the ids resolve inside that included bar.
        findViewById<View>(ViewIds.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "我的店铺"
        findViewById<View>(ViewIds.titleBar).findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener { onBackPressed() }


        // The cast throws if the activity was not opened through start.
        val vo = intent.getSerializableExtra(SHARE_BILL_VO) as ShareHouseStoreVO

        findViewById<TextView>(ViewIds.tvAgentName).text = getUserName()
        findViewById<TextView>(ViewIds.tvAgentDept).text = getDeptName2()

        findViewById<ImageView>(ViewIds.imAgentIcon)?.let {
            it.loadImage(this@HouseStoreShareActivity, vo.img)
        }

        // A null action passes a null url to loadImage.
        findViewById<ImageView>(ViewIds.qrCode).let {
            it.loadImage(this@HouseStoreShareActivity, vo.action?.house_app_url)
        }

        val s =
            "${vo?.userName}\n${vo?.deptName}\n${vo?.tel}"

        findViewById<LinearLayout>(ViewIds.btnShare).setOnClickListener {
            onShareClick(it)
        }
        // The fixed title is used only when userLevel is null.
        val level = vo.userLevel ?: "资深房产经纪人"
        val content =
            SpannableString("我是$level\n星河安心服务为您保驾护航")
        // The span starts after the two-character "我是" prefix and ends at level.length + 2, so
        // only the level is coloured; with the seven-character default it covers indices 2 to 9
        // and stops before the newline.
        content.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.green)),
            2,
            level.length + 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(ViewIds.tvDesc).text = content


    }

    private fun onShareClick(v: View) {

    }

    override fun onSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_store_share
    }
}
