/*
 * Request payload for an area search; its keyword starts as an empty string.
 */
package com.dalmevio.mse.entity.dto.customer

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class AreaSearchDTO(activity: BaseActivity) : BaseRequest(activity){

    var keyword : String = ""
}
