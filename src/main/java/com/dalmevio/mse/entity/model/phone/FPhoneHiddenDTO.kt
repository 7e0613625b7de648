/*
 * Request with four optional strings, built on FBaseRequest from a FlutterBaseActivity; each is
 * null until the caller sets it.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.entity.base.FBaseRequest

class FPhoneHiddenDTO(activity: FlutterBaseActivity) : FBaseRequest(activity) {
    var fkId: String? = null
    var tel: String? = null
    var type: String? = null
    var callType: String? = null
}
