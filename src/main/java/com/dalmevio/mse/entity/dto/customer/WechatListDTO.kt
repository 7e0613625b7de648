/*
 * Paged request payload: page starts at 1, pageSize is the fixed text "20", and customerIds starts
 * as an empty list.
 */
package com.dalmevio.mse.entity.dto.customer

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class WechatListDTO(activity: BaseActivity) : BaseRequest(activity){

    var page: Int = 1
    val pageSize: String = "20"
    var customerIds : ArrayList<String> = arrayListOf()

}
