/*
 * Extension functions that send requests through the shared HttpClient. Each copies the caller's
 * parameters into an insertion-ordered map, adds client details as its variant requires, resolves
 * the address and enqueues; the Fragment forms only cast their activity to BaseActivity and
 * delegate. postToUrl and postToServer put token or device_id plus client fields in the body, and
 * differ only in how a relative address gets its base. postToBaseUrl sends the parameters alone to
 * UrlConfig.baseUrl, while requestWithQuery puts the client fields into the query string. If
 * enqueueing throws, every variant dismisses the activity's loading dialog and shows the
 * R.string.tip toast.
 */
package app.util2

import androidx.fragment.app.Fragment
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util.showToast as toast
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.api.UrlManager
import com.taizou.yfsaas.R
import com.google.gson.reflect.TypeToken
import app.file.TextUtils2 as StringUtils

//请求数据
//actionUri 请求地址,params 参数,successfulCallback 成功的回调,failureCallback 失败的回调,keepAlive 为true时带token,否则带device_id

fun Fragment.postFromFragment(actionUri: String,
                              params: Map<String, String?>?,
                              successfulCallback: SuccessCallback,
                              failureCallback: FailureCallback? = null,
                              keepAlive: Boolean = true) =
        (this.activity as BaseActivity).postToUrl(actionUri,
                params,
                successfulCallback,
                failureCallback,
                keepAlive)

//发送请求到指定的uri地址
fun BaseActivity.postToUrl(actionUri: String,
                           params: Map<String, String?>?,
                           successfulCallback: SuccessCallback,
                           failureCallback: FailureCallback? = null,
                           keepAlive: Boolean = true
) {
    val httpClient = HttpClient.getInstance()
    // The "http" entry is copied into the body like any other and is also kept as the base
    // address. Entries added below overwrite any caller entries with the same names, such as token
    // or b_v.
    val hashMap = LinkedHashMap<String, String?>()
    var httpUri: String? = ""
    params?.keys?.forEach {
        hashMap[it] = params[it]
        if (it == "http") httpUri = params[it]
    }

    // Exactly one identity entry is sent: the activity's token when keepAlive is true, otherwise
    // the device id.
    if (keepAlive) hashMap["token"] = token

    if (!keepAlive) {
        hashMap["device_id"] = DeviceId(EallApplication.getInstance()).getDeviceId()
    }

    hashMap["b_v"] = urlManager?.getVersion()
    hashMap["b_p"] = "android"
    hashMap["app_name"] = "易找房"
    hashMap["udid"] = urlManager?.getUdId()
    hashMap["b_w"] = "" + UrlManager.getScreenWidth(this)
    var uri = actionUri
    // startsWith("http") also matches https. A relative path is prefixed with the "http" param if
    // one is given, otherwise the backend address (UrlConfig.ip) when baseUri is null or blank,
    // otherwise baseUri.
    if (!actionUri.startsWith("http")) {
        // For actionUri "/a" with params["http"] = "H", the request goes to "H/a".
        uri = if (!StringUtils.isEmpty(httpUri)) {
            httpUri + actionUri
        } else if (baseUri == null || baseUri.isBlank()) {
            UrlConfig.ip + actionUri
        } else {
            baseUri + actionUri
        }
    }
    try {
        httpClient.enqueue(4098,
                uri,
                hashMap,
                successfulCallback,
                failureCallback,
                this)
    } catch (e: Exception) {
        // Only exceptions thrown by the enqueue call itself reach this block.
        loadingDialog.dismiss()
        val message = getString(R.string.tip)
        toast(message)
        e.printStackTrace()
    }
}

//公共的基础url地址
fun BaseActivity.postToBaseUrl(actionUri: String,
                               params: Map<String, String?>?,
                               successfulCallback: SuccessCallback,
                               failureCallback: FailureCallback? = null,
                               keepAlive: Boolean = true
) {
    val httpClient = HttpClient.getInstance()
    val hashMap = LinkedHashMap<String, String?>()
    params?.keys?.forEach {
        hashMap[it] = params[it]
    }

    // A "/" is always inserted, so actionUri is expected without a leading slash: "x/y" becomes
    // UrlConfig.baseUrl + "/x/y". No token, device id or client fields are added, only the
    // caller's parameters.
    val uri = UrlConfig.baseUrl + "/" + actionUri
    try {
        httpClient.enqueueCached(4098,
                uri,
                hashMap,
                successfulCallback,
                failureCallback,
                this,
                true)
    } catch (e: Exception) {
        loadingDialog.dismiss()
        val message = getString(R.string.tip)
        toast(message)
        e.printStackTrace()
    }
}

