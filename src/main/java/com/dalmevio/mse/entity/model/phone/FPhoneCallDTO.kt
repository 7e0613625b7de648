/*
 * Request holding one optional tel, built on FBaseRequest from a FlutterBaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.entity.base.FBaseRequest

class FPhoneCallDTO(activity: FlutterBaseActivity) : FBaseRequest(activity) {
    var tel: String? = null
}
