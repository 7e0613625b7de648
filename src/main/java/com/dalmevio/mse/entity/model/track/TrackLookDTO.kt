/*
 * Request built from a BaseActivity that carries phone, customer and source identifiers for a
 * paged query.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class TrackLookDTO(activity: BaseActivity): BaseRequest(activity) {

    var telId: String? = null
    var phone: String? = null
    var customer_id: String? = null
    /**
     * Paging starts at page 1 with 20 items unless the caller overrides these.
     */
    var page:Int = 1
    var pageSize:Int = 20
    var tencentId:String? = null//客源夹传customerId 求购传tencentId 我的传cluePhoneID
    var cluePhoneId:String? = null
    var source:String? = null//HCB客源夹；归属约看;MBU我的线索


}
