/*
 * Request payload naming a customer and a source; both fields are nullable but start as empty
 * strings.
 */
package com.dalmevio.mse.entity.dto.customer

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class CustomerRelationDTO(activity: BaseActivity) :BaseRequest(activity) {

    var customerId:String? = ""
    var source:String? = ""
}
