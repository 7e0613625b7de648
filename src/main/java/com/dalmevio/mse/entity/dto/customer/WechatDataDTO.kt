/*
 * Request payload with a single time field that is preset to a fixed default text.
 */
package com.dalmevio.mse.entity.dto.customer

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class WechatDataDTO(activity: BaseActivity) : BaseRequest(activity){

    var time : String = "近3月"
}
