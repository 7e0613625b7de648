/*
 * Launch screen that checks for a stored privacy consent flag, then routes by the login token.
 * initData reads the flag from the "token" preferences and routes at once when it is set;
 * otherwise it shows the agreement dialog. Agreeing stores the flag and routes, while refusing or
 * cancelling the dialog finishes the activity. route reads the "token" key from the same
 * preferences file and finishes after starting the next screen.
 */
package com.dalmevio.mse.activity.qj

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.chart.widget.showLinkContentDialog
import app.model.WebViewData
import com.dalmevio.mse.activity.LoginActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.constant.SharedPreferenceEnum
import com.taizou.yfsaas.R

/**
 * 启动页：首次启动先征得隐私政策同意（prefs "token" 的 launch_privacy），
 * 已登录（存有 token）进入主页，否则进入登录页。
 */
class WelcomeV2Activity : BaseVMActivity() {

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun initView(savedInstanceState: Bundle?) {
        setAdd(true)
    }

    override fun initData() {
        val prefs = getSharedPreferences("token", Activity.MODE_PRIVATE)
        // The default of false makes a first launch, or cleared data, show the dialog.
        if (prefs.getBoolean(SharedPreferenceEnum.LAUNCH_PRIVACY, false)) {
            route()
            return
        }
        showLinkContentDialog(this, "不同意", "同意", "用户协议与隐私政策", getString(R.string.launch_privacy_content),
            { finish() },
            {
                // The flag is written before routing, so the next launch skips the dialog; apply()
                // saves it in the background.
                prefs.edit().putBoolean(SharedPreferenceEnum.LAUNCH_PRIVACY, true).apply()
                route()
            },
            {
                WebViewActivity.startToWebView(this, WebViewData("https://docs.example/home.html#/hotspeedprivacy", "隐私政策", false, false))
            }).setOnCancelListener { finish() }
    }

    /** 有 token 进入主页，否则去登录 */
    private fun route() {
        // A missing key gives the default "", and both null and empty mean logged out.
        val token = getSharedPreferences("token", Activity.MODE_PRIVATE).getString("token", "")
        val target = if (token.isNullOrEmpty()) LoginActivity::class.java else MainTabActivity::class.java
        startActivity(Intent(this, target))
        // Finishing here keeps back from returning to the launch screen.
        finish()
    }
}
