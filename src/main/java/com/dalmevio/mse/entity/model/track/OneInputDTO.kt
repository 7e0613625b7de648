/*
 * A BaseRequest built from a BaseActivity with nullable string fields for customer, phone and
 * source, each null until assigned.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class OneInputDTO(activity: BaseActivity) : BaseRequest(activity) {
    var type: String? = null
    var customer_id: String? = null
    var phone: String? = null
    var source: String? = null
    var telId: String? = null
}
