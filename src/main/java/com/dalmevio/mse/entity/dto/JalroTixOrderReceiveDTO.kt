/*
 * Request holding an order number plus a nested group of extra fields.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderReceiveDTO(activity: BaseActivity, val ordNum: String,
                                    val otherParams: OtherParams) : BaseRequest(activity) {
    /**
     * Only type and clientId may be null here.
     */
    class OtherParams(val type: String?, val clientPhone: String, val clientId: String?,
                      val visitId: String)
}
