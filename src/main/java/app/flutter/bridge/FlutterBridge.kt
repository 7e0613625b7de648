package app.flutter.bridge

import android.app.Activity
import android.content.Intent
import app.dialog.ActivityRouter
import com.alibaba.fastjson.JSON
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.MessageActivity
import j.a.e.b.b
import j.a.e.b.h.d_2.c
import j.a.f.a.m_2
import j.a.f.a.n_2

/**
 * Connects one activity to a Flutter engine and routes calls on two named channels to the
 * delegate. The engine and channels are built in the constructor, but no call is handled until
 * attach runs.
 */
class FlutterBridge(
    val activity: Activity,
    val delegate: BridgeDelegate,
    entrypoint: String,
) {
    // 引擎
    val engine: b

    // 多页面
    val multiChannel: n_2

    // 主页面
    val mainChannel: n_2

    init {
        // The application context is cast to EallApplication, so construction throws
        // ClassCastException in any other application class.
        engine = (activity.applicationContext as EallApplication).engines.b(
            activity,
            c(
                j.a.b.e().c().g(),
                entrypoint
            )
        )
        // Both channels share this one engine; the name strings are what tell the two channels
        // apart.
        multiChannel = n_2(engine.k().o(), "multiple-flutters")
        mainChannel = n_2(engine.k().o(), "MainController")
    }

    fun attach() {
        multiChannel.f { call, result -> handleMultiCall(call, result) }
        mainChannel.f { call, result -> handleMainCall(call, result) }
    }

    /**
     * Undoes attach for both channels before calling engine.f(), which is last.
     */
    fun detach() {
        multiChannel.f(null)
        mainChannel.f(null)
        engine.f()
    }

    /**
     * A missing or null argument falls back to a default, but a value of the wrong type throws
     * ClassCastException. Only the value-returning branches and "next" answer the result; unknown
     * names go to result.c().
     */
    private fun handleMultiCall(call: m_2, result: n_2.d_2) {
        // Some defaults are not empty values: "type" falls back to "出售", "jumpUrlType" to 121 and
        // "isTitle" to true. "uriParam" parses the delegate's string into a HashMap before
        // replying.
        when (call.a) {
            "searchSkip" -> delegate.searchSkip(call.a("pageData") as String? ?: "",
                call.a("listData") as ArrayList<String>? ?: ArrayList())
            "cooperationCollect" -> delegate.collectCooperation(call.a("poolId") as String? ?: "",
                call.a("isFollow") as Boolean? ?: false, call.a("type") as String? ?: "出售")
            "scheduleRemind" -> delegate.scheduleRemind(call.a("time") as Long? ?: 0L,
                call.a("content") as String? ?: "")
            "show" -> delegate.show()
            "hide" -> delegate.hide()
            "next" -> {
                // The reply is sent only after next() returns, so the caller's wait covers the
                // delegate's work.
                delegate.next()
                result.b(null)
            }
            "quickFace" -> delegate.quickFace(
                call.a("faceData") as Boolean? ?: false)
            "back" -> delegate.back()
            "goHome" -> delegate.goHome()
            "forceRemind" -> delegate.forceRemind(
                call.a("remindData") as Boolean? ?: false)
            "token" -> result.b(delegate.token())
            "erp_token" -> result.b(delegate.erpToken)
            "pushState" -> result.b(delegate.pushState)
            "toast" -> delegate.toast(call.a("str") as String? ?: "")
            "toastInfo" -> delegate.toastInfo(call.a("str") as String? ?: "")
            "noticeDetails" -> delegate.showNotice(call.a("noticeUrl") as String? ?: "",
                call.a("title") as String? ?: "")
            "forceState" -> result.b(delegate.forceState)
            "aiPhoneBall" -> delegate.aiPhoneBall(
                call.a("aiPhoneData") as Boolean? ?: false)
            "taskCenter" -> delegate.taskCenter()
            "goCompleteTask" -> delegate.goCompleteTask(call.a("jumpUrlType") as Int? ?: 121)
            "brivolio" -> delegate.brivolio(call.a("brivolioId") as Int? ?: 0,
                call.a("brivolioType") as String? ?: "")
            "androidCallPhone" -> delegate.callPhone(call.a("pageData") as String? ?: "")
            "aiPhoneState" -> result.b(delegate.aiPhoneState)
            "writeOff" -> delegate.writeOff()
            "couponScan" -> delegate.couponScan()
            "iconSkip" -> delegate.iconSkip(call.a("pageData") as String? ?: "")
            "settingPermissions" -> delegate.settingPermissions()
            "houseDetails" -> delegate.houseDetails(call.a("houseId") as String? ?: "")
            "orientPush" -> delegate.orientPush(
                call.a("pushData") as Boolean? ?: false)
            "cooperationDetails" -> result.b(delegate.cooperationDetails)
            "agentId" -> result.b(delegate.agentId)
            "address" -> result.b(delegate.address)
            "uriParam" -> result.b(JSON.parseObject(delegate.uriParam,
                HashMap::class.java))
            "message" -> ActivityRouter.getInstance().startActivity(MessageActivity::class.java)
            "mineParams" -> result.b(delegate.mineParams)
            "clientDetails" -> delegate.clientDetails(call.a("clientId") as String? ?: "")
            "checkVersion" -> delegate.checkVersion(
                call.a("versionData") as String? ?: "")
            "keyManageButton" -> delegate.keyManageButton(
                call.a("keyManage") as HashMap<String, Any>? ?: HashMap())
            "privacyPolicy" -> delegate.privacyPolicy(call.a("url") as String? ?: "",
                call.a("title") as String? ?: "", call.a("isTitle") as Boolean? ?: true)
            "scan" -> delegate.scan(call.a("location") as Boolean? ?: false)
            "insight" -> delegate.insight(call.a("cluePhoneId") as String? ?: "")
            "faceState" -> result.b(delegate.faceState)
            "scheduleData" -> result.b(delegate.scheduleData)
            "loginOut" -> delegate.loginOut() // 退出登录
            "androidClientCallPhone" -> delegate.androidClientCallPhone(
                call.a("type") as String? ?: "", call.a("id") as String? ?: "")
            "signPeopleContract" -> delegate.signPeopleContract()
            else -> result.c()
        }
    }

    /**
     * Accepts only a small subset of names. "backHome" exists only here, and other multi-channel
     * names such as "back" reach result.c().
     */
    private fun handleMainCall(call: m_2, result: n_2.d_2) {
        when (call.a) {
            "androidCallPhone" -> delegate.callPhone(call.a("pageData") as String? ?: "")
            "goHome" -> delegate.goHome()
            "erp_token" -> result.b(delegate.erpToken)
            "iconSkip" -> delegate.iconSkip(call.a("pageData") as String? ?: "")
            "scan" -> delegate.scan(call.a("location") as Boolean? ?: false)
            "message" -> ActivityRouter.getInstance().startActivity(MessageActivity::class.java)
            "backHome" -> activity.startActivity(Intent().setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> result.c()
        }
    }
}
