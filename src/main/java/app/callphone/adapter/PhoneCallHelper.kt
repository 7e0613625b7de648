/*
 * Drives the call flow started from a FlutterBaseActivity. checkFollow shows the loading dialog
 * and posts a follow check. A FollowHouseVO in the reply opens a follow dialog that can lead to
 * FollowActivity, while no result chains into requestResourcePhone. That request's JSON reply is
 * parsed into a phone list and shown in a non-hideable bottom sheet, where tapping a callable
 * number runs onCall and then the number's action. The loading dialog stays up across both
 * requests and is dismissed by whichever callback ends the chain.
 */
package app.callphone.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.widget.showFollowDialog
import app.dialog.ActivityRouter
import app.util.ToastUtils
import app.file.JsonUtils
import app.file.TextUtils2
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util.showToast as showMessage
import app.util2.ActionHandler
import app.file.TextUtils2 as StringUtils
import app.util2.sendAction
import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItem
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItemItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import java.io.InputStream
import org.json.JSONObject
import ui.dimension.pxToDpInt

/**
 * Callback the flow runs when a callable number in the sheet is tapped.
 */
typealias ConnectCall = Function0<Unit>

fun showFollowCheck(
    mContext: FlutterBaseActivity,
    houseType: String,
    houseId: String,
    onCall: ConnectCall
) {
    checkFollow(mContext, houseType, houseId, onCall)
}

/**
 * Shows the loading dialog and requests the follow check. A non-null result opens the follow
 * dialog. Otherwise the phone numbers are fetched and shown in the call sheet. onCall runs only when
 * a callable number is tapped.
 */
fun checkFollow(
    mContext: FlutterBaseActivity,
    houseType: String,
    houseId: String,
    onCall: ConnectCall
) {
    // The follow check sends only the common URL params; houseType and houseId are carried on for
    // the phone request.
    val params: MutableMap<String, String> = URLParams.getURLParams()
    val httpClient = HttpClient.getInstance()
    // The dialog stays up until one of these ends the flow: a follow result, a request failure, a
    // thrown NetworkException, or the phone request's own callbacks.
    mContext.loadingDialog.show()
    val successCallback :SuccessCallback= object : SuccessCallback {
        override fun success(result: String) {
            // A null parse result and a null result field both count as no follow, and both fall
            // through to the phone request.
            val followHouseVoResultVO = JsonUtils.fromJson(result, FollowHouseTypeToken())
            val followHouseVo = followHouseVoResultVO?.result
            if (followHouseVo != null) {
                mContext.loadingDialog.dismiss()
                // Title example: memo "A" and resourceCode "B" give "A-B"; a null memo gives "B"
                // alone.
                showFollowDialog(mContext,
                    (if (followHouseVo.memo == null) "" else followHouseVo.memo + "-") + followHouseVo.resourceCode,
                    { view: View? ->
                        if (!TextUtils2.isEmpty(followHouseVo.type)) {
                            // The 房源 type opens FollowActivity with houseId. Any other non-empty
                            // type opens it with clientId and that type. An empty type does
                            // nothing.
                            if (followHouseVo.type == "房源") {
                                if (!TextUtils2.isEmpty(followHouseVo.houseId)) {
                                    followHouseVo.houseId?.let { houseId ->
                                        FollowActivity.start(mContext,
                                            houseId, followHouseVo.type, null, false, 1, null, true)
                                    }
                                }
                            } else {
                                if (!TextUtils2.isEmpty(followHouseVo.clientId)) {
                                    followHouseVo.clientId?.let { clientId ->
                                        followHouseVo.type?.let { type ->
                                            FollowActivity.start(mContext,
                                                clientId, type, null, false, 1, null, true)
                                        }
                                    }
                                }
                            }
                        }
                    })
            } else {
                // The loading dialog is left showing here; parseCallPhoneResult or showErrorToast
                // dismisses it.
                requestResourcePhone(mContext, houseType, houseId, onCall)
            }
        }

        override fun success(iContent: InputStream, length: Long) {}
    }
    // A request failure dismisses the dialog and shows the failure text.
    val failureCallback = FailureCallback { s: String ->
        mContext.loadingDialog.dismiss()
        mContext.showMessage(s)
    }
    try {
        httpClient.post(
            4098,
            UrlManager.checkFollow(),
            params,
            successCallback,
            failureCallback,
            mContext
        )
    } catch (e: NetworkException) {
        // A NetworkException thrown by post only dismisses the dialog; no message is shown.
        e.printStackTrace()
        mContext.loadingDialog.dismiss()
    }
}

