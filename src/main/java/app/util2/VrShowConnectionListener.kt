/*
 * Reacts to VR show SDK connection events. On the connected state it resets the session and
 * installs a call listener. That listener opens ServiceVRShowActivity for incoming calls and
 * announces cancelled or invalid calls. Then it resends a cached take-look message when one is
 * stored. On token expiry it fetches a new token through ZqVrHelper and saves it to the session.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.file.TextUtils2
import app.dialog.PrefsStore
import app.util.showToast as toast
import com.dalmevio.mse.activity.qj.zqvr.ServiceVRShowActivity
import com.taizou.yfsaas.R
import vrsdk.core.connection.VrConnectionListener
import vrsdk.core.rtc.call.VrCallInfo
import vrsdk.core.rtc.call.VrCallListener
import vrsdk.show.VrShowSession

/**
 *  VR 带看 SDK 连接监听器
 *  连接成功后注册全局来电监听，并在有缓存的带看消息时补发；
 *  Token 过期时重新获取 Token 并保存。
 *
 * @property context 上下文
 */
class VrShowConnectionListener(private val context: Context) : VrConnectionListener {
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // States other than 3 are only logged.
        Log.i("", "vr show connection state:$state,reason:$reason")
        // 情况1：SDK 连接成功（state = 3）
        if (state == 3) {
            // 步骤1：清理旧的监听状态
            VrShowSession.instance().release()

            // 步骤2：注册 SDK 全局来电监听
            VrShowSession.instance().registerCallListener(object : VrCallListener {
                override fun onCallReceived(callInfo: VrCallInfo) {
                    Log.i("", "registerCallListener-on call receive")
                    // The call's info reaches ServiceVRShowActivity under the "extra_info" extra.
                    context.startActivity(Intent(context, ServiceVRShowActivity::class.java).putExtra("extra_info",callInfo.info))
                }

                override fun onCallCancelled() {
                    Log.i("", "registerCallListener-on call cancel")
                    // Sends the cancel action as a local broadcast, so only receivers registered
                    // in this process with LocalBroadcastManager get it.
                    val intent = Intent("android.intent.extra.cancelCall")
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent)
                    context.toast(context.getString(R.string.vr_call_cancel))
                }

                override fun onCallInvalid() {
                    Log.i("", "registerCallListener-on call invalid")
                    context.toast(context.getString(R.string.vr_call_invalid))
                }
            })
            // 步骤3：有缓存的带看消息时补发
            if (!TextUtils2.isEmpty(PrefsStore.getString("vr_take_look_message"))){
                ZqVrHelper.pushVRMessage(context)
            }
        }

    }

    override fun onTokenExpired() {
        // SDK Token 过期时，重新请求 Token 并保存
        ZqVrHelper.VrDialogManager.requestTakeLookToken(context) { takeLookToken ->
            VrShowSession.saveToken(takeLookToken)
        }
    }

}
