/*
 * Connects one Flutter engine, started for a given Dart entrypoint, to a BridgeDelegate through
 * two method channels. The constructor creates and runs the engine through the application's
 * engine group and binds both channels to its binary messenger. attach then installs the handlers,
 * and detach removes them and destroys the engine, so the calls go in the order construct, attach,
 * detach. Incoming calls from Dart are dispatched by method name: most pass their arguments on to
 * a delegate method, getters answer through result.success, and a few start activities directly.
 */
package app.flutter.bridge

import android.app.Activity
import android.content.Intent
import app.dialog.ActivityRouter
import com.alibaba.fastjson.JSON
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.MessageActivity
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Each instance starts its own engine for the entrypoint passed in. activity is used to reach the
 * application and as the context for backHome's activity launch. delegate receives every forwarded
 * call from both channels.
 */
class FlutterBridge(
    val activity: Activity,
    val delegate: BridgeDelegate,
    entrypoint: String,
) {
    // 引擎
    val engine: FlutterEngine

    // 多页面
    val multiChannel: MethodChannel

    // 主页面
    val mainChannel: MethodChannel

    /**
     * Runs the entrypoint from the app bundle path that the Flutter loader reports. The
     * application context must be an EallApplication, otherwise the cast throws ClassCastException
     * before any channel exists.
     */
    init {
        engine = (activity.applicationContext as EallApplication).engines.createAndRunEngine(
            activity,
            DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                entrypoint
            )
        )
        // Both channels share the one engine messenger, and their names must match the Dart side
        // exactly or calls from Dart find no handler.
        multiChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "multiple-flutters")
        mainChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "MainController")
    }

    /**
     * Calls from Dart that arrive before this runs find no handler and fail on the Dart side. Each
     * setter replaces any earlier handler, so calling attach twice still leaves one handler per
     * channel.
     */
    fun attach() {
        multiChannel.setMethodCallHandler { call, result -> handleMultiCall(call, result) }
        mainChannel.setMethodCallHandler { call, result -> handleMainCall(call, result) }
    }

    /**
     * Undoes attach for both channels before calling engine.destroy(), which is last.
     */
    fun detach() {
        multiChannel.setMethodCallHandler(null)
        mainChannel.setMethodCallHandler(null)
        // After this the channels point at a destroyed engine, so a new FlutterBridge is needed to
        // talk to Dart again.
        engine.destroy()
    }

    /**
     * A missing or null argument falls back to a default, but a value of the wrong type throws
     * ClassCastException. Only the value-returning branches and "next" answer the result; unknown
     * names go to result.notImplemented().
     */
    private fun handleMultiCall(call: MethodCall, result: MethodChannel.Result) {
        // Defaults differ by name, as the elvis fallbacks show: goCompleteTask without jumpUrlType
        // passes 121, cooperationCollect without type passes 出售, and privacyPolicy without isTitle
        // passes true, while the other Boolean flags fall back to false. uriParam parses the
        // delegate's JSON string into a HashMap so Dart receives a map. message skips the delegate
        // and opens MessageActivity through ActivityRouter.
        when (call.method) {
            "searchSkip" -> delegate.searchSkip(call.argument<Any>("pageData") as String? ?: "",
                call.argument<Any>("listData") as ArrayList<String>? ?: ArrayList())
            "cooperationCollect" -> delegate.collectCooperation(call.argument<Any>("poolId") as String? ?: "",
                call.argument<Any>("isFollow") as Boolean? ?: false, call.argument<Any>("type") as String? ?: "出售")
            "scheduleRemind" -> delegate.scheduleRemind(call.argument<Any>("time") as Long? ?: 0L,
                call.argument<Any>("content") as String? ?: "")
            "show" -> delegate.show()
            "hide" -> delegate.hide()
            "next" -> {
                delegate.next()
                // Answers null only after delegate.next() has returned, so Dart code awaiting this
                // call resumes once the delegate has run.
                result.success(null)
            }
            "quickFace" -> delegate.quickFace(
                call.argument<Any>("faceData") as Boolean? ?: false)
            "back" -> delegate.back()
            "goHome" -> delegate.goHome()
            "forceRemind" -> delegate.forceRemind(
                call.argument<Any>("remindData") as Boolean? ?: false)
            "token" -> result.success(delegate.token())
            "erp_token" -> result.success(delegate.erpToken)
            "pushState" -> result.success(delegate.pushState)
            "toast" -> delegate.toast(call.argument<Any>("str") as String? ?: "")
            "toastInfo" -> delegate.toastInfo(call.argument<Any>("str") as String? ?: "")
            "noticeDetails" -> delegate.showNotice(call.argument<Any>("noticeUrl") as String? ?: "",
                call.argument<Any>("title") as String? ?: "")
            "forceState" -> result.success(delegate.forceState)
            "aiPhoneBall" -> delegate.aiPhoneBall(
                call.argument<Any>("aiPhoneData") as Boolean? ?: false)
            "taskCenter" -> delegate.taskCenter()
            "goCompleteTask" -> delegate.goCompleteTask(call.argument<Any>("jumpUrlType") as Int? ?: 121)
            "brivolio" -> delegate.brivolio(call.argument<Any>("brivolioId") as Int? ?: 0,
                call.argument<Any>("brivolioType") as String? ?: "")
            "androidCallPhone" -> delegate.callPhone(call.argument<Any>("pageData") as String? ?: "")
            "aiPhoneState" -> result.success(delegate.aiPhoneState)
            "writeOff" -> delegate.writeOff()
            "couponScan" -> delegate.couponScan()
            "iconSkip" -> delegate.iconSkip(call.argument<Any>("pageData") as String? ?: "")
            "settingPermissions" -> delegate.settingPermissions()
            "houseDetails" -> delegate.houseDetails(call.argument<Any>("houseId") as String? ?: "")
            "orientPush" -> delegate.orientPush(
                call.argument<Any>("pushData") as Boolean? ?: false)
            "cooperationDetails" -> result.success(delegate.cooperationDetails)
            "agentId" -> result.success(delegate.agentId)
            "address" -> result.success(delegate.address)
            "uriParam" -> result.success(JSON.parseObject(delegate.uriParam,
                HashMap::class.java))
            "message" -> ActivityRouter.getInstance().startActivity(MessageActivity::class.java)
            "mineParams" -> result.success(delegate.mineParams)
            "clientDetails" -> delegate.clientDetails(call.argument<Any>("clientId") as String? ?: "")
            "checkVersion" -> delegate.checkVersion(
                call.argument<Any>("versionData") as String? ?: "")
            "keyManageButton" -> delegate.keyManageButton(
                call.argument<Any>("keyManage") as HashMap<String, Any>? ?: HashMap())
            "privacyPolicy" -> delegate.privacyPolicy(call.argument<Any>("url") as String? ?: "",
                call.argument<Any>("title") as String? ?: "", call.argument<Any>("isTitle") as Boolean? ?: true)
            "scan" -> delegate.scan(call.argument<Any>("location") as Boolean? ?: false)
            "insight" -> delegate.insight(call.argument<Any>("cluePhoneId") as String? ?: "")
            "faceState" -> result.success(delegate.faceState)
            "scheduleData" -> result.success(delegate.scheduleData)
            "loginOut" -> delegate.loginOut() // 退出登录
            "androidClientCallPhone" -> delegate.androidClientCallPhone(
                call.argument<Any>("type") as String? ?: "", call.argument<Any>("id") as String? ?: "")
            "signPeopleContract" -> delegate.signPeopleContract()
            else -> result.notImplemented()
        }
    }

    /**
     * Accepts only a small subset of names. "backHome" exists only here, and other multi-channel
     * names such as "back" reach result.notImplemented().
     */
    private fun handleMainCall(call: MethodCall, result: MethodChannel.Result) {
        // erp_token is the only name here that answers a value. backHome sends an ACTION_MAIN
        // intent with CATEGORY_HOME, which brings up the launcher home screen and leaves this task
        // in the background instead of finishing the activity. FLAG_ACTIVITY_NEW_TASK lets the
        // home activity start in its own task.
        when (call.method) {
            "androidCallPhone" -> delegate.callPhone(call.argument<Any>("pageData") as String? ?: "")
            "goHome" -> delegate.goHome()
            "erp_token" -> result.success(delegate.erpToken)
            "iconSkip" -> delegate.iconSkip(call.argument<Any>("pageData") as String? ?: "")
            "scan" -> delegate.scan(call.argument<Any>("location") as Boolean? ?: false)
            "message" -> ActivityRouter.getInstance().startActivity(MessageActivity::class.java)
            "backHome" -> activity.startActivity(Intent().setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> result.notImplemented()
        }
    }
}