private fun showToast(message: String) {
    ToastUtils.show(message)
}

/**
 * Posts resource_type and resource_id through sendAction. The reply string goes to
 * parseCallPhoneResult and failures go to showErrorToast.
 */
private fun requestResourcePhone(mContext: FlutterBaseActivity, houseType: String, houseId: String, onCall: ConnectCall) {
    mContext.sendAction(
        actionUri = UrlManager.getResourcePhone(),
        map = mapOf("resource_type" to houseType, "resource_id" to houseId),
        successfulCallback = {
            parseCallPhoneResult(mContext,houseType,houseId, onCall, it)
        },
        failureCallback = { showErrorToast(mContext, it) }
    )
}

private fun parseCallPhoneResult(
    mContext: FlutterBaseActivity,
    houseType: String,
    houseId: String,
    onCall: ConnectCall,
    s: String
) {
    mContext.loadingDialog.dismiss()
    val jsonObject = JSONObject(s)
    // A code of 0 means the data array is parsed and shown. Any other code shows desc as a toast
    // unless desc is blank.
    if (jsonObject.optInt("code") == 0) {
        val objectArray = jsonObject.optJSONArray("data")
        val json = objectArray!!.toString()
        // The data array is serialized back to a string and parsed by Gson into
        // CallPhoneListVOItem, which the sheet adapter takes as its item list.
        val phoneList = JsonUtils.fromJson(json, object : TypeToken<CallPhoneListVOItem?>() {})
        showCallPhoneSheet(mContext,houseType,houseId, phoneList, onCall)
    } else {
        if (!StringUtils.isBlank(jsonObject.optString("desc"))) {
            ToastUtils.show(jsonObject.optString("desc"))
        }
    }
}

private fun showErrorToast(mContext: FlutterBaseActivity, message: String) {
        mContext.loadingDialog.dismiss()
        ToastUtils.show(message)
}

private fun showCallPhoneSheet(
    mContext: FlutterBaseActivity,
    houseType: String,
    houseId: String,
    callPhoneListVO : CallPhoneListVOItem?,
    onCall: ConnectCall
) {
    // This is a local lazy delegate, so each sheet gets its own CallPhoneAdapter3, built on first
    // use when it is assigned to the RecyclerView.
    val sheetAdapter by lazy (PhoneCallSheetAdapterFactory)
    val bottomSheetDialog = BottomSheetDialog(mContext)
    val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_phone_call, null)
    // The sheet is not hideable, so it cannot be swiped away; the ibtClose view and a completed
    // call tap dismiss it.
    bottomSheetDialog.behavior.setHideable(false)

    bottomSheetDialog.setContentView(view)
    // Clears the sheet container's default background so the layout's own background shows.
    if (bottomSheetDialog.window != null) {
        (bottomSheetDialog.window!!.findViewById<View>(
            R.id.design_bottom_sheet
        )).setBackgroundResource(android.R.color.transparent)
    }
    view.findViewById<TextView>(R.id.ibtClose)
        .setOnClickListener { bottomSheetDialog.dismiss() }
    val callRecycler = view.findViewById<RecyclerView>(R.id.rvSheet)
    callRecycler.layoutManager = LinearLayoutManager(mContext)
    callRecycler.adapter = sheetAdapter
    sheetAdapter.setNewInstance(callPhoneListVO)
    sheetAdapter.setOnItemClickListener { adapter, _, position ->
        val item = adapter.data[position] as CallPhoneListVOItemItem
        // Taps on items whose if_call is false do nothing. A missing action or uri_param shows a
        // message and keeps the sheet open.
        if (item.if_call) {
            val action = item.action
            if (action == null) {
                callRecycler.context.showMessage("缺少action参数")
                return@setOnItemClickListener
            }
            if (action.uri_param == null) {
                callRecycler.context.showMessage("缺少uri_param参数")
                return@setOnItemClickListener
            }
            // onCall runs before the action is performed, and the sheet is dismissed only afterwards.
            onCall()
            // The action runs against the top activity known to ActivityRouter, not against
            // mContext.
            ActionHandler(ActivityRouter.getInstance().topActivity, action)
                .performAction()
            bottomSheetDialog.dismiss()
        }
    }
    // Measured after the content and adapter are set. The pixel height is passed on as is.
    view.measure(0, 0)
    bottomSheetDialog.behavior.setPeekHeight(view.measuredHeight)
    bottomSheetDialog.show()
}
