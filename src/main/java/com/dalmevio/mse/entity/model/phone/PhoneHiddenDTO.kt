/*
 * Mutable request of four nullable strings, all null until the caller assigns them, built on
 * BaseRequest.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 隐藏电话信息大全传入参数
 */
class PhoneHiddenDTO(activity: BaseActivity):BaseRequest(activity) {
    var  fkId:String?=null
    var  tel:String?=null
    var  type:String?=null
    var  callType:String?=null

}
