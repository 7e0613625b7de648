/*
 * Request holding an optional tel, built on BaseRequest from a BaseActivity rather than a
 * FlutterBaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class PhoneCallDTO(activity: BaseActivity) : BaseRequest(activity) {
    var tel: String? = null
}
