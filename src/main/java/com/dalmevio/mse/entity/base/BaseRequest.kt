/*
 * Captures the activity's token, device id, version, udid, screen width and Android version once
 * at construction, so each subclass instance carries them as request fields.
 */
package com.dalmevio.mse.entity.base

import app.util2.DeviceId
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.api.URLParams
import java.io.Serializable

/**
 * Transient keeps the activity out of Java serialization of the request.
 */
open class BaseRequest constructor(@field:Transient
                                   val activity: BaseActivity) : Serializable {
    val token = activity.token2
    val device_id = DeviceId(EallApplication.getInstance()).get()
    val b_v: String?
    val b_p: String
    val udid: String?
    val b_w: Int
    val deviceModel: String?
    val app_name = "示例应用"

    init {
        // Both safe calls leave b_v and udid null when urlManager is null.
        b_v = activity.urlManager?.version
        b_p = "android"
        udid = activity.urlManager?.udId
        b_w = activity.screenWidth
        deviceModel = URLParams.getAndroidVersion()
    }
}
