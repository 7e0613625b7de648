/*
 * Request holding an optional hiddenTel, built on FBaseRequest from a FlutterBaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.entity.base.FBaseRequest

class FPhoneDefaultDTO(activity: FlutterBaseActivity) : FBaseRequest(activity) {
    var hiddenTel: String? = null
}