//直接拼接到url地址
fun Fragment.requestFromFragment(actionUri: String,
                                 params: Map<String, String?>?,
                                 successfulCallback: SuccessCallback,
                                 failureCallback: FailureCallback? = null,
                                 keepAlive: Boolean = true)
        = (this.activity as BaseActivity)
        .requestWithQuery(actionUri, params, successfulCallback, failureCallback, keepAlive)

//请求添加url参数到地址的后面
fun BaseActivity.requestWithQuery(actionUri: String,
                                  params: Map<String, String?>?,
                                  successfulCallback: SuccessCallback,
                                  failureCallback: FailureCallback? = null,
                                  keepAlive: Boolean = true) {

    val httpClient = HttpClient.getInstance()
    val hashMap = LinkedHashMap<String, String?>()
    params?.keys?.forEach {
        hashMap[it] = params[it]
    }
    // The client fields go into the query string instead of the body. Here the token is read from
    // prefs, and both token and device_id are always sent. The caller's parameters still travel in
    // the map. actionUri is joined after UrlConfig.ip with a "/" and must not carry its own query,
    // because "?" is appended after it.
    val uri = "${UrlConfig.ip}/$actionUri?" +
            "token=${prefs.getString("token", "")}" +
            "&b_p=android" +
            "&app_name=易找房" +
            "&b_v=${urlManager.getVersion()}" +
            "&udid=${urlManager.getUdId()}" +
            "&b_w=${UrlManager.getScreenWidth(this)}" +
            "&device_id=${DeviceId(this).getDeviceId()}" +
            "&deviceModel=${urlManager.getAndroidVersion()}"

    try {
        httpClient.enqueueCached(4098, uri, hashMap, successfulCallback, failureCallback, this, true)
    } catch (e: Exception) {
        loadingDialog.dismiss()
        val mesage = getString(R.string.tip)
        toast(mesage)
        e.printStackTrace()
    }

}

fun Fragment.postFragmentToServer(actionUri: String,
                                  params: Map<String, String?>?,
                                  successfulCallback: SuccessCallback,
                                  failureCallback: FailureCallback? = null,
                                  keepAlive: Boolean = true)
        = (activity as BaseActivity)
        .postToServer(actionUri, params, successfulCallback, failureCallback, keepAlive)

fun BaseActivity.postToServer(actionUri: String,
                              params: Map<String, String?>?,
                              successfulCallback: SuccessCallback,
                              failureCallback: FailureCallback? = null,
                              keepAlive: Boolean = true
) {
    val httpClient = HttpClient.getInstance()
    val hashMap = LinkedHashMap<String, String?>()
    var httpUri: String? = ""
    params?.keys?.forEach {
        hashMap[it] = params[it]
        if (it == "http") httpUri = params[it]
    }

    if (keepAlive) hashMap["token"] = token

    if (!keepAlive) {
        hashMap["device_id"] = DeviceId(EallApplication.getInstance()).getDeviceId()
    }

    hashMap["b_v"] = urlManager.getVersion()
    hashMap["b_p"] = "android"
    hashMap["app_name"] = "易找房"
    hashMap["udid"] = urlManager.getUdId()
    hashMap["b_w"] = "" + UrlManager.getScreenWidth(this)
    var uri = actionUri
    // The body is built the same way as in postToUrl. A relative actionUri gets the "http"
    // parameter as its base when one is given, and UrlConfig.url otherwise, with no baseUri check.
    if (!actionUri.startsWith("http")) {
        uri = if (!StringUtils.isEmpty(httpUri)) {
            httpUri + actionUri
        } else {
            UrlConfig.url + actionUri
        }
    }
    try {
        httpClient.enqueue(4098,
                uri,
                hashMap,
                successfulCallback,
                failureCallback,
                this)
    } catch (e: Exception) {
        loadingDialog.dismiss()
        val message = getString(R.string.tip)
        toast(message)
        e.printStackTrace()
    }
}

//生成带泛型信息的类型对象
inline fun <reified T> genericType(): TypeToken<T> = object : TypeToken<T>() {}
