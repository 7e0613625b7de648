/*
 * Paged request keyed by fkId, fkCode and type; paging starts at page 1 with 20 items per page.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 获取房源电话
 */
class PhoneListDTO(activity: BaseActivity):BaseRequest(activity) {
    var fkId:String?=null
    var fkCode:String?=null
    var type:String?=null
    var page = 1
    var pageSize = 20

}
