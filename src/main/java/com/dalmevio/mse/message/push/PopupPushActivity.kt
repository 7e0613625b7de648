/*
 * Serves as the screen the push SDK opens when a notification arrives through a vendor channel.
 * Both onCreate overloads only set the popup layout, and the base class reads the notification
 * data and calls back. Success opens WelcomeV2Activity and closes this screen, while the no-data
 * and parse-failure callbacks only defer to the base class.
 */
package com.dalmevio.mse.message.push

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.dalmevio.mse.activity.qj.WelcomeV2Activity
import com.taizou.yfsaas.R

class PopupPushActivity :AndroidPopupActivity(){
    companion object{
        const val TAG = "PopupPushActivity"
    }
    /**
     * This overload runs only for activities declared to persist across reboots; the plain
     * overload below handles the usual case with the same layout.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        // 设置对应的XML布局文件
        setContentView(R.layout.activity_third_push_popup)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置对应的XML布局文件
        setContentView(R.layout.activity_third_push_popup)
    }



    /**
     * 无厂商推送信息时调用
     *
     * @param intent
     */
    override fun onNotPushData(intent: Intent?) {
        super.onNotPushData(intent)

    }

    /**
     * 解析推送通道的辅助弹窗信息失败时调用
     *
     * @param intent
     */
    override fun onParseFailed(intent: Intent?) {
        super.onParseFailed(intent)

    }

    /**
     * 收到一条通知后的处理：打开启动页
     *
     * @param title  通知标题
     * @param summary 通知内容
     * @param extMap ext信息
     */
    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        // Title, summary and extras are not passed on; finish() removes the popup once the welcome
        // screen is started.
        val intent = Intent(this, WelcomeV2Activity::class.java) // 跳转的目标页面
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

}
