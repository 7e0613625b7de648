/*
 * Shows the outcome of a house submission received under the SUBMIT_SUCCESS extra: its
 * description, the naked unit price highlighted in red inside a template line, and a back button
 * worded for returning to detail or to the list. The same result object is handed on to the
 * improve screen. Every way back sets shared Global state before the screen closes.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.house.HouseInputSaveVO
import com.dalmevio.mse.module.Global
import com.taizou.yfsaas.R

import app.util.ToastUtils
import app.util.finishAllActivities
import app.util.getColorCompat

class HouseOperationResultActivity : BaseVMActivity() {

    private lateinit var houseInputSaveVO: HouseInputSaveVO

    override fun onSetup() {
    }

    override fun getLayoutId() = R.layout.activity_house_op_result

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or null extra shows an error toast and closes the screen before
        // houseInputSaveVO is assigned.
        val saveResult = intent.getSerializableExtra("SUBMIT_SUCCESS") as HouseInputSaveVO?
        if (saveResult == null) {
            ToastUtils.show(this, "提交异常")
            finish()
            return
        }
        houseInputSaveVO = saveResult
        val tvSuccess = findViewById<TextView>(R.id.tvSuccess)
        tvSuccess.text = houseInputSaveVO.desc
        //设置第二行的文字颜色
        val naked_unit_price = houseInputSaveVO.houseData.naked_unit_price
        if (naked_unit_price != null) {
            val money = "${naked_unit_price}元/㎡"
            val style = SpannableString(getString(R.string.house_submit_success, money))
            val highlightSpan = ForegroundColorSpan(getColorCompat(R.color.red_4f))// 设置前景色
            // The red span starts at character 5, where the price sits in the formatted template,
            // and covers the price plus one more character; for example "120元/㎡" has 6 characters,
            // so the span runs from 5 to 12.
            style.setSpan(
                highlightSpan,
                5,
                5 + money.length + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val tvTips = findViewById<TextView>(R.id.tvTips)
            tvTips.text = style
        }
        //设置按钮文字
        if (saveResult.isModify) {
            findViewById<TextView>(R.id.btGoBack).text = getString(R.string.house_back_detail)
        } else {
            findViewById<TextView>(R.id.btGoBack).text = getString(R.string.house_back_list)
        }
    }

    override fun initData() {
        finishAllActivities(this)
        //设置标题
        val titleLayout = findViewById<View>(R.id.titleBar)
        titleLayout.findViewById<TextView>(R.id.tvTitleName).text =
            getString(R.string.house_operation_result)
        titleLayout.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.btImprove).setOnClickListener {
            val intent = Intent(this, HouseOperationImproveActivity::class.java)
            // Forwards the same saved result, under the same extra key, to the improve screen.
            intent.putExtra("SUBMIT_SUCCESS", houseInputSaveVO)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.btGoBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Sets the shared Global back state before closing; the title back arrow, the go-back
        // button and system back all end here.
        Global.Back_Index = 1;
        Global.Back_refresh = true
        Global.Back_Top = false
        finish()
    }
}
