/*
 * Mutable request parameters extending BaseRequest, built with a BaseActivity; time defaults to
 * the string 近3月, and every other declared field starts null until the caller sets it.
 */
package com.dalmevio.mse.entity.dto.preference

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class HousePreferenceDTO(activity: BaseActivity) : BaseRequest(activity) {
    /**
     * 	客源id
     */
    var customer_id: String? = null
    /**
     * 时间类型
     */
    var time: String = "近3月"
    /**
     * 渠道来源
     */
    var source : String? = null
    /**
     * 被叫号码
     */
    var phone : String? = null
    /**
     * 企业id
     */
    var cluePhoneId : String? = null
    /**
     * 经纪人id
     */
    var tencentId : String? = null
    var telId : String? = null

}
