/*
 * Request with nullable id and type, both null until assigned, extending BaseRequest with a
 * BaseActivity.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 *
 * 意向客户租客公客客户详情跳转拨打电话校验
 */
class PhoneIntentDetailDTO(activity: BaseActivity):BaseRequest(activity) {
    var  id:String?=null
    var  type:String?=null
}
