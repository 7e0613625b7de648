/*
 * Hosts a single Flutter page and acts as the BridgeDelegate, so the FlutterBridge can hand page
 * calls to native screens, preference storage and server requests. onCreate fills the shared
 * BridgeState with the token, parameter string and page name from the launching intent before it
 * builds and attaches the bridge. onDestroy detaches the bridge and cancels the coroutine scope
 * that the repository calls run in. Most boolean getters read the same PrefsStore keys that the
 * matching setters write (force_remind, ai_phone_ball, orient_push, quick_face), so the page reads
 * back what it last stored. Overlay permission, scan and coupon scan are started for a result,
 * each with its own request code.
 */
package com.dalmevio.mse.activity.qj.flutter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.dialog.PrefsStore
import app.file.JsonUtils
import app.flutter.bridge.BridgeDelegate
import app.flutter.bridge.BridgeState
import app.flutter.bridge.FlutterBridge
import app.model.WebViewData
import app.ui.floating.UiStateHolder
import app.update.showUpdateDialog
import app.util.ToastUtils
import app.util2.ActionHandler
import app.util2.CalendarHelper
import app.util2.PermissionHelper
import app.util2.ResponseHandler
import com.alibaba.fastjson.JSON
import com.dalmevio.mse.activity.CaptureActivity
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseListActivity
import com.dalmevio.mse.activity.qj.mine.PermissionsActivity
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.ActionEntityQj
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.dto.contract.ContractCreateDTO
import com.dalmevio.mse.entity.dto.contract.PeopleSignDTO
import com.dalmevio.mse.entity.dto.hsl.OSCheckRealNameDTO
import com.dalmevio.mse.entity.model.update.UpdateVO
import com.dalmevio.mse.entity.vo.SendKeyVo
import com.dalmevio.mse.activity.qj.circulate_key.ValriNoActivity
import com.dalmevio.mse.module.Global
import com.example.eallnetwork.client.base.BaseResult
import com.google.gson.reflect.TypeToken
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import flutter.contract.api.ContractRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.InputStream

/**
 * 单个 Flutter 页面（entrypoint：协同邀请/协同详情/添加日程/积分表单…），
 * 通过 [FlutterBridge] 把页面的调用交给原生页面和接口。
 */
class SingleFlutterActivity : FlutterBaseActivity(), BridgeDelegate {

    /** 与页面的通道 */
    lateinit var bridge: FlutterBridge
        /**
         * Only this class assigns the bridge, once in onCreate; reading it before onCreate throws
         * because it is lateinit.
         */
        private set
    /**
     * MainScope runs on the main thread, so toasts and activity starts inside launched blocks need
     * no thread switch; it is cancelled in onDestroy.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token falls back from the intent extra to getToken() and then to an empty string.
        // token() repeats the getToken() fallback when this value is empty.
        BridgeState.tokenValue = intent.getStringExtra(BridgeState.tokenKey) ?: getToken() ?: ""
        BridgeState.paramValue = intent.getStringExtra(BridgeState.paramKey) ?: ""
        // With no entrypoint extra, the page falls back to the integral form page.
        BridgeState.pageName = intent.getStringExtra(BridgeState.entrypointKey) ?: BridgeState.integralFormPage
        // BridgeState is written first so it is already filled when the bridge is built with this
        // page name and attached.
        bridge = FlutterBridge(this, this, BridgeState.pageName)
        bridge.attach()
    }

    override fun onDestroy() {
        // The bridge is detached and the scope cancelled before super.onDestroy(), so pending
        // coroutines stop with the activity.
        bridge.detach()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * setClass only sets the target on the given intent, so any extras the caller put on it are
     * kept. The default is a fresh empty Intent.
     */
    private fun open(cls: Class<*>, intent: Intent = Intent()) {
        startActivity(intent.setClass(this, cls))
    }

    override fun taskCenter() = open(TaskCenterActivity::class.java)

