/*
 * Request holding one hiddenTel, built from a BaseActivity given to BaseRequest.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 切换按钮 改变默认值
 */
class PhoneDefaultDTO(activity: BaseActivity):BaseRequest(activity) {
    var hiddenTel:String?=null
}
