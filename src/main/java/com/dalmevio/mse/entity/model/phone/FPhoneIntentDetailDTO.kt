/*
 * Request carrying an optional id and type, built on FBaseRequest from a FlutterBaseActivity; both
 * start as null.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.entity.base.FBaseRequest

class FPhoneIntentDetailDTO(activity: FlutterBaseActivity) : FBaseRequest(activity) {
    var id: String? = null
    var type: String? = null
}