    /** 注销账号：注销成功后退出登录 */
    override fun writeOff() {
        // On success the user is logged out; on an error the server message is shown, which may be
        // null.
        scope.launch {
            when (val result = ContractRepository().writeOffUrl(getToken() ?: "")) {
                is BaseResult.Success -> ResponseHandler.logout(this@SingleFlutterActivity)
                is BaseResult.Error -> ToastUtils.show(result.exception?.errMsg)
            }
        }
    }

    /**
     * This reads the flag that forceRemind stores.
     */
    override val forceState: Boolean
        get() = PrefsStore.getBoolean("force_remind")

    override val erpToken: String
        get() = getToken() ?: ""

    /** 去完成任务：121 打开房源列表 */
    override fun goCompleteTask(jumpUrlType: Int) {
        // Only type 121 is handled; any other value does nothing.
        if (jumpUrlType == 121) open(HouseListActivity::class.java)
    }

    override fun goHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and removes the screens
        // above it. This page then finishes itself.
        open(MainTabActivity::class.java, Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    override fun scheduleRemind(time: Long, content: String) {
        // The same content string serves as both the event title and its description.
        CalendarHelper.addCalendarEvent(this, content, content, time, 0)
    }

    /** AI 电话悬浮球：需悬浮窗权限，授权结果在 onActivityResult(1111) 中处理 */
    override fun aiPhoneBall(aiPhone: Boolean) {
        // Only turning the ball on needs overlay permission. Without it the user is sent to this
        // package's overlay settings and nothing is stored, so the preference changes only once
        // permission is in place.
        if (aiPhone && !PermissionHelper.canDrawOverlays(this)) {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), 1111)
            return
        }
        PrefsStore.putBoolean("ai_phone_ball", aiPhone)
        UiStateHolder.showLoading.value = aiPhone
    }

    /**
     * This is parsed again from BridgeState.paramValue each time it is read.
     */
    override val scheduleData: Map<String, Any>
        get() = uriParams()

    /** 强提醒：需悬浮窗权限，授权结果在 onActivityResult(requestPermission) 中处理 */
    override fun forceRemind(remind: Boolean) {
        // This follows the same pattern as aiPhoneBall but uses the requestPermission code, and
        // turning it off is always stored.
        if (remind && !PermissionHelper.canDrawOverlays(this)) {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), requestPermission)
            return
        }
        PrefsStore.putBoolean("force_remind", remind)
    }

    override val pushState: Boolean
        get() = PrefsStore.getBoolean("orient_push")

    override val aiPhoneState: Boolean
        get() = PrefsStore.getBoolean("ai_phone_ball")

    /**
     * Missing strings become empty strings so the map never holds null. faceState is derived from
     * whether face_url is set.
     */
    override val mineParams: Map<String, Any>
        get() = mapOf(
            "username" to (PrefsStore.getString("username") ?: ""),
            "headImage" to (PrefsStore.getString("head_image") ?: ""),
            "deptName" to (PrefsStore.getString("deptname") ?: ""),
            "tel" to (PrefsStore.getString("tel") ?: ""),
            "version" to (urlManager.version ?: ""),
            "quickFace" to PrefsStore.getBoolean("quick_face"),
            "faceState" to faceState,
        )

    /** 签署个人合同：实名信息 → 创建合同 → 发起签署，打开签署页 */
    override fun signPeopleContract() {
        // These values are read before the coroutine starts. tel serves both the real-name check
        // and every sign entry.
        val tel = PrefsStore.getString("tel") ?: ""
        val name = PrefsStore.getString("username") ?: ""
        val operatorId = PrefsStore.getString("fromId") ?: ""
        val repository = ContractRepository()
        scope.launch {
            val realName = repository.certificationResults(OSCheckRealNameDTO(tel))
            val person = (realName as? BaseResult.Success)?.data
            // A failed certification call leaves person null, so it shows the same real-name
            // prompt as an uncertified user. Only realName == 1 continues.
            if (person?.realName != 1) {
                ToastUtils.show("请先完成实名认证")
                return@launch
            }
            // After the check above, person is non-null here because the smart cast carries over
            // from the realName test.
            val created = repository.createPeopleContract(getToken() ?: "", ContractCreateDTO(
                person.basicId?.toString(), person.identityCard, name, operatorId))
            val contracts = (created as? BaseResult.Success)?.data
            // An error reply shows the server message. A success with a null or empty list shows
            // the default creation-failed text.
            if (contracts.isNullOrEmpty()) {
                ToastUtils.show((created as? BaseResult.Error)?.exception?.errMsg ?: "合同创建失败")
                return@launch
            }
            // One sign entry is built per created contract, all for the same person and operator.
            // For example, two contracts give two entries that are sent together in one signPeople
            // call.
            val signs = ArrayList(contracts.map {
                PeopleSignDTO(person.basicId?.toString(), name, person.customerIdentNo, person.identityCard, tel,
                    it.contractNumber, it.contractType, operatorId)
            })
            // On success the signing page opens with the returned url and title.
            when (val signed = repository.signPeople(getToken() ?: "", signs)) {
                is BaseResult.Success -> WebViewActivity.startToWebView(this@SingleFlutterActivity,
                    WebViewData(signed.data?.url, signed.data?.title))
                is BaseResult.Error -> ToastUtils.show(signed.exception?.errMsg)
            }
        }
    }

    override fun settingPermissions() = open(PermissionsActivity::class.java)

    /**
     * These values come from the launching intent's extras. A missing string becomes an empty
     * string and a missing int becomes 0.
     */
    override val cooperationDetails: Map<String, Any>
        get() = mapOf(
            "poolId" to (intent.getStringExtra("poolId") ?: ""),
            "isHouse" to (intent.getStringExtra("isHouse") ?: ""),
            "is_launch" to intent.getIntExtra("is_launch", 0),
            "is_client_skip" to intent.getIntExtra("is_client_skip", 0),
        )

    override val address: String
        get() = Global.Address ?: ""

    override fun showNotice(url: String, title: String) =
        WebViewActivity.startToWebView(this, WebViewData(url, title))

    override fun brivolio(brivolioId: Int, brivolioType: String) =
        open(BrivolioDetailsActivity::class.java, Intent().putExtra("brivolioId", brivolioId).putExtra("brivolioType", brivolioType))

    override fun show() {
        // show and hide only toggle the shared BridgeState.isShowing flag.
        BridgeState.isShowing = true
    }

    override fun hide() {
        BridgeState.isShowing = false
    }

    /** 扫码，结果在 onActivityResult(Global.QRCODE) 中提交 */
    override fun scan(location: Boolean) {
        // The location flag is passed to CaptureActivity as isLocation.
        startActivityForResult(Intent(this, CaptureActivity::class.java).putExtra("isLocation", location), Global.QRCODE)
    }

    /** 页面下一步：进入主页 */
    override fun next() = goHome()

    override fun privacyPolicy(url: String, title: String, isTitle: Boolean) =
        WebViewActivity.startToWebView(this, WebViewData(url, title, isTitle))

    /** 退出登录：通知服务器后清除登录信息回到启动页 */
    override fun loginOut() {
        // Both the success callback and the failure lambda log out, so the local session is
        // cleared even when the server call fails.
        HttpClient.getInstance().enqueue(4098, urlManager.loginOut(), URLParams.getURLParams(), object : SuccessCallback {
            override fun success(result: String) {
                ResponseHandler.logout(this@SingleFlutterActivity)
            }

            // Stream responses are ignored.
            override fun success(iContent: InputStream?, length: Long) {}
        }, { ResponseHandler.logout(this) }, this)
    }

    override fun androidClientCallPhone(type: String, id: String) =
        open(ClientDetailActivity::class.java, Intent().putExtra("clientId", id))

    override fun insight(cluePhoneId: String) =
        open(InsightActivity::class.java, Intent().putExtra("cluePhoneId", cluePhoneId))

    override fun quickFace(face: Boolean) = PrefsStore.putBoolean("quick_face", face)

    /** 收藏/取消收藏协同：页面已提交，这里给出结果提示 */
    override fun collectCooperation(poolId: String, isFollow: Boolean, type: String) =
        ToastUtils.show(if (isFollow) "${type}协同已收藏" else "${type}协同已取消收藏")

    /** 是否已采集人脸（人像地址） */
    override val faceState: Boolean
        get() = !PrefsStore.getString("face_url").isNullOrEmpty()

    override fun back() = finish()

    /**
     * listData is not used; the search result is handled like an icon action.
     */
    override fun searchSkip(pageData: String, listData: List<String>) = iconSkip(pageData)

    override fun callPhone(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun clientDetails(clientId: String) =
        open(ClientDetailActivity::class.java, Intent().putExtra("clientId", clientId))

    override fun orientPush(push: Boolean) = PrefsStore.putBoolean("orient_push", push)

    /** 检查版本：有新版本时弹出更新框 */
    override fun checkVersion(version: String) {
        // The reply is parsed into ResultVO<UpdateVO>. No failure callback is given.
        HttpClient.getInstance().post(4098, UrlManager.checkUpdate(), URLParams.getURLParams(), object : SuccessCallback {
            override fun success(result: String) {
                val vo: ResultVO<UpdateVO>? = JsonUtils.fromJson(result, object : TypeToken<ResultVO<UpdateVO>>() {})
                val update = vo?.result
                // Any difference between the server's newVersion and the page's version counts as
                // an update, because the strings are compared for equality, not order. A missing
                // result shows the up-to-date toast.
                if (update != null && update.newVersion != version) {
                    showUpdateDialog(this@SingleFlutterActivity, update)
                } else {
                    ToastUtils.show("已经是最新版本了")
                }
            }

            override fun success(iContent: InputStream?, length: Long) {}
        }, null, this)
    }

    override val uriParam: String
        get() = BridgeState.paramValue

    /**
     * An empty parameter string gives an empty map. Otherwise fastjson parses it into a
     * JSONObject, which serves as the Map.
     */
    private fun uriParams(): Map<String, Any> =
        if (BridgeState.paramValue.isEmpty()) emptyMap() else JSON.parseObject(BridgeState.paramValue)

    override fun houseDetails(houseId: String) =
        open(HouseDetailActivity::class.java, Intent().putExtra("houseId", houseId))

    /** 执行页面给出的动作 */
    override fun iconSkip(pageData: String) {
        // If pageData cannot be parsed into an action, the call returns without doing anything.
        val action = JsonUtils.fromJson(pageData, ActionEntityQj::class.java) ?: return
        ActionHandler(this, action).performAction()
    }

    /**
     * The token from the intent or onCreate is preferred; getToken() is used only when that value
     * is empty.
     */
    override fun token(): String = BridgeState.tokenValue.ifEmpty { getToken() ?: "" }

    override val agentId: String
        get() = PrefsStore.getString("fromId") ?: ""

    override fun toast(message: String) = ToastUtils.show(message)

    override fun toastInfo(message: String) = ToastUtils.show(message)

    override fun couponScan() {
        // The coupon scan has no extras and uses its own request code, which keeps its result
        // apart from the location scan.
        startActivityForResult(Intent(this, CaptureActivity::class.java), Global.COUPON_QRCODE)
    }

    /** 钥匙管理：打开钥匙流转页 */
    override fun keyManageButton(keyManage: Map<String, Any>) {
        // The map is turned into a JSON string and back into a SendKeyVo, which is passed on as
        // the data extra.
        val vo = JsonUtils.fromJson(JSON.toJSONString(keyManage), SendKeyVo::class.java)
        open(ValriNoActivity::class.java, Intent().putExtra("data", vo))
    }
}
