/*
 * Request holding an optional documentId, built on FBaseRequest from a FlutterBaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.entity.base.FBaseRequest

class FPhoneChangeDTO(activity: FlutterBaseActivity) : FBaseRequest(activity) {
    var documentId: String? = null
}
