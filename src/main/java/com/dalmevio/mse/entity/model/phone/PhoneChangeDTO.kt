/*
 * Request holding an optional documentId, built on BaseRequest from a BaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class PhoneChangeDTO(activity: BaseActivity) : BaseRequest(activity) {
    var documentId: String? = null
}
