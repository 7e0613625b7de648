/*
 * A BaseRequest built from an activity, with nullable fields all starting null.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * Passes the activity straight to the BaseRequest constructor.
 */
class InsightDTO(activity: BaseActivity) : BaseRequest(activity) {
    var source: String? = null
    var tencentId: String? = null
    var telId: String? = null
    var customerId: String? = null
    var phone: String? = null
    var customerType: String? = null
    /**
     * A separate property from customerId; setting one leaves the other unchanged.
     */
    var customer_id: String? = null
    var cluePhoneId:String? = null
    var recommendType:Int? = null
    var houseListId : String? = null
}
