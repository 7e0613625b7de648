/*
 * Mutable request parameters extending BaseRequest, built with a BaseActivity. It declares the
 * same fields as HousePreferenceDTO plus timeType. time and timeType start with non-null defaults,
 * while all other declared fields start null.
 */
package com.dalmevio.mse.entity.dto.preference

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class TrendPreferenceDTO(activity: BaseActivity) : BaseRequest(activity) {
    /**
     * 	客源id
     */
    var customer_id: String? = null
    /**
     * 时间类型
     */
    var time: String = "近3月"
    /**
     * 时间颗粒度
     */
    var timeType : String = "按日期"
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
