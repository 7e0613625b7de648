/*
 * Two extension functions on FlutterBaseActivity send an action request through HttpClient under
 * request id 4098. Each copies the caller's map into the parameters and adds either a token or a
 * device id, then adds client details such as version, platform, udid and screen width. A relative
 * action path is then prefixed with a base address, and the request is enqueued with the given
 * callbacks. An "http" entry in the map overrides that base address and is also sent as a
 * parameter. If enqueuing throws, the loading dialog is dismissed and a tip toast is shown.
 */
package app.util2

import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util.ToastUtils
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.api.UrlManager
import com.taizou.yfsaas.R
import app.file.TextUtils2 as StringUtils

/**
 * Android Action 请求的扩展函数实现
 *
 * @param actionUri Action 的 URI
 * @param map 额外的参数
 * @param successfulCallback 请求成功的回调方法
 * @param failureCallback 请求失败的回调方法
 * @param useToken 是否使用 Token
 */
fun FlutterBaseActivity.sendAction(actionUri: String, map: Map<String, String?>?,
                   successfulCallback: SuccessCallback,
                   failureCallback: FailureCallback? = null, useToken: Boolean = true) {
  val request = HttpClient.getInstance()
  val params = mutableMapOf<String, String?>()
  var http = ""
  // Caller entries are copied first, so the fixed keys set below (token, b_v, b_p, udid and so on)
  // overwrite any caller value under the same name.
  map?.let {
    it.forEach { key, value ->
      params[key] = value
      if ("http" == key) {
        http = value ?: ""
      }
    }
  }
  // Exactly one of token or device_id is added, chosen by useToken.
  if (useToken) {
    params["token"] = getToken()
  }
  if (!useToken) {
    params["device_id"] = DeviceId(args = EallApplication.getInstance()).getDeviceId2()
  }
  params["b_v"] = urlManager.version
  params["b_p"] = "android"
  params["app_name"] = "易找房"
  params["udid"] = urlManager.udId
  params["b_w"] = UrlManager.getScreenWidth(this).toString()
  var url = actionUri
  if (!url.startsWith("http")) {
    if (!StringUtils.isEmpty(http)) {
      url = http + url
    } else {
      val ip = getBaseUrl()
      // A null or blank base URL falls back to the backend address (UrlConfig.ip).
      if (ip == null || ip.isBlank()) {
        url = UrlConfig.ip + url
      } else {
        url = getBaseUrl() + url
      }


    }

  }
  try {
    request.enqueue(
        requestId = 4098,
        url = url,
        map = params,
        successCallback = successfulCallback,
        failureCallback = failureCallback,
        context = this)
  } catch (e: Exception) {
    // Only exceptions thrown synchronously by enqueue reach this branch, which closes the loading
    // dialog so it is not left on screen.
    this.getLoadingDialog().dismiss()
    ToastUtils.show(this, getString(R.string.tip))
    e.printStackTrace()
  }
}


/**
 * Works like sendAction, but it sends no app_name parameter, its map values are non-null, and
 * relative paths fall back to UrlConfig.getUrl() instead of getBaseUrl().
 */
fun FlutterBaseActivity.sendConfiguredAction(actionUri: String, map: Map<String, String>?,
                   successfulCallback: SuccessCallback,
                   failureCallback: FailureCallback? = null, useToken: Boolean = true) {
  val request = HttpClient.getInstance()
  val params = mutableMapOf<String, String?>()
  var http = ""
  map?.let {
    it.forEach { key, value ->
      params[key] = value
      if ("http" == key) {
        http = value ?: ""
      }
    }
  }
  if (useToken) {
    params["token"] = getToken()
  }
  if (!useToken) {
    params["device_id"] = DeviceId(args = EallApplication.getInstance()).getDeviceId2()
  }
  params["b_v"] = urlManager.version
  params["b_p"] = "android"
  params["udid"] = urlManager.udId
  params["b_w"] = UrlManager.getScreenWidth(this).toString()
  var url = actionUri
  if (!url.startsWith("http")) {
    if (!StringUtils.isEmpty(http)) {
      url = http + url
    } else {
      url = UrlConfig.getUrl() + url
    }
  }
  try {
    request.enqueue(
        requestId = 4098,
        url = url,
        map = params,
        successCallback = successfulCallback,
        failureCallback = failureCallback,
        context = this)
  } catch (e: Exception) {
    this.getLoadingDialog().dismiss()
    ToastUtils.show(this, getString(R.string.tip))
    e.printStackTrace()
  }
}
