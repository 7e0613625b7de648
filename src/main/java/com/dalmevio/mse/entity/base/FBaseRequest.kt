/*
 * Captures a token, device id, version, udid, screen width and Android version from a
 * Flutter-hosted activity once at construction, for use as request fields.
 */
package com.dalmevio.mse.entity.base

import app.util2.DeviceId
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager

open class FBaseRequest constructor(@field:Transient
                                    val activity: FlutterBaseActivity) {
    val token = activity.token
    val device_id = DeviceId(EallApplication.getInstance()).get()
    val b_v: String?
    val b_p: String
    val udid: String?
    val b_w: String
    val deviceModel: String?
    val app_name = "示例应用"

    init {
        // Expects urlManager to be non-null, since no safe call is used.
        b_v = activity.urlManager.version
        b_p = "android"
        udid = activity.urlManager.udId
        // Concatenating with an empty string stores the width as text, so 1080 becomes "1080".
        b_w = "" + UrlManager.getScreenWidth(activity)
        deviceModel = URLParams.getAndroidVersion()
    }
}
