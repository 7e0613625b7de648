/*
 * Shows a QR code built from the user id passed in the intent. The base activity calls initView,
 * which stores the id, before initData. initData builds the JSON text, renders it with a logo in
 * the middle and puts the bitmap into the image view.
 */
package com.dalmevio.mse.activity.qj.agent_qr

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R

import com.uuzuche.lib_zxing.activity.CodeUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 经纪人专属二维码页面
 */
class AgentQrActivity : BaseVMActivity() {

    /** 通过 intent 传入的 userId，作为二维码中的 sendKey */
    private var userId : String = ""

    override fun getLayoutId(): Int = R.layout.activity_agent_qr

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "专属二维码"

        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener { onBackClick(it) }
        // A missing "userId" extra leaves userId as the empty string, so the code then holds
        // {"sendKey":""}.
        intent.getStringExtra("userId")?.let {
            userId = it
        }
    }

    override fun initData() {
        val qrContent = buildQrContent()
        // 二维码中间的 logo
        val logoBmp = BitmapFactory.decodeResource(resources, R.drawable.ic_login_white)
        // For userId "u1" the content is {"sendKey":"u1"}, drawn into a 250 by 250 bitmap with the
        // logo.
        val qrBitmap = CodeUtils.createImage(
            qrContent,
            250, 250,
            logoBmp
        )
        findViewById<ImageView>(R.id.ivQr).setImageBitmap(qrBitmap)
    }

    override fun onSetup() { }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 构造二维码 JSON 串：`{"sendKey":<userId>}`
     */
    fun buildQrContent(): String? {
        val body = JSONObject()
        try {
            body.put("sendKey", userId)
            return body.toString()
        } catch (ignored : JSONException) {

        }
        // Reached only when put throws JSONException, and then null is passed on as the content.
        return null
    }
}
