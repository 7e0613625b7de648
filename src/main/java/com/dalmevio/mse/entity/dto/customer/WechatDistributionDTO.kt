/*
 * Request payload holding type and status filters, each preset to a fixed default text.
 */
package com.dalmevio.mse.entity.dto.customer

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class WechatDistributionDTO(activity: BaseActivity) : BaseRequest(activity){

    var type:String = "有效"
    var status:String = "求购"


}
